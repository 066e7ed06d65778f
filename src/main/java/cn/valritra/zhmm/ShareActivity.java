/*
 * Backs the invite-and-share screen: it links to the rules page and the QR code screen and, on
 * share, asks the server for share content to show in a bottom popup. The pagearea value of the
 * share request comes from the "type" extra read in initViews. For type 1 it also depends on
 * whether the user is logged in and on their user level. A subclass binds the view fields and then
 * calls initViews, so shareType and rootView must be set before fetchShareInfo or showShareDialog
 * run. The popup is built once and reused, toggling between shown and dismissed on each call.
 */
package cn.valritra.zhmm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.WebViewActivity_;
import cn.valritra.dt.component.SharePopupWindow;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.ShareInfo;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 邀请赚  分享
 */

public class ShareActivity extends BaseActivity {
    /**
     * Page name reported to MobclickAgent on start and end.
     */
    private final String tag = "ShareActivity";


    /**
     * Self-reference set in onCreate and again in onResume; used as the Context for intents,
     * toasts and the popup.
     */
    private ShareActivity activity;
    private AppSettings prefs;

    public TextView rulesLink, titleText;

    /**
     * Anchor view for the share popup; it must be bound before showShareDialog runs.
     */
    View rootView;
    /**
     * Replaced in initViews by the intent's "type" extra, which may be null; fetchShareInfo
     * compares with "1".equals and "2".equals, so null needs no special handling.
     */
    String shareType = "";

    /**
     * Created on the first successful fetch and kept for the life of the screen.
     */
    SharePopupWindow shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        prefs    = AppSettings.getInstance(activity);
    }

    /**
     * Finishes this screen and starts MainActivity_ with the slide-right animation.
     */
    void backToMain() {
        activity.finish();

        Intent intent = new Intent();
        intent.setClass(ShareActivity.this, MainActivity_.class);
        startActivity(intent);

        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Opens the rules page in WebViewActivity_, passing its address and title as the "url" and
     * "title" extras.
     */
    void openRules() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, WebViewActivity_.class);
        intent.putExtra("url", "http://api.shop.example/hhrgz.html");
        intent.putExtra("title", "奖励规则");
        activity.startActivity(intent);
        if (android.os.Build.VERSION.SDK_INT >= 5) {
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    void shareClick() {
        fetchShareInfo();
    }

    void openQrCode() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, QRcodeActivity_.class);
        activity.startActivity(intent);
        if (android.os.Build.VERSION.SDK_INT >= 5) {
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    protected void initViews() {
        titleText.setText("邀请赚");

        rulesLink.setText(Html.fromHtml("<u>奖励规则</u>"));
        // Read here rather than in onCreate; it decides the pagearea that fetchShareInfo sends.
        shareType = getIntent().getStringExtra("type");
    }

    protected void fetchShareInfo() {
        boolean isNet = prefs.checkNetworkAvailable();
        if (!isNet) {
            UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Example mappings: type "1", logged in, user level 0 gives "1", and any other level gives
        // "2"; type "1" logged out gives "1"; type "2" gives "4"; any other or missing type keeps
        // the default "1".
        String userLevel = "1";
        if ("1".equals(shareType)) {
            if(prefs.isLoginFlag()) {
                ActiveUserInfo u = MainApplication.getInstance().loadActiveUser();
                if (u.getUserlevel() == 0) {
                    userLevel = "1";
                }else {
                    userLevel = "2";
                }
            }else {
                userLevel = "1";
            }

        }else if ("2".equals(shareType)){
            userLevel = "4";
        }

        final RequestParams params = new RequestParams();
        params.put("pagearea", userLevel);

        ApiClient.getInstance().request("/dt/share", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                ShareInfo u = JsonUtil.fromJson(response.toString(),
                        ShareInfo.class);
                // A response that does not parse into ShareInfo is ignored, and so are request
                // failures.
                if(u != null) {
                    showShareDialog(u);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
            }

        });
    }

    private SharePopupWindow createShareDialog(Context context, ShareInfo data) {
        return new SharePopupWindow(this.activity, data);
    }

    /**
     * Only the first call's data is used to build the popup. A later call dismisses the popup if
     * it is open; otherwise it shows the popup at the bottom centre of rootView.
     */
    void showShareDialog(ShareInfo data) {
        if(shareDialog == null){
            shareDialog = createShareDialog(this.activity, data);
        }
        if(shareDialog.isShowing()){
            shareDialog.dismiss();
            return;

        }else {
            shareDialog.showAtLocation(
                    rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            shareDialog.update();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(activity);
    }
    @Override
    protected void onResume() {
        // Re-set before super.onResume so the analytics calls below receive this instance.
        activity = this;
        super.onResume();

        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this.activity);
    }


    @Override
    public void onDestroy() {
        ActivityHelper.removeActivity(activity);

        super.onDestroy();
    }
}
