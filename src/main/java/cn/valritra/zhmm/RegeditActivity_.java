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

public final class RegeditActivity_
    extends RegeditActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.app_activity_regedit);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.findViewById(R.id.title_txt));
        backButton = ((ImageButton) hasViews.findViewById(R.id.backmain_btn));
        valcodeButton = ((TextView) hasViews.findViewById(R.id.valcode_btn));
        registerButton = ((Button) hasViews.findViewById(R.id.regedit_btn));
        valcodeInput = ((EditText) hasViews.findViewById(R.id.edit_valcode_tv));
        mobileLabel = ((TextView) hasViews.findViewById(R.id.mobile_tv));
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegeditActivity_.this.closeActivity();
                }

            }
            );
        }
        if (valcodeButton != null) {
            valcodeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegeditActivity_.this.resendSmsCode();
                }

            }
            );
        }
        if (registerButton != null) {
            registerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RegeditActivity_.this.submitRegistration();
                }

            }
            );
        }
        setupViews();
    }

    private void loadIntentExtras() {
        Intent intent_ = getIntent();
        Bundle extras = intent_.getExtras();
        if (extras!= null) {
            if (extras.containsKey("loginType")) {
                loginType = ((int) extras.getInt("loginType"));
            }
            if (extras.containsKey("accessToken")) {
                accessToken = extras.getString("accessToken");
            }
            if (extras.containsKey("uid")) {
                uid = extras.getString("uid");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadIntentExtras();
    }

}
