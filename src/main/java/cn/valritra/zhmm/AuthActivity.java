/*
 * Lets the user submit a name for account verification and shows any mobile number already on
 * record. initViews reads the cached active user and, if it has a mobile number, swaps the input
 * layout for the bound layout that displays it. Tapping submit runs submitName, which checks the
 * network, requires a non-empty name, shows a blocking progress dialog and posts the name. On
 * success the name is saved as the cached user's real name, a Level event with value 4 goes out on
 * the event bus, and the page closes. Otherwise the server's message or a network-error toast is
 * shown.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.event.Level;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import org.json.JSONObject;

public class AuthActivity extends BaseActivity {

    /**
     * Set in onCreate so submitName can check connectivity on the first tap.
     */
    private AppSettings networkChecker;
    private AuthActivity activity;
    private final String pageName = "AuthPage";

    /**
     * Holds the name that submitName sends.
     */
    public EditText nameEdit;
    /**
     * Shown by default for entering a number; hidden once a mobile number is cached.
     */
    public LinearLayout mobileInputLayout;
    public LinearLayout mobileBoundLayout;
    public EditText codeEdit;
    public TextView mobileText;
    public TextView titleText;
    public TextView hintText;
    public ImageButton backButton;
    public EditText inputEdit;

    void closeActivity() {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }
    /**
     * Entry point for the submit button; all checks and the request live in submitName.
     */
    void onSubmitClick(){
            submitName();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        networkChecker = AppSettings.getInstance(this);
        // Adds the page to the shared activity list; onDestroy removes it, so the pair stays
        // balanced.
        ActivityHelper.addActivity(this);
    }

    protected void initViews() {
        titleText.setText("手机认证");
        ActiveUserInfo au = MainApplication.getInstance().loadActiveUser();
        String mobile = au.getMobile();
        // A null or empty mobile leaves the default input layout showing.
        if(!TextUtils.isEmpty(mobile)){
            mobileInputLayout.setVisibility(View.GONE);
            mobileBoundLayout.setVisibility(View.VISIBLE);
            mobileText.setText(mobile);
        }
    }
    /**
     * Stops at the first failed check, network first and then an empty name, with a single toast
     * and no request.
     */
    private void submitName(){
        if (!networkChecker.checkNetworkAvailable()) {
            UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        final String name =  nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            UiUtils.makeCustomToast(activity, getString(R.string.activity_auth_error_name_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // The result is a non-cancelable progress dialog shown for the whole request.
        final DialogFragment progressDialog = ProgressDialogFragment.createBuilder(activity, getSupportFragmentManager())
                .setMessage(R.string.activity_bank_save_loading)
                .setCancelable(false)
                .setCancelableOnTouchOutside(false)
                .show();
        RequestParams p = new RequestParams();
        // Only the name is posted; nothing from the mobile or code fields goes with it.
        p.put("name", name);
        ApiClient.getInstance().request("/dt/member/auth", p, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String response) {
                // Both callbacks dismiss first, so the non-cancelable dialog does not keep
                // blocking the page once a reply arrives.
                progressDialog.dismiss();
                UiUtils.makeCustomToast(activity, "" + response, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                progressDialog.dismiss();
                try {
                    // A null response only dismisses the dialog; no message appears and the page
                    // stays open.
                    if(response != null){
                        if(response.getBoolean("success")){
                            ActiveUserInfo au = MainApplication.getInstance().loadActiveUser();
                            // The submitted name is stored as the user's real name in the local
                            // cache.
                            au.setRealname(name);
                            MainApplication.getInstance().saveActiveUser(au);
                            // Posted after the cache is saved, so subscribers that read the user
                            // see the new real name.
                            de.greenrobot.event.EventBus.getDefault().post(new Level(4));
                            UiUtils.makeCustomToast(activity, getString(
                                    R.string.activity_shop_edit_save_success), Toast.LENGTH_SHORT).show();
                            activity.finish();
                            activity.overridePendingTransition(R.anim.push_right_in,
                                    R.anim.push_right_out);
                        }else{
                            // A false flag shows the server's msg text and leaves the page open
                            // for another try.
                            UiUtils.makeCustomToast(activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading the reply, such as a missing success or msg key,
                    // is reported as a network error.
                    UiUtils.makeCustomToast(activity, getString(
                            R.string.error_network_tip), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // super runs first, then finish and the same slide-out animation the close button uses.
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
        // Page timing ends under pageName before the session pause, the reverse of onResume's
        // order.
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
