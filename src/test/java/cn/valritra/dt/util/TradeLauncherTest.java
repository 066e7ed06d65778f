package cn.valritra.dt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.valritra.zhmm.AliSdkWebViewProxyActivity;
import cn.valritra.zhmm.Backend;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.model.AlibcPayResult;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TradeLauncherTest {
    private Activity activity;
    private AppSettings settings;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("13800000001", "abc123");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        settings = AppSettings.getInstance(activity);
        settings.setTaobaoUser(false);
        settings.setInstallTaobao(false);
        settings.setTaobaoAuth(false);
        settings.setPid("mm_main");
        settings.setAreaPidJson("[{\"areaid\":\"a2\",\"switchflag\":1,\"pid\":\"mm_a2\"}]");
        AlibcLogin.setSession(null);
        AlibcTrade.lastPage = null;
    }

    @After
    public void tearDown() {
        AlibcLogin.setSession(null);
        Backend.stop();
    }

    private static JsonArray state(String key) {
        return Backend.server.data.getAsJsonArray(key);
    }

    @Test
    public void signedOutTaobaoUserSignsInFirstThenPagesOpenAndPaidOrdersAreReported() {
        TradeLauncher.openDetailWithLoginCheck(activity, null, "5.0", "天猫", "AAHd5dTaAbC1", "A2");
        assertNull("no page without a Taobao sign-in", AlibcTrade.lastPage);

        Session session = new Session();
        session.openId = "tb_778";
        session.nick = "淘宝小满";
        AlibcLogin.setSession(session);
        TradeResult paid = new TradeResult();
        paid.payResult = new AlibcPayResult();
        paid.payResult.paySuccessOrders.add("9001");
        paid.payResult.payFailedOrders.add("9002");
        AlibcTrade.setTradeResult(paid);
        TradeLauncher.openDetailWithLoginCheck(activity, null, "5.0", "天猫", "AAHd5dTaAbC1", "A2");
        assertTrue(settings.isTaobaoAuth());
        assertTrue("the paid trade leads to my orders", AlibcTrade.lastPage instanceof AlibcMyOrdersPage);
        Backend.await(() -> state("tradereports").size() == 2 && state("commissions").size() == 1);
        JsonObject member = Backend.server.user("memberid", "1001");
        Backend.await(() -> member.has("bcopenid"));
        assertEquals("tb_778", member.get("bcopenid").getAsString());
        JsonObject report = state("tradereports").get(0).getAsJsonObject();
        assertEquals("9001", report.get("orderno").getAsString());
        assertTrue(report.get("paid").getAsBoolean());
        assertEquals("A2", report.get("areaid").getAsString());

        TradeLauncher.openItemWithLoginCheck(activity, "https://item.taobao.com/item.htm?id=102", "8.0", "AAHd5dTaAbC2", "SC");
        assertEquals("https://item.taobao.com/item.htm?id=102", ((AlibcPage) AlibcTrade.lastPage).url);
        Backend.await(() -> state("commissions").size() == 2);
        TradeLauncher.openPageWithLoginCheck(activity, "https://uland.taobao.com/coupon/edetail?e=P101", "banner");
        assertEquals("https://uland.taobao.com/coupon/edetail?e=P101", ((AlibcPage) AlibcTrade.lastPage).url);
        TradeLauncher.openCartWithLoginCheck(activity, null);
        assertTrue(AlibcTrade.lastPage instanceof AlibcMyCartsPage);
    }

    @Test
    public void taokePidIsTheAreasPidElseTheMainPid() {
        TradeLauncher.showDetail(activity, null, "5.0", "天猫", "AAHd5dTaAbC1", "A2");
        assertEquals("mm_a2", AlibcTrade.lastTaokeParams.pid);
        TradeLauncher.showDetail(activity, null, "5.0", "天猫", "AAHd5dTaAbC1", "SC");
        assertEquals("mm_main", AlibcTrade.lastTaokeParams.pid);
        Backend.await(() -> state("commissions").size() == 2);
    }

    @Test
    public void webViewProxyOpensTheItemAsItsExtrasSay() {
        Intent intent = new Intent(activity, AliSdkWebViewProxyActivity.class).putExtra("commissionrate", "6.0")
                .putExtra("advuid", "天猫").putExtra("openiid", "AAHd5dTaAbC3").putExtra("areaid", "A2");
        Robolectric.buildActivity(AliSdkWebViewProxyActivity.class, intent).setup();
        assertEquals("AAHd5dTaAbC3", ((AlibcDetailPage) AlibcTrade.lastPage).itemId);
        assertEquals("mm_a2", AlibcTrade.lastTaokeParams.pid);
        Backend.await(() -> state("commissions").size() == 1);
        assertEquals("6.0", state("commissions").get(0).getAsJsonObject().get("commissionrate").getAsString());
    }
}
