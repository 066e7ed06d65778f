/*
 * Subclass of ShareActivity that inflates the share layout, binds the title, root view and rules
 * link into the parent's fields, and attaches click listeners that call the parent's navigation
 * and share methods. onCreate makes its own notifier current while registering as a listener,
 * restores the previous one, then sets the content view, which fires onViewChanged. initViews runs
 * last there, after every field it reads is bound.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareActivity_ extends ShareActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap keeps the listener registration on this instance's notifier; the previous
        // notifier is restored straight after the parent's onCreate.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initHelperListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Set after the parent's onCreate, so activity and prefs are ready when onViewChanged
        // fires.
        setContentView(R.layout.app_activity_share);
    }

    private void initHelperListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView form notifies after inflating, so onViewChanged finds the views of
        // the new layout.
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, the first back key press is sent to onBackPressed, and the event is
        // still handed to the parent.
        if ((SdkVersionHelper.getSdkInt() < 5)
            && (keyCode == KeyEvent.KEYCODE_BACK)
            && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleText = ((TextView) hasViews.findViewById(R.id.title_txt));
        // rootView is the popup anchor used by showShareDialog, so it is bound here before any
        // share click.
        rootView = ((View) hasViews.findViewById(R.id.root));
        rulesLink = ((TextView) hasViews.findViewById(R.id.sharegz));
        View _backmainBtn = hasViews.findViewById(R.id.backmain_btn);
        // Each listener is attached only when its view exists in the layout.
        if (_backmainBtn!= null) {
            _backmainBtn .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareActivity_.this.backToMain();
                }
            });
        }

        View _qrcodelayout = hasViews.findViewById(R.id.qr_layout);
        if (_qrcodelayout!= null) {
            _qrcodelayout .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareActivity_.this.openQrCode();
                }
            });
        }

        View _sharelayout = hasViews.findViewById(R.id.share_layout);
        if (_sharelayout!= null) {
            _sharelayout .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareActivity_.this.shareClick();
                }
            });
        }

        if (rulesLink!= null) {
            rulesLink .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareActivity_.this.openRules();
                }
            });
        }

        // Needs titleText and rulesLink already bound, which is why it runs after the lookups.
        this.initViews();
    }

}
