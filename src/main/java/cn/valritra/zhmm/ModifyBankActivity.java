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
import cn.valritra.zhmm.views.WithdrawSuccessDialog;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现失败后修改收款账户，并以原金额重新提交这笔提现
 */
public class ModifyBankActivity extends BaseActivity {

    private AppSettings networkChecker;
    private ModifyBankActivity activity;
    private final String pageName = "ModifyBankPage";

    public EditText payeeNameInput;
    public EditText cardNoInput;
    public TextView titleView;

    public String oldCardNo;
    public String accountName;
    public String amount;
    public int payId;

    void finishWithAnimation() {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    protected void fillData() {
        titleView.setText("修改收款账户");
        payeeNameInput.setText(accountName);
        cardNoInput.setText(oldCardNo);
    }

    void submitBankChange() {
        if (!networkChecker.checkNetworkAvailable()) {
            UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        final String cardNo = cardNoInput.getText().toString();
        final String cardUserName = payeeNameInput.getText().toString();
        if (TextUtils.isEmpty(cardUserName)) {
            UiUtils.makeCustomToast(activity, "请输入支付宝收款人姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(cardNo)) {
            UiUtils.makeCustomToast(activity, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "",
                getString(R.string.activity_shop_edit_save_loading), true, true);
        RequestParams p = new RequestParams();
        p.put("oldcardno", oldCardNo);
        p.put("cardno", cardNo);
        p.put("bankcode", "zfb");
        p.put("realname", cardUserName);
        ApiClient.getInstance().request("/dt/finance/bank/modify/new", p, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    if (response.getBoolean("success")) {
                        ActiveUserInfo au = MainApplication.getInstance().loadActiveUser();
                        au.setCardno(cardNo);
                        MainApplication.getInstance().saveActiveUser(au);
                        oldCardNo = cardNo;
                        // 账户改好后，原来那笔提现重新提交
                        reapply(progressDialog);
                    } else {
                        progressDialog.dismiss();
                        UiUtils.makeCustomToast(activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                progressDialog.dismiss();
                UiUtils.makeCustomToast(activity, "" + response, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void reapply(final ProgressDialog progressDialog) {
        RequestParams params = new RequestParams();
        params.put("payid", payId);
        params.put("amount", amount);
        params.put("paytype", 1);
        ApiClient.getInstance().request("/dt/finance/payapply", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseBody) {
                progressDialog.dismiss();
                try {
                    if (responseBody.getBoolean("success")) {
                        new WithdrawSuccessDialog(activity).show();
                    } else {
                        UiUtils.makeCustomToast(activity, responseBody.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                progressDialog.dismiss();
                UiUtils.makeCustomToast(activity, "" + content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        networkChecker = AppSettings.getInstance(this);
        ActivityHelper.addActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onDestroy() {
        ActivityHelper.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
