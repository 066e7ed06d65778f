/*
 * Binds the views, intent extras and click handlers of WxAuthActivity03. initAnnotations runs
 * before the superclass onCreate, so loginType, userId and accessToken are already read and the
 * view listener is registered on this class's notifier. After super.onCreate has read mobile and
 * password, setContentView triggers onViewChanged. onViewChanged finds six views, wires the
 * submit, resend and back actions and then calls showMobile, which starts the first SMS request.
 * setIntent reloads the same three extras.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WxAuthActivity03_
    extends WxAuthActivity03
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // The layout must come after super.onCreate: onViewChanged ends in showMobile, which needs
        // mobile to be set.
        setContentView(R.layout.app_activity_auth_wx03);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged((HasViews) this);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Below SDK level 5 the first back-key event of a press is sent to onBackPressed by hand;
        // the event still goes to super afterwards.
        if ((SdkVersionHelper.getSdkInt() < 5)
            && (keyCode == KeyEvent.KEYCODE_BACK)
            && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mobileText = ((TextView) hasViews.findViewById(R.id.wxmobile_tv));
        wxButton = ((Button) hasViews.findViewById(R.id.wx_btn));
        backButton = ((ImageButton) hasViews.findViewById(R.id.backmain_btn));
        titleText = ((TextView) hasViews.findViewById(R.id.title_txt));
        valcodeEdit = ((EditText) hasViews.findViewById(R.id.wxedit_valcode_tv));
        // This text view is both the countdown display and the resend button.
        countdownText = ((TextView) hasViews.findViewById(R.id.wxvalcode_btn));
        {
            // Each handler is attached only if its view exists in the layout.
            if (wxButton!= null) {
                wxButton.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        submitAuth();
                    }

                }
                );
            }
        }
        {
            if (countdownText!= null) {
                countdownText.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        onResendClick();
                    }

                }
                );
            }
        }
        {
            if (backButton!= null) {
                backButton.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        finishWithAnim();
                    }

                }
                );
            }
        }
        // Runs last because it writes to titleText and mobileText, which are assigned above.
        showMobile();
    }

    private void loadExtras() {
        // Each key is read only when present, so a missing key leaves the field's current value, 0
        // or null at first; mobile and pwd are read by the superclass instead.
        Bundle extras = getIntent().getExtras();
        if (extras!= null) {
            if (extras.containsKey("loginType")) {
                loginType = extras.getInt("loginType");
            }
            if (extras.containsKey("uid")) {
                userId = extras.getString("uid");
            }
            if (extras.containsKey("accessToken")) {
                accessToken = extras.getString("accessToken");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent refreshes these three fields only, not mobile or password.
        super.setIntent(newIntent);
        loadExtras();
    }

}
