/*
 * Activity hosting a MyWebView that loads url, tracks load progress and offers a share popup built
 * from a server reply. A subclass fills url, title, notifyType and the view fields and then calls
 * initWebView, which needs them all: it sets the web clients, picks pageArea from the logged-in
 * user's level, wires the two invite texts and finally loads the page. Leaving goes through
 * exitPage or onBackPressed, which both walk back the web history first. onResume and onPause
 * report one fixed page name to MobclickAgent.
 */
package cn.valritra.dt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.component.SharePopupWindow;
import cn.valritra.dt.view.MyWebView;
import cn.valritra.zhmm.MainActivity_;
import cn.valritra.zhmm.MyAgentActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.ShareInfo;

import com.umeng.analytics.MobclickAgent;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ShareWebViewActivity
  extends Activity
{
  /**
   * The empty defaults let exitPage call notifyType.equals even when no extra was supplied.
   */
  public String url = "";
  public String title = "";
  public String notifyType = "";
  public String areaId = "";
  public ImageButton backButton;
  public Button refreshButton;
  public TextView inviteText;
  public TextView inviteDetailText;
  public ImageButton shareButton;
  public MyWebView webView;
  /**
   * Sent as "pagearea" in the share request: "1" by default or for a user of level 0, "2" for any
   * other level.
   */
  String pageArea = "1";
  /**
   * Set to this in onCreate; used as the Context for intents, popups and AppSettings.
   */
  private ShareWebViewActivity activity;
  SharePopupWindow sharePopup;
  View rootView;
  ProgressBar progressBar;
  private final String pageName = "WebViewPage";
  public TextView titleText;
  private AppSettings userSession;
  
  void exitPage()
  {
    // notifyType picks the exit: "newinfo" opens MainActivity_ and finishes; "coupon" or "md" only
    // finish; anything else, e.g. the default "", walks back in web history first.
    if (this.notifyType.equals("newinfo"))
    {
      Intent intent = new Intent();
      intent.setClass(this.activity, MainActivity_.class);
      this.activity.startActivity(intent);
      this.activity.finish();
      overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
    else if ((this.notifyType.equals("coupon")) || (this.notifyType.equals("md")))
    {
      this.activity.finish();
      overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
    else
    {
      // Step back through the web history; only return to the main tabs when it is empty
      if (this.webView.canGoBack()) {
        this.webView.goBack();
      } else {
        this.activity.finish();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClass(this.activity, MainActivity_.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
      }
    }
  }
  
  void reloadPage()
  {
    this.webView.reload();
  }
  
  void closePage()
  {
    finish();
  }
  
  /**
   * Click target for the follow view; it does nothing.
   */
  void onFollowClick() {}
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.activity = this;
  }
  
  protected void initWebView()
  {
    this.userSession = AppSettings.getInstance(this.activity);
    this.webView.setMyWebViewListener(new MyWebView.WebViewListener()
    {
      @Override
      public void onUrlChanged(String url) {}
    });
    // Downloads are not fetched inside the WebView; UrlDownloadListener passes the URL on to
    // another app.
    this.webView.setDownloadListener(new UrlDownloadListener());
    this.webView.requestFocus();
    this.webView.setWebViewClient(new WebViewClient()
    {
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
      {
        Logger.debug("WebViewActivity", "onReceivedError errorCode=" + errorCode + " description=" + description + " failingUrl=" +failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
      }
      
      public void onPageStarted(WebView view, String url, Bitmap favicon)
      {
        // 4 is View.INVISIBLE: the refresh button is hidden while a page loads and shown again
        // with 0 (VISIBLE) in onPageFinished.
        ShareWebViewActivity.this.refreshButton.setVisibility(4);
        Logger.debug("WebViewActivity", "onPageStarted url=" + url);
        super.onPageStarted(view, url, favicon);
      }
      
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        // Returning false lets the WebView load every link itself.
        return false;
      }
      
      public void onPageFinished(WebView view, String url)
      {
        ShareWebViewActivity.this.refreshButton.setVisibility(0);
        
        super.onPageFinished(view, url);
      }
    });
    this.webView.setWebChromeClient(new WebChromeClient()
    {
      public void onProgressChanged(WebView view, int newProgress)
      {
        super.onProgressChanged(view, newProgress);
        // Progress 0 shows the bar and 100 hides it (8, GONE); a value such as 40 only moves the
        // bar and leaves its visibility as it was.
        if (newProgress == 0) {
          ShareWebViewActivity.this.progressBar.setVisibility(0);
        }
        ShareWebViewActivity.this.progressBar.setProgress(newProgress);
        ShareWebViewActivity.this.progressBar.postInvalidate();
        if (newProgress == 100) {
          ShareWebViewActivity.this.progressBar.setVisibility(8);
        }
      }
    });
    this.titleText.setText(this.title);
    // When nobody is logged in, pageArea keeps its current value.
    if (this.userSession.isLoginFlag()) {
      if (MainApplication.getInstance().loadActiveUser().getUserlevel() == 0) {
        this.pageArea = "1";
      } else {
        this.pageArea = "2";
      }
    }
    this.inviteText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        RequestParams requestParams = new RequestParams();
        requestParams.put("pagearea", ShareWebViewActivity.this.pageArea);
        // Failures are ignored, so no popup appears when the request fails.
        ApiClient.getInstance().request("/dt/share", requestParams, new JsonResponseHandler()
        {
          @Override
          public void onFailure(int statusCode, String responseText) {}
          
          @Override
          public void onSuccess(int statusCode, JSONObject responseText)
          {
            ShareInfo info = JsonUtil.fromJson(responseText.toString(), ShareInfo.class);
            // A null or empty linkurl falls back to the share URL stored in AppSettings; the
            // phonetype, market and clientversion parameters are then appended with "&" in both
            // cases.
            if ((info.linkurl == null) || ("".equals(info.linkurl))) {
              info.linkurl = ShareWebViewActivity.this.userSession.getShareUrl();
            }
            info.linkurl = (info.linkurl + "&phonetype=android&market=" + MainApplication.marketChannel + "&clientversion=2.1.6");
            if (info != null) {
              ShareWebViewActivity.this.showSharePopup(info);
            }
          }
        });
      }
    });
    this.inviteDetailText.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClass(ShareWebViewActivity.this.activity, MyAgentActivity_.class);
        ShareWebViewActivity.this.startActivity(intent);
        if (Build.VERSION.SDK_INT >= 5) {
          ShareWebViewActivity.this.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
      }
    });
    Logger.debug("WebViewActivity", "url=" + this.url);
    // Loading comes last, after both clients are set, so the first page's callbacks reach them.
    this.webView.loadUrl(this.url);
  }
  
  void showSharePopup(ShareInfo info)
  {
    // The popup is built once, from the first ShareInfo; later calls reuse it and do not use their
    // info argument.
    if (this.sharePopup == null) {
      this.sharePopup = createSharePopup(this.activity, info);
    }
    // Acts as a toggle: a showing popup is dismissed; otherwise it is shown over rootView with
    // gravity 81, i.e. Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL.
    if (this.sharePopup.isShowing())
    {
      this.sharePopup.dismiss();
    }
    else
    {
      this.sharePopup.showAtLocation(this.rootView, 81, 0, 0);
      
      this.sharePopup.update();
    }
  }
  
  private SharePopupWindow createSharePopup(Context context, ShareInfo info)
  {
    SharePopupWindow menuWindow = new SharePopupWindow(this.activity, info);
    // Focusable so the popup takes touches and the back key while it is shown.
    menuWindow.setFocusable(true);
    return menuWindow;
  }
  
  public void onBackPressed()
  {
    // Same history walk as exitPage's last branch, but finishing here does not reopen
    // MainActivity_.
    if (this.webView.canGoBack())
    {
      this.webView.goBack();
    }
    else
    {
      finish();
      overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  protected void onPause()
  {
    super.onPause();
    // The page name matches the one passed to onPageStart in onResume, so start and end pair up.
    MobclickAgent.onPageEnd("WebViewPage");
    MobclickAgent.onPause(this.activity);
  }
  
  protected void onResume()
  {
    super.onResume();
    MobclickAgent.onPageStart("WebViewPage");
    MobclickAgent.onResume(this.activity);
  }
  
  // Hands downloads over to an external viewer
  private class UrlDownloadListener
    implements DownloadListener
  {
    private UrlDownloadListener() {}
    
    public void onDownloadStart(String url, String contentDisposition, String userAgent, String mimetype, long contentLength)
    {
      // Only the URL is used; content disposition, user agent, MIME type and length are ignored.
      Uri uri = Uri.parse(url);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      ShareWebViewActivity.this.startActivity(intent);
    }
  }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
