package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import cn.valritra.zhmm.adapter.ItemListAdapter;
import cn.valritra.zhmm.adapter.ProductGridAdapter;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.Item;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("13800000001", "abc123");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The itemids in member 1001's collection on the server, newest first. */
    private static String collection() {
        StringBuilder ids = new StringBuilder();
        for (JsonElement e : Backend.server.data.getAsJsonArray("collections")) {
            ids.append(e.getAsJsonObject().get("itemid").getAsString()).append(' ');
        }
        return ids.toString().trim();
    }

    private static Item product(String itemid, boolean collected) {
        for (JsonElement e : Backend.server.data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("itemid").getAsString().equals(itemid)) {
                Item item = JsonUtil.fromJson(e.toString(), Item.class);
                item.collected = collected;
                return item;
            }
        }
        throw new AssertionError(itemid);
    }

    /** Taps the like button of a product row, as on a keyword search result list, and waits for the answer. */
    private static void tapLike(BaseAdapter adapter) {
        Toast before = ShadowToast.getLatestToast();
        adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.linear4_checkBox).performClick();
        Backend.await(() -> ShadowToast.getLatestToast() != before);
    }

    @Test
    public void collectionListsTheServersItemsAndRemovingOneUncollectsIt() {
        MyCollectionActivity page = Robolectric.buildActivity(MyCollectionActivity_.class,
                new Intent(Intent.ACTION_VIEW).setClass(RuntimeEnvironment.getApplication(), MyCollectionActivity_.class)).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the first load starts after 500 ms
        ListAdapter grid = page.gridView.getRefreshableView().getAdapter();
        Backend.await(() -> grid.getCount() == 2);
        assertEquals("家用电动牙刷", ((Item) grid.getItem(0)).title);
        assertEquals("纯棉短袖T恤 男款", ((Item) grid.getItem(1)).title);

        tapLike(page.adapter);
        assertEquals("取消商品收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getCount());
        assertEquals("P101", collection());
    }

    @Test
    public void productListsCollectAndUncollect() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Item item = product("P102", false);
        ArrayList<Item> items = new ArrayList<Item>();
        items.add(item);
        ProductGridAdapter adapter = new ProductGridAdapter(host, items, "search", "keyword");

        tapLike(adapter);
        assertEquals("商品收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(item.collected);
        assertEquals("P102 P103 P101", collection());

        tapLike(adapter);
        assertEquals("取消商品收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(item.collected);
        assertEquals("P103 P101", collection());
    }

    @Test
    public void collectingTwiceKeepsOneEntryAndUncollectingAMissingItemChangesNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Item shown = product("P101", false);
        ArrayList<Item> items = new ArrayList<Item>();
        items.add(shown);
        tapLike(new ItemListAdapter(host, items, "search", 0, "keyword"));
        assertTrue(shown.collected);
        assertEquals("P103 P101", collection());

        Item stale = product("P102", true);
        items.set(0, stale);
        tapLike(new ItemListAdapter(host, items, "search", 0, "keyword"));
        assertFalse(stale.collected);
        assertEquals("P103 P101", collection());
    }
}
