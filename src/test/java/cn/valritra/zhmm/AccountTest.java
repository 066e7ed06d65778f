package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.valritra.dt.MainApplication;
import cn.valritra.zhmm.wxapi.WXEntryActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.d;
import com.tencent.mm.sdk.openapi.f;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Registration, passwords, the real-name check and the WeChat user's mobile binding. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final List<ActivityController<?>> smsScreens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : smsScreens) {
            screen.pause().stop().destroy();
        }
        Backend.stop();
    }

    /**
     * Opens a screen with an SMS countdown; tearDown leaves it as a user does (onDestroy stops the
     * countdown), so no tick of its timer thread reaches the main looper while the next test starts.
     */
    private <T extends Activity> T smsScreen(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        smsScreens.add(screen);
        return screen.get();
    }

    /** The last code the server sent to the mobile, as the user reads it in the SMS. */
    private static String smsCode(String mobile) {
        String code = null;
        if (Backend.server.data.has("sms")) {
            for (JsonElement sms : Backend.server.data.getAsJsonArray("sms")) {
                if (mobile.equals(sms.getAsJsonObject().get("mobile").getAsString())) {
                    code = sms.getAsJsonObject().get("code").getAsString();
                }
            }
        }
        return code;
    }

    private static JsonObject member(String mobile) {
        return Backend.server.user("mobile", mobile);
    }

    @Test
    public void registrationLeadsBackToSignInWhichSignsTheNewMemberIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findViewById(R.id.regedit).performClick();
        IntentForResult toStep1 = shadowOf(login).getNextStartedActivityForResult();
        Regedit1Activity step1 = Robolectric.buildActivity(Regedit1Activity_.class, toStep1.intent).setup().get();
        step1.mobileEdit.setText("13900000009");
        step1.passwordEdit.setText("pw9999");
        step1.registerButton.performClick();
        IntentForResult toStep2 = shadowOf(step1).getNextStartedActivityForResult();

        RegeditActivity step2 = smsScreen(RegeditActivity_.class, toStep2.intent);
        Backend.await(() -> !step2.countdown.isFinished());
        step2.valcodeInput.setText(smsCode("13900000009"));
        step2.registerButton.performClick();
        Backend.await(step2::isFinishing);
        assertEquals("pw9999", member("13900000009").get("userpwd").getAsString());

        shadowOf(step1).receiveResult(toStep2.intent, shadowOf(step2).getResultCode(), null);
        assertTrue(step1.isFinishing());
        shadowOf(login).receiveResult(toStep1.intent, shadowOf(step1).getResultCode(), null);
        Backend.await(login::isFinishing);
        assertEquals(member("13900000009").get("memberid").getAsLong(),
                MainApplication.getInstance().loadActiveUser().getMemberid());
    }

    @Test
    public void registrationRefusesBadInputWrongCodesAndATakenMobile() {
        Regedit1Activity step1 = Robolectric.buildActivity(Regedit1Activity_.class).setup().get();
        step1.registerButton.performClick();
        assertEquals("请输入手机号码", Backend.toast());
        step1.mobileEdit.setText("12999999999");
        step1.registerButton.performClick();
        assertEquals("手机号码不正确", Backend.toast());
        step1.mobileEdit.setText("13900000009");
        step1.registerButton.performClick();
        assertEquals("请输入登陆密码", Backend.toast());

        RegeditActivity step2 = register("13900000009");
        step2.registerButton.performClick();
        assertEquals("请输入手机短信验证码", Backend.toast());
        step2.valcodeInput.setText("000000");
        step2.registerButton.performClick();
        Backend.await(() -> "验证码错误".equals(Backend.toast()));

        RegeditActivity taken = register("13800000001");
        taken.valcodeInput.setText(smsCode("13800000001"));
        taken.registerButton.performClick();
        Backend.await(() -> "该手机号已注册".equals(Backend.toast()));
    }

    private RegeditActivity register(String mobile) {
        RegeditActivity step2 = smsScreen(RegeditActivity_.class,
                new Intent().putExtra("mobile", mobile).putExtra("password", "x1"));
        Backend.await(() -> !step2.countdown.isFinished());
        return step2;
    }

    @Test
    public void findPasswordSetsANewPasswordWithTheSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        login.findPwdView.performClick();
        FindPwdActivity find = smsScreen(FindPwdActivity_.class, shadowOf(login).getNextStartedActivity());
        find.submitButton.performClick();
        assertEquals("请先获取短信验证码", Backend.toast());
        find.mobileEdit.setText("13800000001");
        find.valcodeButton.performClick();
        Backend.await(() -> !find.countdown.isFinished());
        find.valcodeEdit.setText(smsCode("13800000001"));
        find.passwordEdit.setText("new789");
        find.submitButton.performClick();
        Backend.await(find::isFinishing);
        assertEquals("密码已重置，请用新密码登录", Backend.toast());

        Backend.signIn("13800000001", "new789");
        assertEquals(1001, MainApplication.getInstance().loadActiveUser().getMemberid());
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        Backend.signIn("13800000001", "abc123");
        UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity_.class).setup().get();
        update.oldPwdEdit.setText("nope");
        update.newPwdEdit.setText("xyz789");
        update.confirmPwdEdit.setText("xyz78");
        update.findViewById(R.id.btn_save).performClick();
        assertEquals("两次输入的新密码不一致", Backend.toast());
        update.confirmPwdEdit.setText("xyz789");
        update.findViewById(R.id.btn_save).performClick();
        Backend.await(() -> "原密码错误".equals(Backend.toast()));

        update.oldPwdEdit.setText("abc123");
        update.findViewById(R.id.btn_save).performClick();
        Backend.await(update::isFinishing);
        assertEquals("xyz789", member("13800000001").get("userpwd").getAsString());
    }

    @Test
    public void realNameCheckShowsTheBoundMobileAndKeepsTheNameSent() {
        Backend.signIn("13800000001", "abc123");
        AuthActivity auth = Robolectric.buildActivity(AuthActivity_.class).setup().get();
        assertEquals(View.GONE, auth.mobileInputLayout.getVisibility());
        assertEquals("13800000001", auth.mobileText.getText().toString());

        auth.nameEdit.setText("张三");
        auth.findViewById(R.id.btn_submit).performClick();
        Backend.await(auth::isFinishing);
        assertEquals("张三", member("13800000001").get("realname").getAsString());
        assertEquals("张三", MainApplication.getInstance().loadActiveUser().getRealname());
        auth = Robolectric.buildActivity(AuthActivity_.class).setup().get();
        assertEquals("13800000001", auth.mobileText.getText().toString());
    }

    @Test
    public void weChatUserBindsAMobileAndPasswordWithTheSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        f.b answer = new f.b();
        answer.e = "wx_o6k2t9";
        d.setResponse(answer);
        Robolectric.buildActivity(WXEntryActivity.class).setup();
        Backend.await(login::isFinishing);

        WxAuthActivity02 step1 = Robolectric.buildActivity(WxAuthActivity02_.class).setup().get();
        step1.mobileEdit.setText("13900000077");
        step1.passwordEdit.setText("pw77");
        step1.findViewById(R.id.btn_next).performClick();
        IntentForResult toStep2 = shadowOf(step1).getNextStartedActivityForResult();
        WxAuthActivity03 step2 = smsScreen(WxAuthActivity03_.class, toStep2.intent);
        Backend.await(() -> !step2.smsTimer.isFinished());
        step2.wxButton.performClick();
        assertEquals("请输入短信验证码", Backend.toast());
        step2.valcodeEdit.setText("wrong");
        step2.wxButton.performClick();
        Backend.await(() -> "验证码错误".equals(Backend.toast()));
        step2.valcodeEdit.setText(smsCode("13900000077"));
        step2.wxButton.performClick();
        Backend.await(step2::isFinishing);

        JsonObject bound = Backend.server.user("memberid", "1003");
        assertEquals("13900000077", bound.get("mobile").getAsString());
        assertEquals("pw77", bound.get("userpwd").getAsString());
        assertEquals("13900000077", MainApplication.getInstance().loadActiveUser().getMobile());
        shadowOf(step1).receiveResult(toStep2.intent, shadowOf(step2).getResultCode(), null);
        assertTrue(step1.isFinishing());
    }
}
