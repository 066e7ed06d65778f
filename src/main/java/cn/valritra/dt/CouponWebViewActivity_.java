/*
 * Subclass that binds views, attaches click handlers and reads intent extras for
 * CouponWebViewActivity using AndroidAnnotations' view-change notifier. onCreate registers this
 * activity as a listener and reads extras before the base onCreate, then sets the layout;
 * setContentView notifies the listener, so onViewChanged looks up every view, attaches handlers
 * and calls requestPermission, which leads to the page load. setIntent reads the extras again.
 */
package cn.valritra.dt;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritra.dt.view.MyWebView;
import cn.valritra.zhmm.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("all")
public final class CouponWebViewActivity_ extends CouponWebViewActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the registration in init_ attaches to
        // it; the previous notifier is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so view fields are still null while the base onCreate runs.
        setContentView(R.layout.activity_webview_coupon);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so views are rebound whichever one is used.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the back key is routed to onBackPressed by hand, since the platform only
        // calls it from API 5 on.
        if ((SdkVersionHelper.getSdkInt()< 5) && (keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is missing from the layout; click handlers are only
        // attached to views that were found.
        webView = ((MyWebView) hasViews.findViewById(R.id.webview));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.web_progressbar));
        shareButton = ((ImageButton) hasViews.findViewById(R.id.ib_share));
        backButton = ((ImageButton) hasViews.findViewById(R.id.backmain_btn));
        leftText = ((TextView) hasViews.findViewById(R.id.tvleft));
        buyText = ((TextView) hasViews.findViewById(R.id.tv_buy));
        couponLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_coupon));
        refreshButton = ((Button) hasViews.findViewById(R.id.refresh_btn));
        rootView = hasViews.findViewById(R.id.root);
        titleText = ((TextView) hasViews.findViewById(R.id.webview_title_txt));
        View view_close_btn = hasViews.findViewById(R.id.close_btn);
        if (view_close_btn!= null) {
            view_close_btn.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponWebViewActivity_.this.closeActivity();
                }

            }
            );
        }
        if (backButton!= null) {
            backButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponWebViewActivity_.this.navigateBack();
                }

            }
            );
        }
        View view_fllow_btn = hasViews.findViewById(R.id.fllow_btn);
        if (view_fllow_btn!= null) {
            view_fllow_btn.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponWebViewActivity_.this.onFollowClicked();
                }

            }
            );
        }
        if (refreshButton!= null) {
            refreshButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The refresh button's click opens the share popup.
                    CouponWebViewActivity_.this.shareCoupon();
                }

            }
            );
        }
        // Requested only after all fields are bound, since the permission callback loads the page
        // using them.
        requestPermission();
    }

    private void readExtras() {
        // Only keys present in the extras replace the field defaults; an intent carrying only
        // "url" leaves notifyType empty.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("notify_type")) {
                notifyType = extras_.getString("notify_type");
            }
            if (extras_.containsKey("areaid")) {
                areaId = extras_.getString("areaid");
            }
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
            if (extras_.containsKey("url")) {
                pageUrl = extras_.getString("url");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading updates the fields but does not reload the page.
        readExtras();
    }

}
