/*
 * Lets the signed-in user register a payout account: they enter a payee name and an account
 * number, confirm both in a dialog, and the pair is posted to the server. The underscore subclass
 * binds the layout views into the public fields and then calls initViews, so those fields stay
 * null until the layout has been set. saveBankAccount validates the input locally, and the confirm
 * listener sends the request. On success the number is written into the locally stored active user
 * and the page closes. onResume and onPause bracket each visit with analytics page timing under
 * pageName.
 */
package cn.valritra.zhmm;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.views.AccountCheckDialog;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankActivity extends BaseActivity {

    /**
     * Obtained in onCreate; saveBankAccount needs it set before any click can reach it.
     */
    private AppSettings networkChecker;
    /**
     * Self-reference for the anonymous callbacks, where this would refer to the listener or the
     * handler rather than the activity.
     */
    private AddBankActivity activity;
    private final String pageName = "AddBankPage";

    public EditText cardUserNameEdit;
    public EditText cardNoEdit;
    public TextView titleText;

    /**
     * Closes with the same slide-out animation as the back key and a successful save, so every
     * exit from this page looks the same.
     */
    void closeActivity() {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }
    /**
     * Checks run in a fixed order: network, then payee name, then account number. The first
     * failure shows one toast and returns, so each tap gives at most one message. Nothing is sent
     * until the user confirms in the dialog.
     */
    void saveBankAccount(){
        if (!networkChecker.checkNetworkAvailable()) {
            UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        final String cardNo = cardNoEdit.getText().toString();
        final String cardUserName = cardUserNameEdit.getText().toString();
        if (TextUtils.isEmpty(cardUserName)) {
            UiUtils.makeCustomToast(activity, "请输入支付宝收款人姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(cardNo)) {
            UiUtils.makeCustomToast(activity, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
            return;
        }
        AccountCheckDialog dlg = new AccountCheckDialog(activity, cardUserName,cardNo);
        dlg.setListener(new AccountCheckDialog.OnAccountConfirmListener() {
            @Override
            public void onConfirm(String cardName, String cardNo) {
                final ProgressDialog progressDialog = ProgressDialog
                        .show(activity, "", getString(R.string.activity_shop_edit_save_loading),
                                true,
                                true);
                progressDialog.show();
                RequestParams p = new RequestParams();
                p.put("cardno", cardNo);
                // The bank code is fixed, so this page always saves the same kind of account.
                p.put("bankcode", "zfb");
                p.put("realname", cardName);
                ApiClient.getInstance().request("/dt/finance/bank/save/new", p, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            // A false success flag dismisses the progress dialog but leaves the
                            // page open with no message. A missing key throws JSONException, which
                            // is only printed.
                            if(response.getBoolean("success")){
                                UiUtils.makeCustomToast(activity, getString(
                                        R.string.activity_shop_edit_save_success), Toast.LENGTH_SHORT).show();
                                // Only the card number changes in the cached user, which keeps it
                                // in step with the server without a reload.
                                ActiveUserInfo au = MainApplication.getInstance().loadActiveUser();
                                au.setCardno(cardNo);
                                MainApplication.getInstance().saveActiveUser(au);
                                activity.finish();
                                activity.overridePendingTransition(R.anim.push_right_in,
                                        R.anim.push_right_out);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        progressDialog.dismiss();
                        // Prefixing an empty string turns a null response into the text "null"
                        // instead of throwing.
                        UiUtils.makeCustomToast(activity, "" + response, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        dlg.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before setContentView in the subclass triggers initViews and the click
        // bindings, all of which use this field.
        activity = this;

        networkChecker = AppSettings.getInstance(this);

    }
    /**
     * Runs once the views are bound. Focus goes to the name field, the first field saveBankAccount
     * validates.
     */
    protected void initViews() {
        titleText.setText("添加收款账户");
        cardUserNameEdit.setFocusable(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }

    @Override
    protected void onDestroy() {
        // Removes this page from the shared activity registry before teardown.
        ActivityHelper.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends page timing before the session pause, so this page's analytics pair closes in the
        // reverse of onResume's order.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(activity);
    }

}
