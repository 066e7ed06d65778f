/*
 * Shows a web page in an embedded web view, with a load progress bar, a button that opens a share
 * popup, custom back navigation and analytics page tracking. The view fields are filled by the
 * subclass CouponWebViewActivity_ once the layout is set, and that subclass also fills pageUrl,
 * notifyType, title and areaId from intent extras. Loading waits for the permission request with
 * code 2: PermissionUtil's callback runs initWebView, which wires the web view clients and then
 * loads pageUrl. Back handling depends on notifyType.
 */
package cn.valritra.dt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import cn.valritra.dt.view.MyWebView;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.MainActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.PermissionUtil;
import cn.valritra.zhmm.vo.ShareInfo;

import com.umeng.analytics.MobclickAgent;

public class CouponWebViewActivity extends Activity {
	/**
	 * View fields are assigned by the subclass after setContentView and stay null before that.
	 */
	public MyWebView webView;
	ProgressBar progressBar;
	public ImageButton shareButton;
	public ImageButton backButton;
	public TextView leftText;
	public TextView buyText;
	public RelativeLayout couponLayout;
	public Button refreshButton;
	View rootView;
	public TextView titleText;

    private final String pageName = "WebViewPage";
    private CouponWebViewActivity activity;

	private AppSettings userManager;

	/**
	 * String fields start empty, so when an extra is absent navigateBack falls through to its
	 * web-history branch.
	 */
	public String pageUrl = "";

	public String title = "";

	public String notifyType = "";

	public String areaId = "";

	SharePopupWindow sharePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
	}

    /**
     * Called from the subclass only after all views are bound, because initWebView uses webView,
     * progressBar, refreshButton and titleText.
     */
    protected void requestPermission() {
        // request code 2 loads the page once the permission callback fires
        PermissionUtil.requestPermission(activity, 2,
                permissionCallback);
    }

	private PermissionUtil.PermissionCallback permissionCallback = new PermissionUtil.PermissionCallback() {
		@Override
		public void onPermissionResult(int requestCode) {
			// Only code 2 is acted on; other request codes are ignored.
			switch (requestCode) {
			case 2:
				initWebView();
				break;
			}
		}
	};

	/**
	 * Wires every listener before loadUrl so the first page load already reports progress and
	 * errors; the title is set to a fixed text, whatever the title extra says.
	 */
	private void initWebView() {
		userManager = AppSettings.getInstance(activity);
		webView.setMyWebViewListener(new MyWebView.WebViewListener() {
			@Override
			public void onUrlChanged(String url) {
			}
		});

		webView.setDownloadListener(new WebDownloadListener());
		webView.requestFocus();
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Logger.debug("WebViewActivity", "onReceivedError errorCode=" + errorCode + " description=" + description
						+" failingUrl="+failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				// The button is hidden while a page loads and shown again in onPageFinished.
				refreshButton.setVisibility(View.INVISIBLE);
				Logger.debug("WebViewActivity", "onPageStarted url="
						+ url);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the web view load every link itself instead of handing it
				// to another app.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				refreshButton.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}

		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// Progress 0 shows the bar and 100 hides it; for example 0 makes it visible, 45
				// only moves it, 100 removes it from layout.
				if (progress == 0) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(progress);
				progressBar.postInvalidate();
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}

		});

		titleText.setText("券生活");


		Logger.debug("WebViewActivity", "url=" + pageUrl);
		webView.loadUrl(pageUrl);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionUtil decides the outcome and calls permissionCallback with the request code.
        PermissionUtil.onRequestPermissionsResult(activity, requestCode, permissions, grantResults, permissionCallback);
    }

	void closeActivity() {
        finish();
	}

	void onFollowClicked() {

	}

	void navigateBack() {
		// "newinfo" opens the main activity and closes this one; "coupon" or "md" only close; any
		// other value first steps back through web history and closes and opens the main activity
		// only when there is none.
		if (notifyType.equals("newinfo")) {
			Intent i = new Intent();
			i.setClass(activity, MainActivity_.class);
			activity.startActivity(i);
			activity.finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);

		} else if (notifyType.equals("coupon") || notifyType.equals("md")) {
				activity.finish();
				overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);

		} else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                activity.finish();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setClass(activity, MainActivity_.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
		}
	}

	void shareCoupon() {
		// Builds fixed share text with the active user's avatar as the image.
		ActiveUserInfo activeUser =  MainApplication.getInstance().loadActiveUser();

		ShareInfo shareinfo = new ShareInfo();
		shareinfo.imgurl = activeUser.getAvatar();
		shareinfo.linkurl = "http://api.couponlife.example/qsh/qsh.html?type=0";
		shareinfo.title = "惠享生活优惠券";
		shareinfo.content = "肯德基、麦当劳、必胜客、滴滴、美团等生活必备代金券";
		if (shareinfo != null) {
			showSharePopup(shareinfo);
		}
	}

	@Override
	public void onBackPressed() {
		// Web history is unwound first; unlike navigateBack, notifyType is ignored here.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
    }

    void showSharePopup(ShareInfo shareInfo) {
        // The popup is created once with the first ShareInfo and reused, so later calls show that
        // same content.
        if (sharePopup == null) {
            sharePopup = createSharePopup(activity, shareInfo);
        }
        // Each call toggles: a showing popup is dismissed, otherwise it is shown.
        if (sharePopup.isShowing()) {
            sharePopup.dismiss();
        } else {
            // Anchored at the bottom centre of the root layout.
            sharePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            sharePopup.update();
        }
    }

    private SharePopupWindow createSharePopup(Context context,
                                              ShareInfo shareinfo) {
        SharePopupWindow popup = new SharePopupWindow(activity, shareinfo);
        return popup;
    }

	@Override
	protected void onPause() {
		super.onPause();
        // Page end and pause pair with the start and resume calls in onResume for Umeng page
        // timing.
        MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(activity);
	}

	/**
	 * Hands any download to an outside app by viewing the URL with ACTION_VIEW.
	 */
	private class WebDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
}
