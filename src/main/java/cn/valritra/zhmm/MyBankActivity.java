/*
 * Shows the user's bank account name and formatted card number, and lets the card number be
 * changed. initViews sets the title and fetches /dt/finance/bank/list, showing the first entry's
 * account name and card number. showBankPicker opens a BankCardEditDialog seeded with the current
 * cardNo. On confirm it updates the field and the shown text, and saves the number into the stored
 * active user. The activity adds itself to ActivityHelper in onCreate and removes itself in
 * onDestroy. Pause and resume report page timing to the Umeng analytics agent.
 */
package cn.valritra.zhmm;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.CardNoFormatter;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.views.BankCardEditDialog;
import cn.valritra.zhmm.views.OnInputConfirmListener;
import cn.valritra.zhmm.vo.BankInfo;
import cn.valritra.zhmm.vo.BankList;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class MyBankActivity extends BaseActivity {

    private MyBankActivity activity;
    public TextView titleText;
    public LinearLayout editLayout;
    public TextView accountNameText;
    public TextView cardNoText;

    /**
     * Unformatted card number. It is null until a load succeeds with at least one entry or the
     * dialog is confirmed; only the displayed copy goes through CardNoFormatter.
     */
    private String cardNo;

    protected AppSettings sessionManager;
    private final String pageName = "MyBankPage";

    /**
     * 关闭当前窗口
     */
    void closePage() {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 更换银行
     */
    void showBankPicker() {
        // The dialog starts from the current unformatted cardNo, which may still be null if the
        // load has not succeeded.
        BankCardEditDialog dialog = new BankCardEditDialog(activity, cardNo);
        dialog.setListener(new OnInputConfirmListener() {
            @Override
            public void onInputConfirm(String result) {
                cardNo = result;
                cardNoText.setText(CardNoFormatter.format(result));
                ActiveUserInfo user = MainApplication.getInstance().loadActiveUser();
                // The new number is written into the locally saved active user; this method sends
                // no request to the server.
                user.setCardno(result);
                MainApplication.getInstance().saveActiveUser(user);
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = MyBankActivity.this;
        sessionManager = AppSettings.getInstance(this);
        ActivityHelper.addActivity(this);
    }

    private void loadBankCard() {
        // Without a network, only a toast is shown; no dialog is opened and no request is sent.
        if (!this.sessionManager.checkNetworkAvailable()) {
            UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog is indeterminate and cancelable, and both the success and failure
        // handlers dismiss it.
        final ProgressDialog progressDialog = ProgressDialog
                .show(this, "", getString(R.string.activity_shop_edit_save_loading), true, true);
        progressDialog.show();
        RequestParams params = new RequestParams();
        ApiClient.getInstance().get("/dt/finance/bank/list", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject json) {
                progressDialog.dismiss();
                // The whole response is mapped to BankList and only its first entry is used; a
                // null result or an empty data list leaves both texts unchanged.
                BankList bankList = JsonUtil.fromJson(json.toString(), BankList.class);
                if (bankList != null && bankList.data != null && bankList.data.size() > 0) {
                    BankInfo bankInfo = bankList.data.get(0);
                    cardNo = bankInfo.cardno;
                    String formatcard = CardNoFormatter.format(bankInfo.cardno);
                    accountNameText.setText(bankInfo.accountname);

                    cardNoText.setText(formatcard);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                progressDialog.dismiss();
                UiUtils.makeCustomToast(activity, "" + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void initViews() {
        titleText.setText(activity.getResources().getString(R.string.mybank_titel));
        loadBankCard();
    }


    @Override
    public void onBackPressed() {
        // After the default back handling, finish is called and the right-push exit animation is
        // applied.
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
        com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(pageName);
        com.umeng.analytics.MobclickAgent.onResume(this);
    }


}
