/*
 * Hosts a WebView page. Its title bar, back behaviour and extra coupon controls depend on the
 * notifyType, title, url and areaId fields, which a subclass fills from the launching intent
 * before the views are bound. Once the views are bound, initWebView wires the WebView clients,
 * picks the title, sets up the coupon share and buy buttons, and loads url. The title-bar back
 * button goes through navigateBack and the hardware back key through onBackPressed, so the two can
 * leave the page in different ways. onResume and onPause report the page to MobclickAgent under
 * one fixed page name.
 */
package cn.valritra.dt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritra.dt.component.SharePopupWindow;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.TradeLauncher;
import cn.valritra.dt.view.MyWebView;
import cn.valritra.zhmm.LoginActivity_;
import cn.valritra.zhmm.MainActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.vo.Item;
import cn.valritra.zhmm.vo.ShareInfo;

import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends Activity {

    /**
     * The share popup is shown at the bottom centre of this view.
     */
    View rootView;
    public RelativeLayout couponLayout;
    public Button refreshButton;
    public ImageButton backMainButton;
    public TextView titleText;
    ProgressBar progressBar;
    public TextView leftText;
    public TextView buyText;
    public MyWebView webView;
    public ImageButton shareButton;

    /**
     * These default to empty strings so that the equals checks in navigateBack and initWebView
     * still work when the intent carries no matching extra.
     */
    public String title = "";
    public String notifyType = "";
    public String url = "";
    public String areaId = "";
    /**
     * Built on the first showShareDialog call and reused after that.
     */
    SharePopupWindow shareDialog;

    private final String pageName = "WebViewPage";
    private WebViewActivity activity;
    private AppSettings userSession;

    /**
     * Picks how the title-bar back button leaves, based on notifyType. "newinfo" opens
     * MainActivity_ and finishes; "coupon" and "md" just finish; "zhubi" finishes with result code
     * 109 for the caller. Any other type first steps back through WebView history, and only when
     * there is none does it finish and open MainActivity_. Every exit uses the same slide-right
     * transition.
     */
    void navigateBack() {
        if (notifyType.equals("newinfo")) {
            Intent intent = new Intent();
            intent.setClass(activity, MainActivity_.class);
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        } else if (notifyType.equals("coupon") || notifyType.equals("md")) {
            activity.finish();
            activity.overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        } else if (notifyType.equals("zhubi")) {
            // The result is set before finish so that the caller receives 109.
            setResult(109);
            activity.finish();
            activity.overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                activity.finish();
                // This branch finishes before starting MainActivity_, the reverse of the "newinfo"
                // branch.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(activity, MainActivity_.class);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        }
    }

    void reloadPage() {
        webView.reload();
    }

    void closePage() {
        finish();
    }

    void onFollowClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Self reference used by the listeners below. It must be set before initWebView runs,
        // which holds because the view binding happens after this onCreate returns.
        this.activity = this;
    }

    /**
     * Must run after the views are bound, because every view field is dereferenced here.
     * userSession is only assigned here, so the buy handler depends on this method having run.
     */
    protected void initWebView() {
        userSession = AppSettings.getInstance(activity);
        webView.setMyWebViewListener(new MyWebView.WebViewListener() {

            @Override
            public void onUrlChanged(String surl) {

            }
        });

        webView.setDownloadListener(new DownloadHandler());

        webView.requestFocus();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                Logger.debug("WebViewActivity", "onReceivedError errorCode="
                        + errorCode + " description=" + description
                        + " failingUrl=" + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The refresh button is hidden while a page loads and shown again in
                // onPageFinished, so it is offered only between loads.
                refreshButton.setVisibility(View.INVISIBLE);
                Logger.debug("WebViewActivity", "onPageStarted url=" + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load each clicked link itself instead of
                // passing it to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                refreshButton.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is shown when progress starts at 0 and hidden at 100. Values in between
                // only advance it, so a load that never reaches 100 leaves the bar visible.
                if (newProgress == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                progressBar.postInvalidate();
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // A non-empty title always wins. The coupon controls below are therefore set up only when
        // the title extra is empty and notifyType is "coupon".
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else if (notifyType.equals("newinfo")) {
            titleText.setText("消息中心");
        } else if (notifyType.equals("coupon")) {
            titleText.setText("优惠券");
            couponLayout.setVisibility(View.VISIBLE);
            leftText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

            // Coupon mode reads a serialized Item from the "item" extra. Both the share and the
            // buy handler use it when tapped.
            final Item item=(Item) this.getIntent().getSerializableExtra("item");
            shareButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShareInfo info = new ShareInfo();
                    info.imgurl = item.imageurl;
                    info.linkurl = "http://api.coupons.example/share/coupon?openiid="
                            + item.openiid;
                    info.title = "点击领取 " + item.couponamount + "元 天猫券";
                    info.content = item.title;
                    if (info != null) {
                        showShareDialog(info);
                    }
                }
            });
            // 立即购买
            buyText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A user who is not logged in is sent to the login screen with loginType "0".
                    // This handler does not continue the purchase afterwards.
                    if (!userSession.isLoginFlag()) {
                        Intent intent = new Intent();
                        intent.putExtra("loginType", "0");
                        intent.setClass(activity, LoginActivity_.class);
                        activity.startActivity(intent);
                    } else {
                        // A uselinkurl of 0 opens the item detail by openiid and advdesc; any
                        // other value opens the item's own linkurl. Both calls pass commissionrate
                        // as a string, plus areaId.
                        if (item.uselinkurl == 0) {
                            TradeLauncher.openDetailWithLoginCheck(activity, v,
                                    ""+item.commissionrate, item.advdesc, item.openiid,areaId);
                        } else {
                            TradeLauncher.openItemWithLoginCheck(activity,
                                    item.linkurl, item.commissionrate+"", item.openiid,
                                    areaId);
                        }
                    }
                }
            });
        } else if (notifyType.equals("md")) {
            titleText.setText("免单说明");
        } else if (notifyType.equals("zhuanqu")) {
            titleText.setText(title);
        }

        Logger.debug("WebViewActivity", "url=" + url);
        // The page is loaded only after the clients are installed, so the first load already
        // triggers the progress and refresh-button callbacks.
        webView.loadUrl(url);
    }

    /**
     * Toggles the popup. The first call builds it from the given info; later calls reuse that same
     * popup and ignore their own info argument, showing it when hidden and dismissing it when
     * shown.
     */
    void showShareDialog(ShareInfo info) {
        if (shareDialog == null) {
            shareDialog = createShareDialog(activity, info);
        }
        if (shareDialog.isShowing()) {
            shareDialog.dismiss();
        } else {
            shareDialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0, 0);
            shareDialog.update();
        }
    }

    private SharePopupWindow createShareDialog(
            final Context context, ShareInfo info) {
        return new SharePopupWindow(activity, info);
    }

    // 重写Android返回按钮
    @Override
    public void onBackPressed() {
        // Unlike navigateBack, the hardware back key ignores notifyType. It steps back through web
        // history, or otherwise just finishes, without opening MainActivity_ or setting a result.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            activity.overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        }
    }

    /**
     * DownloadListener
     */
    private class DownloadHandler implements DownloadListener {
        /**
         * Hands every download URL to an ACTION_VIEW intent so that another app handles it. The
         * user agent, MIME type and length are ignored.
         */
        @Override
        public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd pairs with onPageStart in onResume, so each visible stretch of the page is
        // counted under pageName.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(activity);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
