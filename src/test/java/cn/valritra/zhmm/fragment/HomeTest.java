package cn.valritra.zhmm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valritra.dt.CouponWebViewActivity_;
import cn.valritra.dt.ShareWebViewActivity_;
import cn.valritra.dt.SingleProductActivity_;
import cn.valritra.dt.WebViewActivity_;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.Config;
import cn.valritra.zhmm.Backend;
import cn.valritra.zhmm.LoginActivity_;
import cn.valritra.zhmm.MainActivity;
import cn.valritra.zhmm.MainActivity_;
import cn.valritra.zhmm.MyOrderActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.SearchActivity_;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.vo.Item;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.TimeUnit;
import java.util.stream.StreamSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private AppSettings settings;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    static MainActivity openHome() {
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    static FirstFragment home(MainActivity activity) {
        return (FirstFragment) activity.getCurrentFragment();
    }

    static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.gridview_first);
    }

    static int gridCount(Activity activity) {
        return grid(activity).getAdapter() == null ? 0 : grid(activity).getAdapter().getCount();
    }

    /** Drags the list as a user does: up at its end for the next page, down at its start to reload. */
    static void pull(FirstFragment home, boolean up) {
        ScrollView scroll = home.pullRefresh.getRefreshableView();
        if (up) {
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        }
        float y = up ? 360 : 5;
        long t = SystemClock.uptimeMillis();
        home.pullRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 60; i++) {
            y += up ? -10 : 10;
            home.pullRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        home.pullRefresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static String tap(Activity activity, View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void feedShowsTheHomeDataAndPullUpLoadsTheNextPage() {
        int size = Backend.server.data.getAsJsonObject("home").get("defaultPageSize").getAsInt();
        int products = (int) StreamSupport.stream(Backend.server.data.getAsJsonArray("products").spliterator(), false)
                .filter(p -> "D2".equals(p.getAsJsonObject().get("areaid").getAsString())).count(); // the grid's zone
        MainActivity activity = openHome();
        FirstFragment home = home(activity);
        Backend.await(() -> gridCount(activity) == size);

        assertEquals(3, home.bannerPager.getAdapter().getCount());
        assertEquals("淘宝优选", home.type1Text.getText().toString());
        assertEquals("签到", home.type4Text.getText().toString());
        assertEquals(View.VISIBLE, home.messageBar.getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("新人首单红包已上线", home.messageText.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.b1timer).getVisibility());
        assertTrue(home.minuteText.getText().toString().matches("[0-5][0-9]"));
        assertEquals("领券", settings.getOrCreateString("tab2Text", ""));
        assertEquals(Backend.server.data.getAsJsonObject("home").get("bootimg").getAsString(), settings.getBootImg());
        assertEquals(size, settings.getPageSize());

        assertEquals(PullToRefreshBase.Mode.BOTH, home.pullRefresh.getMode());
        pull(home, true);
        Backend.await(() -> gridCount(activity) == Math.min(products, 2 * size));
        // a short page (the seed's last) ends the list: only pull-down is left
        assertTrue(products < 2 * size);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, home.pullRefresh.getMode());
    }

    @Test
    public void couponZoneFillsTheCouponListInsteadOfTheGrid() {
        Backend.server.data.getAsJsonArray("zones").get(10).getAsJsonObject().addProperty("coupon", true);
        MainActivity activity = openHome();
        ListView coupons = (ListView) activity.findViewById(R.id.listview_index);
        Backend.await(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 4);
        assertEquals(View.VISIBLE, coupons.getVisibility());
        assertEquals(View.GONE, grid(activity).getVisibility());
    }

    @Test
    public void tapsLeadWhereTheCodeSendsThem() {
        shadowOf(Backend.signIn("13800000001", "abc123")).clearNextStartedActivities();
        JsonObject order = new JsonObject();
        order.addProperty("memberid", 1001);
        order.addProperty("status", 3);
        Backend.server.data.getAsJsonArray("orders").add(order);
        MainActivity activity = openHome();
        FirstFragment home = home(activity);
        Backend.await(() -> gridCount(activity) > 0);

        assertEquals(SearchActivity_.class.getName(), tap(activity, activity.findViewById(R.id.search)));
        assertEquals(ShareWebViewActivity_.class.getName(), tap(activity, home.topBar));
        assertEquals(WebViewActivity_.class.getName(), tap(activity, home.messageButton));
        assertEquals(MyOrderActivity_.class.getName(), tap(activity, activity.findViewById(R.id.iv_dfk)));

        // the zone tiles that open lists: ShopTest.zoneTilesAndBannerOpenTheirListsWithTheirProductsAndBulletinsOnce
        assertEquals(CouponWebViewActivity_.class.getName(), tap(activity, home.type4View));

        activity.findViewById(R.id.linear1_item_c6).performClick();
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SingleProductActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertEquals(WebViewActivity_.class.getName(), tap(activity, banner(home, 0)));
        banner(home, 2).performClick();
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleProductActivity_.class.getName(), product.getComponent().getClassName());
        assertEquals(Backend.server.data.getAsJsonArray("products").get(0).getAsJsonObject().get("itemid").getAsString(),
                ((Item) product.getSerializableExtra("item")).itemid);
    }

    private static View banner(FirstFragment home, int position) {
        return home.bannerAdapter.getView(position, null, home.bannerPager).findViewById(R.id.bann_item);
    }

    @Test
    public void firstRedPacketIsPaidOnceAndSharedThroughTheShareSheet() {
        Backend.signIn("13800000005", "abc135");
        MainActivity activity = openHome();
        Backend.await(() -> activity.getSupportFragmentManager().findFragmentByTag("HbDialog2Fragment") != null);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HbDialog2Fragment")).getDialog();
        assertEquals("5.00", ((TextView) dialog.findViewById(R.id.amount_tv)).getText().toString());

        dialog.findViewById(R.id.btn_confirm).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Backend.await(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        assertTrue(app.getLatestPopupWindow().getContentView().findViewById(R.id.btn_cancle) != null);

        dialog.findViewById(R.id.content_ly).performClick();
        Backend.await(() -> settings.getFirstBonus() == 0);
        JsonObject member = Backend.server.user("memberid", "1005");
        assertEquals("5.00", member.get("balance").getAsString());

        JSONObject[] second = new JSONObject[1];
        ApiClient.getInstance().receiveFirstBonus(new RequestParams(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                second[0] = response;
            }
        });
        Backend.await(() -> second[0] != null);
        assertFalse(second[0].optBoolean("success"));
        assertEquals("5.00", member.get("balance").getAsString());
    }

    @Test
    public void badSignSignsTheUserOut() {
        Backend.signIn("13800000001", "abc123");
        Backend.server.user("memberid", "1001").addProperty("accesstoken", "issued-elsewhere");
        MainActivity activity = openHome();
        Backend.await(activity::isFinishing);
        assertFalse(settings.isLoginFlag());
        assertEquals("", settings.getAccessToken());
        assertEquals(LoginActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "cn.valritra.zhmm.RECEIVER_LOGOUT".equals(i.getAction())));
    }

    @Test
    public void failedRequestLeavesTheFeedUsable() {
        Config.apiUrl = Backend.server.url() + "/gone";
        MainActivity activity = openHome();
        FirstFragment home = home(activity);
        Backend.await(() -> activity.getString(R.string.error_network_tip).equals(Backend.toast()));
        assertFalse(activity.isFinishing());

        Config.apiUrl = Backend.server.url();
        pull(home, false);
        Backend.await(() -> gridCount(activity) > 0);
        assertEquals(3, home.bannerPager.getAdapter().getCount());
    }

    @Test
    public void homeGuideShowsOnceOnTheSecondStart() {
        settings.setHelpHome(false);
        settings.setStartNum(0);
        FirstFragment first = home(openHome());
        assertEquals(View.GONE, first.guideViewTop.getVisibility());

        FirstFragment second = home(openHome());
        assertEquals(View.VISIBLE, second.guideViewTop.getVisibility());
        assertEquals(View.VISIBLE, second.guideViewBottom.getVisibility());
        second.guideViewBottom.performClick();
        assertEquals(View.GONE, second.guideViewTop.getVisibility());
        assertTrue(settings.isHelpHome());

        assertEquals(View.GONE, home(openHome()).guideViewTop.getVisibility());
    }

    @Test
    public void welcomeShowsTheBootImageStoredFromTheHomeData() {
        settings.setBootImg("");
        MainActivity activity = openHome();
        Backend.await(() -> gridCount(activity) > 0);

        assertEquals(Backend.server.data.getAsJsonObject("home").get("bootimg").getAsString(), settings.getBootImg());
        cn.valritra.zhmm.Welcome welcome = Robolectric.buildActivity(cn.valritra.zhmm.Welcome_.class).setup().get();
        Backend.await(() -> welcome.bootImage.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }
}
