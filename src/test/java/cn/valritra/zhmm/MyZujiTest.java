package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import cn.valritra.dt.SingleProductTest;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.CacheStore;
import cn.valritra.zhmm.adapter.ProductGridAdapter;
import cn.valritra.zhmm.util.FootprintCache;
import cn.valritra.zhmm.util.SizeLimitedMap;
import cn.valritra.zhmm.vo.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyZujiTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("13800000001", "abc123");
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setTaobaoUser(false);
        FootprintCache.clearCache();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void productsOpenedAreKeptForTheMemberShownAndCleared() {
        ArrayList<Item> products = new ArrayList<Item>(Arrays.asList(SingleProductTest.product("P101"),
                SingleProductTest.product("P102"), SingleProductTest.product("P103")));
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ProductGridAdapter adapter = new ProductGridAdapter(list, products, "D2", "product");
        adapter.getView(0, null, new FrameLayout(list)).findViewById(R.id.linear4_item).performClick();
        adapter.getView(2, null, new FrameLayout(list)).findViewById(R.id.linear4_item).performClick();
        assertEquals(2, ((SizeLimitedMap<?, ?>) CacheStore.of(list).get("bc_zuji_1001")).asMap().size());

        MyZujiActivity page = Robolectric.buildActivity(MyZujiActivity_.class,
                new Intent(Intent.ACTION_VIEW).setClass(list, MyZujiActivity_.class)).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the first load starts after 500 ms
        ListAdapter grid = page.gridView.getRefreshableView().getAdapter();
        assertEquals(2, grid.getCount());
        assertEquals("家用电动牙刷", ((Item) grid.getItem(0)).title);
        assertEquals("纯棉短袖T恤 男款", ((Item) grid.getItem(1)).title);

        page.findViewById(R.id.right_title_txt).performClick();
        assertEquals(0, grid.getCount());
        assertEquals(0, ((SizeLimitedMap<?, ?>) CacheStore.of(list).get("bc_zuji_1001")).asMap().size());
    }

    @Test
    public void theNextMemberSignedInKeepsTheirOwnFootprints() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Item> products = new ArrayList<Item>(Arrays.asList(SingleProductTest.product("P101")));
        new ProductGridAdapter(list, products, "D2", "product").getView(0, null, new FrameLayout(list))
                .findViewById(R.id.linear4_item).performClick();
        Backend.signIn("13800000002", "abc456");

        MyZujiActivity page = Robolectric.buildActivity(MyZujiActivity_.class,
                new Intent(Intent.ACTION_VIEW).setClass(list, MyZujiActivity_.class)).setup().get();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(0, page.gridView.getRefreshableView().getAdapter().getCount());
        assertEquals(1, ((SizeLimitedMap<?, ?>) CacheStore.of(list).get("bc_zuji_1001")).asMap().size());
    }
}
