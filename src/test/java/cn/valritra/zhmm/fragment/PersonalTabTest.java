package cn.valritra.zhmm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.MyAccountInfoActivity_;
import cn.valritra.dt.WebViewActivity_;
import cn.valritra.dt.util.ApiHttpClient;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.Config;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.AddBankActivity_;
import cn.valritra.zhmm.AuthActivity_;
import cn.valritra.zhmm.Backend;
import cn.valritra.zhmm.LoginActivity_;
import cn.valritra.zhmm.MainActivity;
import cn.valritra.zhmm.MainActivity_;
import cn.valritra.zhmm.MyAgentActivity_;
import cn.valritra.zhmm.MyBankActivity_;
import cn.valritra.zhmm.MyCollectionActivity_;
import cn.valritra.zhmm.MyIncomeActivity_;
import cn.valritra.zhmm.MyOrderActivity_;
import cn.valritra.zhmm.MyZujiActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.SettingActivity;
import cn.valritra.zhmm.SettingActivity_;
import cn.valritra.zhmm.WxAuthActivity02_;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = PersonalTabTest.ToastWithView.class)
public class PersonalTabTest {
    /** The host's part: a device's Toast.makeText gives the toast its text view (CreditsDialog shows it). */
    @Implements(Toast.class)
    public static class ToastWithView extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            TextView view = new TextView(context);
            view.setText(text);
            toast.setView(view);
            return toast;
        }
    }

    private ActivityController<MainActivity_> mainController;
    private MainActivity main;
    private PersonalFragment personal;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Signs in, opens the personal tab and waits for its figures. */
    private void open(String mobile, String password) {
        shadowOf(Backend.signIn(mobile, password)).getNextStartedActivity();
        showTab();
    }

    private void showTab() {
        tapTab();
        Backend.await(() -> !"0".equals(personal.creditsText.getText().toString()));
    }

    /** Opens the personal tab without waiting for its figures. */
    private void tapTab() {
        mainController = Robolectric.buildActivity(MainActivity_.class).setup();
        main = mainController.get();
        main.findViewById(R.id.layout_t4).performClick();
        ShadowLooper.idleMainLooper();
        personal = (PersonalFragment) main.getCurrentFragment();
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private Intent tapGrid(int position) {
        ((GridView) personal.getView().findViewById(R.id.meun_gridview)).performItemClick(null, position, 0);
        return next();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void figuresAccountAndLinksOfAnAgent() {
        open("13800000002", "abc456");
        assertEquals("阿福", personal.nameText.getText().toString());
        assertEquals("2", personal.orderText.getText().toString());
        assertEquals("1", personal.orderText.getTag());
        assertEquals("20.50", personal.incomeText.getText().toString());
        assertEquals("2", personal.agentText.getText().toString());
        assertEquals("120", personal.creditsText.getText().toString());
        assertTrue(personal.signInButton.isClickable());
        assertEquals(View.VISIBLE, personal.agentLayout.getVisibility());
        Backend.await(() -> ReflectionHelpers.<Boolean>getField(MainApplication.getInstance(), "updateNeeded"));

        personal.orderLayout.performClick();
        Intent orders = next();
        assertOpens(MyOrderActivity_.class, orders);
        assertEquals("2", orders.getCharSequenceExtra("ordercnt").toString());
        assertEquals("1", orders.getStringExtra("orderbonuscnt"));
        personal.incomeLayout.performClick();
        assertOpens(MyIncomeActivity_.class, next());
        personal.agentLayout.performClick();
        assertOpens(MyAgentActivity_.class, next());
        shadowOf(main.getApplication()).checkActivities(true); // a screen the tab starts must be declared
        personal.nameText.performClick();
        Intent account = next();
        assertOpens(MyAccountInfoActivity_.class, account);
        personal.avatarImage.performClick();
        assertOpens(MyAccountInfoActivity_.class, next());
        personal.getView().findViewById(R.id.personal_setting).performClick();
        assertOpens(SettingActivity_.class, next());
        personal.creditsText.performClick();
        Intent credits = next();
        assertOpens(WebViewActivity_.class, credits);
        assertEquals("http://api.credits.example/h/credits.htm?memberid=1002", credits.getStringExtra("url"));

        assertOpens(AuthActivity_.class, tapGrid(0));
        assertOpens(MyBankActivity_.class, tapGrid(1));
        AppSettings.getInstance(main).setTaobaoUser(true);
        AlibcTrade.lastPage = null;
        tapGrid(2);
        assertTrue(AlibcTrade.lastPage instanceof AlibcMyCartsPage);
        AppSettings.getInstance(main).setTaobaoUser(false);
        assertOpens(MyCollectionActivity_.class, tapGrid(3));
        assertOpens(MyZujiActivity_.class, tapGrid(4));
        assertEquals(Config.apiUrl + "/dt/web/helpmessagelist.htm?memberid=1002", tapGrid(6).getStringExtra("url"));
        assertEquals("http://api.messages.example/mapp/msg/index?memberid=1002", tapGrid(7).getStringExtra("url"));
        assertEquals(Config.apiUrl + "/about.htm?version=2.1.6&market=" + MainApplication.marketChannel,
                tapGrid(8).getStringExtra("url"));

        // the account screen's saved answer reaches a main screen re-created meanwhile (a rotation)
        shadowOf(mainController.recreate().get()).receiveResult(account, 101, null);
    }

    @Test
    public void ordersOpenWhenTheFiguresCouldNotBeHad() {
        shadowOf(Backend.signIn("13800000001", "abc123")).getNextStartedActivity();
        Backend.stop(); // no answer to the tab's figures
        tapTab();
        personal.orderLayout.performClick();
        Robolectric.buildActivity(MyOrderActivity_.class, next()).setup();
    }

    @Test
    public void plainMemberHasNoAgentFiguresAndIsSentToBindTheirAccounts() {
        open("13800000004", "abc789");
        assertEquals(View.GONE, personal.agentLayout.getVisibility());
        assertOpens(AuthActivity_.class, tapGrid(0));
        assertOpens(AddBankActivity_.class, tapGrid(1));

        // a WeChat member without a mobile binds one first
        ActiveUserInfo user = MainApplication.getInstance().loadActiveUser();
        user.setMobile("");
        MainApplication.getInstance().saveActiveUser(user);
        assertOpens(WxAuthActivity02_.class, tapGrid(0));
    }

    @Test
    public void signInOnceADayShowsTheCreditsGainedAndTheMallOpensItsLoginUrl() {
        open("13800000001", "abc123");
        JsonObject member = Backend.server.user("memberid", "1001");
        personal.signInButton.performClick();
        Backend.await(() -> "35".equals(personal.creditsText.getText().toString()));
        assertTrue(creditsDialogShows("5"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // gone from the UI thread after two seconds
        assertFalse(creditsDialogShows("5"));
        assertFalse(personal.signInButton.isClickable());
        assertEquals(35, member.get("credits").getAsInt());
        assertEquals(LocalDate.now().toString(), member.get("lastsignin").getAsString());

        // a second sign-in the same day is refused and changes nothing
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ApiHttpClient.getInstance().getClient().getThreadPool();
        Backend.await(() -> pool.getActiveCount() == 0);
        long answered = pool.getCompletedTaskCount();
        personal.signIn();
        Backend.await(() -> pool.getCompletedTaskCount() > answered);
        ShadowLooper.idleMainLooper();
        assertEquals(35, member.get("credits").getAsInt());
        assertEquals("35", personal.creditsText.getText().toString());

        // the tab opened again the same day shows the member as signed in
        showTab();
        assertFalse(personal.signInButton.isClickable());

        ((GridView) personal.getView().findViewById(R.id.meun_gridview)).performItemClick(null, 5, 0);
        Backend.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent mall = next();
        assertOpens(WebViewActivity_.class, mall);
        assertTrue(mall.getStringExtra("url").startsWith("http://api.credits.example/duiba/autologin?uid=1001&credits=35&"));
    }

    @Test
    public void signedOutTheTabOpensNoMemberPageAndOnceClosedIsNotRefreshedBySignIn() {
        open("13800000002", "abc456");
        personal.getView().findViewById(R.id.personal_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity_.class, next()).setup().get();
        settings.findViewById(R.id.out_login).performClick();
        assertOpens(LoginActivity_.class, next());
        // back from the sign-in screen to the tab, help, messages and credits need a member and open nothing
        assertNull(tapGrid(6));
        assertNull(tapGrid(7));
        personal.creditsText.performClick();
        assertNull(next());

        mainController.destroy();
        Backend.signIn("13800000001", "abc123");
        ShadowLooper.idleMainLooper();
        assertEquals("阿福", personal.nameText.getText().toString());
    }

    private boolean creditsDialogShows(String credits) {
        WindowManager windows = (WindowManager) main.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof TextView && credits.equals(((TextView) view).getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
