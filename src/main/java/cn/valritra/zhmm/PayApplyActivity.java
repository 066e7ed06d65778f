/*
 * Withdrawal-application screen. Once its views are bound, loadData shows a tip, asks the server
 * for the withdrawable balance and fetches the first bound bank card, keeping that card's uuid as
 * bankId. The save action then posts the typed amount together with bankId. Every request goes
 * through ApiClient, and its JsonResponseHandler callbacks write back into this activity's views
 * and fields. The views are assigned by the PayApplyActivity_ subclass, so loadData must only run
 * after they are set.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.CardNoFormatter;
import cn.valritra.zhmm.util.ImageLoader2;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.views.PayResultDialog;
import cn.valritra.zhmm.views.WithdrawSuccessDialog;
import cn.valritra.zhmm.vo.BankInfo;
import cn.valritra.zhmm.vo.BankList;

import com.loopj.android.http.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PayApplyActivity extends BaseActivity {
    /**
     * 绑定标题的TextView
     */
    public TextView titleText;
    /**
     * 银行头像
     */
    public CircleImageView bankImage;
    /**
     * 银行户主姓名
     */
    public TextView bankUsernameText;
    /**
     * 银行卡号
     */
    public TextView bankCardnoText;
    /**
     * 输入的提现的金额
     */
    public EditText amountEdit;
    /**
     * 提醒文字
     */
    public TextView tipsText;
    /**
     * 保存按钮
     */
    public Button saveButton;

    /**
     * Set to this instance in onCreate and used as the Context for toasts, dialogs, intents and
     * analytics inside the anonymous callbacks.
     */
    private PayApplyActivity activity;
    /**
     * Obtained in onCreate; supplies the network check and the tip text, so it must exist before
     * loadData runs.
     */
    private AppSettings userSession;

    /**
     * 页面名称
     */
    private final String pageName = "PayApplyPage";



    /**
     * Starts at 0 and is overwritten from the "balance" string of the check reply; an empty string
     * there is stored as 0.00.
     */
    private Double balance = Double.valueOf(0);
    /**
     * 银行编号
     */
    private String bankId;

    @Override
    public void onBackPressed() {
        // The transition call below swaps in the slide-right animation, matching the slide-left
        // used when screens are opened forward.
        super.onBackPressed();
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        userSession = AppSettings.getInstance(this);
        // Registers the screen with ActivityHelper; onDestroy removes it again, so the two calls
        // stay paired.
        ActivityHelper.addActivity(activity);
    }

    @Override
    protected void onDestroy() {
        ActivityHelper.removeActivity(activity);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
        com.umeng.analytics.MobclickAgent.onPause(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(pageName);
        com.umeng.analytics.MobclickAgent.onResume(activity);
    }

    /**
     * Runs from PayApplyActivity_.onViewChanged after every view field is assigned; it starts two
     * independent requests whose replies may arrive in either order.
     */
    protected void loadData() {
        tipsText.setText(userSession.getSecondTip());
        checkBalance();
        loadBankInfo();
    }

    /**
     * Opens the withdrawal records without finishing this screen, so Back from there returns here.
     */
    public void openPayRecord(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, PayRecordActivity_.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    void submit() {
        submitPayApply();
    }

    /**
     * Finishes this screen and opens MyIncomeActivity_ as a new activity instead of returning
     * through the back stack.
     */
    void backToMain(){
        activity.finish();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, MyIncomeActivity_.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void submitPayApply() {
        // With no network, only a toast is shown and nothing is sent.
        if (!userSession.checkNetworkAvailable()) {
            UiUtils.makeCustomToast(activity,getString(R.string.error_network_tip),Toast.LENGTH_SHORT).show();
        } else {
            String amount = amountEdit.getText().toString();
            // Only an empty field is rejected here; any other text is sent as typed.
            if (TextUtils.isEmpty(amount)) {
                UiUtils.makeCustomToast(activity,"请输入提现金额",Toast.LENGTH_SHORT).show();
            } else {
                RequestParams params = new RequestParams();
                params.put("amount",amount);
                // bankId holds whatever loadBankInfo last stored, and stays null until that reply
                // has set it.
                params.put("bankid",bankId);
                params.put("paytype",1);
                ApiClient.getInstance().request("/dt/finance/payapply", params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject responseBody) {
                        try {
                            // A reply without a boolean "success" key, or without "msg" on
                            // refusal, throws JSONException; it is only printed, and the user sees
                            // nothing.
                            if (responseBody.getBoolean("success")) {
                                new WithdrawSuccessDialog(activity).show();
                            } else {
                                UiUtils.makeCustomToast(activity,responseBody.getString("msg"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content) {
                        // The failure text is prefixed with an empty string so a null content
                        // still shows as "null" rather than throwing.
                        UiUtils.makeCustomToast(activity,""+content,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Takes only the first entry of the bank list. A reply with no entries, or a failure, leaves
     * the card views and bankId unchanged.
     */
    private void loadBankInfo() {
        RequestParams params = new RequestParams();
        ApiClient.getInstance().request("/dt/finance/bank/list", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseBody) {
                // JsonUtil maps the whole reply into BankList; the checks below treat a null
                // result, null data or an empty list alike.
                BankList bankList = JsonUtil.fromJson(responseBody.toString(), BankList.class);
                if (bankList != null && bankList.data != null && bankList.data.size() > 0) {
                    BankInfo bankInfo = bankList.data.get(0);
                    ImageLoader2 imageLoader = new ImageLoader2(R.mipmap.handportrait);
                    // The image is requested only when bankimg is non-empty; otherwise bankImage
                    // keeps whatever the layout gives it.
                    if(!TextUtils.isEmpty(bankInfo.bankimg)){
                        imageLoader.displayImage(bankInfo.bankimg,bankImage);
                    }
                    // CardNoFormatter decides how the card number is shown; the raw cardno is not
                    // displayed.
                    String cardNo = CardNoFormatter.format(bankInfo.cardno);
                    bankUsernameText.setText(bankInfo.accountname);
                    bankCardnoText.setText(cardNo);
                    // The bank id for submitPayApply comes from the card's uuid field.
                    bankId = bankInfo.uuid;
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {

            }
        });
    }

    /**
     * Queries the withdrawable balance behind a progress dialog that cannot be cancelled by Back
     * or by an outside touch; both callbacks dismiss it before doing anything else.
     */
    private void checkBalance() {

        if (!userSession.checkNetworkAvailable()) {
            UiUtils.makeCustomToast(activity,getString(R.string.error_network_tip),Toast.LENGTH_SHORT).show();
        } else {
            final DialogFragment progressDialog = ProgressDialogFragment.createBuilder(activity, getSupportFragmentManager())
                    .setMessage(R.string.activity_payapply_save_loading)
                    .setCancelable(false).setCancelableOnTouchOutside(false).show();
            RequestParams params = new RequestParams();
            ApiClient.getInstance().request("/dt/finance/payapply/check", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject responseBody) {
                    progressDialog.dismiss();
                    try {
                        String balanceStr = responseBody.getString("balance");
                        // Example: a balance of "12.50" gives the hint "…当前可转出余额为12.50元", while an
                        // empty string is shown and parsed as 0.00.
                        if(TextUtils.isEmpty(balanceStr)){
                            balanceStr = "0.00";
                        }
                        balance = Double.valueOf(balanceStr);
                        String hintStr = "输入提现金额，当前可转出余额为"+balanceStr+"元";
                        amountEdit.setHint(hintStr);
                        // Only a reply that carries "status" opens PayResultDialog. Each of the
                        // other eight keys is then read with a strict getter, so one missing key
                        // throws JSONException, and no dialog appears.
                        if (responseBody.has("status")) {
                            int status = responseBody.getInt("status");
                            String payTitle = responseBody.getString("paytitle");
                            String payInfo = responseBody.getString("info");
                            String desc = responseBody.getString("desc");
                            int payId = responseBody.getInt("payid");
                            int retype = responseBody.getInt("retype");
                            String amount = responseBody.getString("amount");
                            String accountName = responseBody.getString("accountname");
                            String accountNo = responseBody.getString("accountno");
                            new PayResultDialog(activity,payTitle,payInfo,desc,payId,status,retype,amount,accountName,accountNo).show();
                        }
                    } catch (JSONException e) {
                        // The hint and balance have already been set if the failure came from the
                        // status fields, so a partial reply still updates the amount hint.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    progressDialog.dismiss();
                    UiUtils.makeCustomToast(activity,""+content,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
