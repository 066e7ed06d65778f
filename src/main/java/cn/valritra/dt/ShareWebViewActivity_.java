/*
 * Subclass of ShareWebViewActivity that reads its intent extras, inflates activity_webview_share
 * and binds the views. onCreate makes helper the current OnViewChangedNotifier while initState
 * registers this activity and super.onCreate runs, restores the old notifier, then sets the
 * layout. Each setContentView overload notifies helper, which calls onViewChanged: it assigns the
 * view fields, attaches the button handlers and ends with initWebView, so the page loads only once
 * extras and views are in place.
 */
package cn.valritra.dt;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valritra.dt.view.MyWebView;
import cn.valritra.zhmm.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareWebViewActivity_
  extends ShareWebViewActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.helper);
    // loadExtras runs before super.onCreate, so url, title and notifyType are set before any view
    // binding.
    initState(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Goes through the overridden setContentView below, which triggers onViewChanged.
    setContentView(R.layout.activity_webview_share);
  }
  
  private void initState(Bundle bundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    loadExtras();
  }
  
  public void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    this.helper.notifyViewChanged(this);
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.helper.notifyViewChanged(this);
  }
  
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.helper.notifyViewChanged(this);
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Before API level 5 the back key is routed to onBackPressed here
    if ((SdkVersionHelper.getSdkInt() < 5) && 
      (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Assigned before initWebView, which uses webView, refreshButton, titleText, progressBar and
    // both invite texts directly, so those ids must exist in this layout.
    this.shareButton = ((ImageButton)hasViews.findViewById(R.id.ib_share));
    this.backButton = ((ImageButton)hasViews.findViewById(R.id.backmain_btn));
    this.refreshButton = ((Button)hasViews.findViewById(R.id.refresh_btn));
    this.progressBar = ((ProgressBar)hasViews.findViewById(R.id.web_progressbar));
    this.webView = ((MyWebView)hasViews.findViewById(R.id.webview));
    this.rootView = hasViews.findViewById(R.id.root);
    this.titleText = ((TextView)hasViews.findViewById(R.id.webview_title_txt));
    this.inviteText = ((TextView)hasViews.findViewById(R.id.tvYq));
    this.inviteDetailText = ((TextView)hasViews.findViewById(R.id.tvYqDetail));
    
    View followView = hasViews.findViewById(R.id.fllow_btn);
    // A view missing from the layout gets no handler; followView and closeView are not kept in
    // fields.
    if (followView != null) {
      followView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ShareWebViewActivity_.this.onFollowClick();
        }
      });
    }
    if (this.refreshButton != null) {
      this.refreshButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ShareWebViewActivity_.this.reloadPage();
        }
      });
    }
    if (this.backButton != null) {
      this.backButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // The on-screen back button runs exitPage, whose notifyType rules differ from the
          // hardware back key's onBackPressed.
          ShareWebViewActivity_.this.exitPage();
        }
      });
    }
    View closeView = hasViews.findViewById(R.id.close_btn);
    if (closeView != null) {
      closeView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          ShareWebViewActivity_.this.closePage();
        }
      });
    }
    // Last step, after every view field is set.
    initWebView();
  }
  
  private void loadExtras()
  {
    Bundle extras = getIntent().getExtras();
    // Absent keys leave the superclass's empty-string defaults in place.
    if (extras != null)
    {
      if (extras.containsKey("areaid")) {
        this.areaId = extras.getString("areaid");
      }
      if (extras.containsKey("url")) {
        this.url = extras.getString("url");
      }
      if (extras.containsKey("notify_type")) {
        this.notifyType = extras.getString("notify_type");
      }
      if (extras.containsKey("title")) {
        this.title = extras.getString("title");
      }
    }
  }
  
  public void setIntent(Intent name)
  {
    // The fields update, but the page already loaded by initWebView is not reloaded.
    super.setIntent(name);
    loadExtras();
  }
}
