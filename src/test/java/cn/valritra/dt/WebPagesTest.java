package cn.valritra.dt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.valritra.dt.util.AppSettings;
import cn.valritra.zhmm.Backend;
import cn.valritra.zhmm.MainActivity_;
import cn.valritra.zhmm.MyAgentActivity_;
import cn.valritra.zhmm.R;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("13800000001", "abc123");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static WebViewActivity web(String type, String url, Object title) {
        Intent intent = new Intent().putExtra("notify_type", type).putExtra("url", url);
        if (title instanceof Integer) {
            intent.putExtra("title", (Integer) title);
        } else {
            intent.putExtra("title", (String) title);
        }
        return start(WebViewActivity_.class, intent);
    }

    @Test
    public void webPageTypesTitleLoadAndLeaveAsTheirCallersExpect() {
        WebViewActivity info = web("newinfo", "http://api.messages.example/msg/1", R.string.common_title_loading);
        assertEquals("消息中心", info.titleText.getText().toString());
        assertEquals("http://api.messages.example/msg/1", shadowOf(info.webView).getLastLoadedUrl());
        info.backMainButton.performClick();
        assertEquals(MainActivity_.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());

        WebViewActivity md = web("md", "http://api.app.example/mdsm.html", R.string.common_title_loading);
        assertEquals("免单说明", md.titleText.getText().toString());
        md.backMainButton.performClick();
        assertTrue(md.isFinishing());

        WebViewActivity zhubi = web("zhubi", "http://api.shopapp.example/h/credits.htm?memberid=1001", "兑换猪币");
        assertEquals("兑换猪币", zhubi.titleText.getText().toString());
        zhubi.backMainButton.performClick();
        assertEquals(109, shadowOf(zhubi).getResultCode());

        WebViewActivity zone = web("zhuanqu", "http://api.zone.example/z/7", "品牌专区");
        assertEquals("品牌专区", zone.titleText.getText().toString());
        assertEquals("http://api.zone.example/z/7", shadowOf(zone.webView).getLastLoadedUrl());
    }

    @Test
    public void couponPageSharesTheCouponLinkAndBuysThroughTrade() {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setTaobaoUser(true);
        cn.valritra.zhmm.vo.Item item = SingleProductTest.product("P103");
        WebViewActivity page = start(WebViewActivity_.class, new Intent().putExtra("url", item.coupon)
                .putExtra("title", R.string.common_title_loading).putExtra("notify_type", "coupon")
                .putExtra("item", item).putExtra("areaid", "MD"));
        assertEquals("优惠券", page.titleText.getText().toString());
        assertEquals(View.VISIBLE, page.couponLayout.getVisibility());
        assertEquals(item.coupon, shadowOf(page.webView).getLastLoadedUrl());

        page.shareButton.performClick();
        assertTrue(page.shareDialog.isShowing());
        assertEquals("http://api.coupons.example/share/coupon?openiid=" + item.openiid, ShareSheet.copiedLink(page.shareDialog));
        page.buyText.performClick();
        assertEquals(item.openiid, ((AlibcDetailPage) AlibcTrade.lastPage).itemId);
        Backend.await(() -> Backend.server.data.getAsJsonArray("commissions").size() == 1);
    }

    @Test
    public void couponLifePageLoadsOnceAllowedAndShares() {
        CouponWebViewActivity page = start(CouponWebViewActivity_.class, new Intent()
                .putExtra("url", "http://api.couponlife.example/qsh/index.html").putExtra("title", "券生活")
                .putExtra("notify_type", "zhuanqu"));
        assertEquals("券生活", page.titleText.getText().toString());
        assertEquals("http://api.couponlife.example/qsh/index.html", shadowOf(page.webView).getLastLoadedUrl());
        page.refreshButton.performClick();
        assertTrue(page.sharePopup.isShowing());
        assertEquals("http://api.couponlife.example/qsh/qsh.html?type=0", ShareSheet.copiedLink(page.sharePopup));
    }

    @Test
    public void invitePageSharesWhatTheServerGivesAndOpensTheInviteDetail() {
        ShareWebViewActivity page = start(ShareWebViewActivity_.class, new Intent()
                .putExtra("url", "http://api.shop.example/dt/web/yqz.htm?memberid=1001").putExtra("title", "邀请赚"));
        assertEquals("http://api.shop.example/dt/web/yqz.htm?memberid=1001", shadowOf(page.webView).getLastLoadedUrl());
        page.inviteText.performClick();
        Backend.await(() -> page.sharePopup != null && page.sharePopup.isShowing());
        String link = ShareSheet.copiedLink(page.sharePopup); // the server's link for the member, with the client's part
        assertTrue(link, link.contains("regcode=A1001")
                && link.endsWith("&phonetype=android&market=" + MainApplication.marketChannel + "&clientversion=2.1.6"));

        page.inviteDetailText.performClick();
        assertEquals(MyAgentActivity_.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
