/*
 * Backs the settings screen: it opens the account, password and update screens, logs the user out,
 * and flips two per-user switches (order push and commission display). Each switch is read from
 * and saved to the active user held by MainApplication, its icon is swapped, and the new value is
 * posted to the server without waiting for the reply. The view fields are not set here; a subclass
 * assigns them once the layout is inflated and then calls refreshSwitches, so the click handlers
 * assume onCreate and that binding have already run. Network calls go through ApiClient, and
 * JsonResponseHandler callbacks handle the results.
 */
package cn.valritra.zhmm;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.MyAccountInfoActivity_;
import cn.valritra.dt.cache.DaoHelper;
import cn.valritra.dt.event.Priority;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.util.UpdateChecker;
import cn.valritra.zhmm.vo.UpdateVersion;

import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    /**
     * Page name passed to MobclickAgent in onResume and onPause, so both calls refer to the same
     * page.
     */
    private final String tag = "SettingActivity";

    /**
     * Set to this in onCreate; the methods below use it as the Context for intents, toasts and
     * transitions.
     */
    private SettingActivity activity;
    private AppSettings prefs;

    /**
     * Public and unset here; the subclass fills them in from the layout before refreshSwitches or
     * any click handler runs.
     */
    public CheckBox commissionSwitch, orderPushSwitch;
    public TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        prefs        = AppSettings.getInstance(activity);
    }

    /**
     * Finishes this screen and starts MainActivity_ with the slide-right animation; the back
     * button uses this instead of plain back navigation.
     */
    void backToMain() {
        activity.finish();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, MainActivity_.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Signs the user out: ends the Taobao session when the user is flagged as one, resets the
     * stored login values, deletes the cached login record, opens the login screen and broadcasts
     * the logout.
     */
    void logout2() {
        // The active user is read before any state is reset, so its id is still at hand for
        // DaoHelper.deleteLoginInfo below.
        ActiveUserInfo u = MainApplication.getInstance().loadActiveUser();

        if (AppSettings.getInstance(activity).isTaobaoUser()) {
            // Both logout callbacks are empty, so the local sign-out goes ahead whether or not the
            // Taobao logout succeeds.
            AlibcLogin.getInstance().logout(activity, new com.ali.auth.third.login.callback.LogoutCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }

        MainApplication.getInstance().setUserName(null);
        MainApplication.getInstance().setVersionCode(1);
        prefs.setAccessToken("");
        prefs.setOpenId(0L);
        prefs.storeForOpenId("");
        prefs.setLastUserId("");

        prefs.setPpdd("");

        prefs.setLoginFlag(false);

        DaoHelper.deleteLoginInfo(u.getUserid());

        MainApplication.getInstance().clearLogin();

        // Taobao state is reset after clearLogin: the user flag, the last auth time (set to 0) and
        // the auth flag.
        prefs.setTaobaoUser(false);
        AppSettings.getInstance(activity).setLastTaobaoAuthTime(0);
        prefs.setTaobaoAuth(false);

        Intent intentmain = new Intent();
        intentmain.setClass(this, cn.valritra.zhmm.LoginActivity_.class);
        startActivity(intentmain);
        finish();

        // Other components registered for this action can react to the logout; the broadcast is
        // sent after this screen has been asked to finish.
        Intent intent = new Intent("cn.valritra.zhmm.RECEIVER_LOGOUT");
        sendBroadcast(intent);

        if (android.os.Build.VERSION.SDK_INT >= 5) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    void openMyAccount() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, MyAccountInfoActivity_.class);
        // Request code 101 identifies this screen's answer when the account page returns a result.
        activity.startActivityForResult(intent, 101);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    void openUpdatePassword() {
        Intent intent = new Intent(activity,UpdatePwdActivity_.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Asks the server for the latest version and hands it to UpdateChecker; it stops with a toast
     * when AppSettings reports no network.
     */
    void checkUpdate() {
        boolean isNet = prefs.checkNetworkAvailable();
        if (!isNet) {
            UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is indeterminate and cancelable, so the user can dismiss it with back; both
        // callbacks dismiss it too.
        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.activity_loading), true, true);
        dialog.show();

        RequestParams params = new RequestParams();

        ApiClient.getInstance().request("/dt/checkupdate", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                dialog.dismiss();

                UpdateVersion d = JsonUtil.fromJson(response.toString(), UpdateVersion.class);
                int version = Integer.valueOf(d.versioncode);
                String updateurl = d.updateurl;
                String changelog = d.changelog;
                String versiondesc = d.versiondesc;
                int forceupdate = d.forceupdate;

                // An empty or null update URL means there is nothing to offer, so UpdateChecker is
                // skipped silently.
                if (!TextUtils.isEmpty(updateurl)) {
                    UpdateChecker.checkUpdate(SettingActivity.this, version, versiondesc, updateurl, true, changelog, forceupdate);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                dialog.dismiss();
                // Concatenating with "" turns a null response string into the text "null" instead
                // of throwing.
                UiUtils.makeCustomToast(activity, "" + responseString,
                        Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Flips the order-push flag: a stored 1 becomes 0 with the off icon, and anything else becomes
     * 1 with the on icon. For example, a stored 1 saves 0 and sends 0 to the server.
     */
    void toggleOrderPush() {
        // Starts at 1 and drops to 0 only on the branch that turns push off, so it matches the new
        // stored value.
        int orderpushswitch = 1;
        ActiveUserInfo u = MainApplication.getInstance().loadActiveUser();
        if (u.getOrderpushswitch() == 1) {
            orderpushswitch = 0;
            u.setOrderpushswitch(0);
            orderPushSwitch.setBackgroundResource(R.mipmap.check_switch_off);
        } else {
            u.setOrderpushswitch(1);
            orderPushSwitch.setBackgroundResource(R.mipmap.check_switch_on);
        }

        MainApplication.getInstance().saveActiveUser(u);

        // Sent after the local save; the server reply does not feed back into the stored flag.
        syncOrderPushSwitch(orderpushswitch);
    }

    /**
     * Flips the commission flag the same way as toggleOrderPush and also posts a Priority event: 2
     * when switched off, 1 when switched on.
     */
    void toggleProfitSwitch() {
        Priority m;
        int profitswitch = 0;
        ActiveUserInfo u = MainApplication.getInstance().loadActiveUser();
        if (u.getProfitswitch() == 1) {
            u.setProfitswitch(0);
            commissionSwitch.setBackgroundResource(R.mipmap.check_switch_off);
            m = new Priority(2);
        } else {
            u.setProfitswitch(1);
            commissionSwitch.setBackgroundResource(R.mipmap.check_switch_on);
            m = new Priority(1);
            profitswitch = 1;
            u.setProfitswitch(1);
        }

        syncProfitSwitch(profitswitch);

        MainApplication.getInstance().saveActiveUser(u);

        // tell other screens that the commission switch changed
        EventBus.getDefault().post(m);
    }

    /**
     * Redraws the title and both switch icons from the stored user; only a flag of exactly 1 shows
     * as on.
     */
    protected void refreshSwitches() {
        ActiveUserInfo u = MainApplication.getInstance().loadActiveUser();

        titleText.setText("设置");
        if(u.getOrderpushswitch() == 1) {
            orderPushSwitch.setBackgroundResource(R.mipmap.check_switch_on);
        } else {
            orderPushSwitch.setBackgroundResource(R.mipmap.check_switch_off);
        }
        if(u.getProfitswitch() == 1) {
            commissionSwitch.setBackgroundResource(R.mipmap.check_switch_on);
        } else {
            commissionSwitch.setBackgroundResource(R.mipmap.check_switch_off);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters this screen from ActivityHelper before the framework tears it down.
        ActivityHelper.removeActivity(this);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        com.umeng.analytics.MobclickAgent.onPageEnd(tag);
        com.umeng.analytics.MobclickAgent.onPause(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();

        com.umeng.analytics.MobclickAgent.onPageStart(tag);
        com.umeng.analytics.MobclickAgent.onResume(activity);
    }

    /**
     * Posts the order-push value (0 or 1) to the server. A successful reply changes nothing
     * locally, and a reply without a boolean success field only prints the JSONException.
     */
    private void syncOrderPushSwitch(int orderPush) {
        RequestParams params = new RequestParams();
        params.put("orderpushswitch", orderPush);

        ApiClient.getInstance().request("/dt/switch/orderpush", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    if(response.getBoolean("success")) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
            }

        });
    }

    /**
     * Works like syncOrderPushSwitch, but for the commission flag and its own endpoint.
     */
    private void syncProfitSwitch(int profitSwitch) {
        RequestParams params = new RequestParams();
        params.put("profitswitch", profitSwitch);

        ApiClient.getInstance().request("/dt/switch/profit", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    if(response.getBoolean("success")) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
            }

        });
    }
}
