package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.zhmm.wxapi.WXEntryActivity;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.d;
import com.tencent.mm.sdk.openapi.f;
import com.tencent.tauth.c;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppSettings settings;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.setCbPassword("");
    }

    @After
    public void tearDown() {
        c.setLoginResult(null);
        d.setInstalled(false);
        AlibcLogin.setSession(null);
        Backend.stop();
    }

    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity_.class).setup().get();
    }

    private static long signedInMember() {
        return MainApplication.getInstance().loadActiveUser().getMemberid();
    }

    @Test
    public void passwordSignInStoresTheAccountAndOpensTheMainTabs() {
        LoginActivity login = Backend.signIn("13800000001", "abc123");
        assertTrue(settings.isLoginFlag());
        assertEquals(Backend.server.user("memberid", "1001").get("openid").getAsLong(), (long) settings.getOpenId());
        assertEquals(1001, signedInMember());
        assertEquals(MainActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        boolean updateMd = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            updateMd |= "cn.valritra.zhmm.UPDATE_MD".equals(sent.getAction());
        }
        assertTrue(updateMd);
    }

    @Test
    public void passwordSignInRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = loginScreen();
        login.loginButton.performClick();
        assertEquals(login.getString(R.string.activity_login_username_empty), Backend.toast());

        login.usernameView.setText("13800000001");
        login.loginButton.performClick();
        assertEquals(login.getString(R.string.activity_login_password_empty), Backend.toast());

        login.passwordView.setText("wrong");
        login.loginButton.performClick();
        Backend.await(() -> "用户名或密码错误".equals(Backend.toast()));
        assertFalse(settings.isLoginFlag());
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatSignInComesBackThroughTheCallbackWithTheClipboardCode() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "复制这条信息&AbCd1234&打开手机淘宝"));
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_weixin).performClick();
        assertEquals("未安装微信", Backend.toast());
        d.lastReq = null;
        d.setInstalled(true);
        login.findViewById(R.id.login_weixin).performClick();
        assertEquals("snsapi_userinfo", ((f.a_2) d.lastReq).b);

        f.b answer = new f.b();
        answer.a = 0;
        answer.e = "wx_o6k2t9";
        d.setResponse(answer);
        Robolectric.buildActivity(WXEntryActivity.class).setup();
        Backend.await(login::isFinishing);
        assertEquals(1003, signedInMember());
        assertEquals("AbCd1234", Backend.server.user("memberid", "1003").get("cb_pwd").getAsString());
    }

    @Test
    public void weChatSignInSendsAClipboardTextWithAPercentSignAsItIs() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "满100减50%"));
        LoginActivity login = loginScreen();
        f.b answer = new f.b();
        answer.e = "wx_o6k2t9";
        d.setResponse(answer);
        Robolectric.buildActivity(WXEntryActivity.class).setup();
        Backend.await(login::isFinishing);
        assertEquals("满100减50%", Backend.server.user("memberid", "1003").get("cb_pwd").getAsString());
    }

    @Test
    public void qqAndTaobaoSignInThroughTheirStandIns() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_qq).performClick();
        assertEquals("取消授权", Backend.toast());
        login.findViewById(R.id.login_taobao).performClick();
        assertFalse(login.isFinishing());

        c.setLoginResult(new JSONObject().put("access_token", "qt1").put("expires_in", "7776000").put("openid", "QQ88"));
        login.findViewById(R.id.login_qq).performClick();
        Backend.await(login::isFinishing);
        JsonObject qqMember = Backend.server.user("userid", "QQ88");
        assertEquals("qq", qqMember.get("oauthtype").getAsString());
        assertEquals(qqMember.get("memberid").getAsLong(), signedInMember());

        Session session = new Session();
        session.openId = "tb-501";
        session.nick = "淘宝买家";
        AlibcLogin.setSession(session);
        login = loginScreen();
        login.findViewById(R.id.login_taobao).performClick();
        Backend.await(login::isFinishing);
        assertEquals("淘宝买家", MainApplication.getInstance().loadActiveUser().getNickname());
        assertTrue(settings.isTaobaoUser());
    }
}
