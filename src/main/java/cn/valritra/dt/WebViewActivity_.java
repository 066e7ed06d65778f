/*
 * Fills WebViewActivity's fields from the intent extras and from the activity_webview layout, then
 * starts the page. onCreate loads the extras, runs the parent onCreate, and only then sets the
 * layout. Setting the layout fires onViewChanged, which binds the views, attaches the click
 * handlers and finally calls initWebView. As a result, url, title and notifyType are already in
 * place when the page loads.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritra.dt.view.MyWebView;
import cn.valritra.zhmm.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewActivity_
    extends WebViewActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed only for the span of initialisation, so the registration made
        // there goes to this activity's own injectionHelper. The previous notifier is restored
        // straight after.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // The layout is set last, so super.onCreate has already stored the activity reference that
        // initWebView uses.
        setContentView(R.layout.activity_webview);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the content is set. Replacing the content
        // therefore re-runs onViewChanged, and with it initWebView, which loads url again.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the platform does not route the back key to onBackPressed, so the
        // first non-repeated press is forwarded by hand. The event still continues to the default
        // handling.
        if ((SdkVersionHelper.getSdkInt() < 5)
            && (keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Views missing from the layout come back null. The close, refresh, back and follow
        // buttons are wired only when found, but initWebView needs the remaining fields to be
        // present.
        couponLayout = ((RelativeLayout) finder.findViewById(R.id.rl_coupon));
        shareButton = ((ImageButton) finder.findViewById(R.id.ib_share));
        webView = ((MyWebView) finder.findViewById(R.id.webview));
        refreshButton = ((Button) finder.findViewById(R.id.refresh_btn));
        backMainButton = ((ImageButton) finder.findViewById(R.id.backmain_btn));
        buyText = ((TextView) finder.findViewById(R.id.tv_buy));
        rootView = finder.findViewById(R.id.root);
        titleText = ((TextView) finder.findViewById(R.id.webview_title_txt));
        progressBar = ((ProgressBar) finder.findViewById(R.id.web_progressbar));
        leftText = ((TextView) finder.findViewById(R.id.tvleft));
        {
            View view = finder.findViewById(R.id.close_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WebViewActivity_.this.closePage();
                    }

                });
            }
        }
        if (refreshButton!= null) {
            refreshButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WebViewActivity_.this.reloadPage();
                }

            });
        }
        if (backMainButton!= null) {
            backMainButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WebViewActivity_.this.navigateBack();
                }

            });
        }
        {
            View view = finder.findViewById(R.id.fllow_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        WebViewActivity_.this.onFollowClick();
                    }

                });
            }
        }
        initWebView();
    }

    /**
     * Each field is replaced only when its key is present, so any absent key keeps the
     * empty-string default.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
            if (extras_.containsKey("notify_type")) {
                notifyType = extras_.getString("notify_type");
            }
            if (extras_.containsKey("url")) {
                url = extras_.getString("url");
            }
            if (extras_.containsKey("areaid")) {
                areaId = extras_.getString("areaid");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }
}
