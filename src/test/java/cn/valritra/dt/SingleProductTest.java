package cn.valritra.dt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.valritra.dt.util.AppSettings;
import cn.valritra.zhmm.Backend;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.Item;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SingleProductTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The seeded product with that itemid, as the item lists hand it on. */
    public static Item product(String itemid) {
        for (com.google.gson.JsonElement e : Backend.server.data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("itemid").getAsString().equals(itemid)) {
                return JsonUtil.fromJson(p.toString(), Item.class);
            }
        }
        throw new AssertionError(itemid);
    }

    @Test
    public void showsTheCouponClaimsAndBuysThroughTradeAndSharesTheProductLink() {
        Backend.signIn("13800000001", "abc123");
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setTaobaoUser(true);
        Item item = product("P101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleProductActivity_.class)
                .putExtra("item", item).putExtra("areaid", "A2").putExtra("title", "今日一券");
        SingleProductActivity page = Robolectric.buildActivity(SingleProductActivity_.class, intent).setup().get();

        assertEquals("今日一券", page.titleText.getText().toString());
        assertEquals("20", page.couponAmountText.getText().toString());
        assertEquals("已抢 30", page.usedText.getText().toString());
        assertEquals(30, page.progressBar.getProgress());
        assertEquals(100, page.progressBar.getMax());

        page.couponLayout.performClick();
        assertEquals(item.coupon, ((AlibcPage) AlibcTrade.lastPage).url);

        page.buyLayout.performClick();
        assertEquals(item.openiid, ((AlibcDetailPage) AlibcTrade.lastPage).itemId);
        Backend.await(() -> Backend.server.data.getAsJsonArray("commissions").size() == 1);
        JsonObject commission = Backend.server.data.getAsJsonArray("commissions").get(0).getAsJsonObject();
        assertEquals("A2", commission.get("areaid").getAsString());

        page.shareButton.performClick();
        assertTrue(page.sharePopup.isShowing());
        assertEquals("http://main.d.shop.example/qd/?openiid=" + item.openiid, ShareSheet.copiedLink(page.sharePopup));
    }

    @Test
    public void usedUpCouponCannotBeClaimedAndBuyingOpensTheItemLink() {
        Backend.signIn("13800000001", "abc123");
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setTaobaoUser(true);
        Item item = product("P102");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleProductActivity_.class)
                .putExtra("item", item).putExtra("areaid", "A2").putExtra("title", "今日一券");
        SingleProductActivity page = Robolectric.buildActivity(SingleProductActivity_.class, intent).setup().get();

        assertEquals("已领完    ", page.claimedText.getText().toString());
        assertFalse(page.couponLayout.isClickable());
        assertEquals(View.VISIBLE, page.buyText3.getVisibility());

        page.buyLayout.performClick();
        assertEquals(item.linkurl, ((AlibcPage) AlibcTrade.lastPage).url);
        Backend.await(() -> Backend.server.data.getAsJsonArray("commissions").size() == 1);
    }
}
