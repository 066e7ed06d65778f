/*
 * Inflates the first registration layout, binds its edits, buttons, title and password checkbox to
 * the parent's fields, and copies uid, accessToken and loginType from the intent extras. onCreate
 * installs this instance's notifier while registering the listener and reading extras, runs the
 * parent onCreate, restores the previous notifier and then sets the layout. Every setContentView
 * fires onViewChanged, which wires the back and register buttons and then sets up the password
 * toggle, and setIntent re-reads the extras whenever the intent is replaced.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Regedit1Activity_
    extends Regedit1Activity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier whose only listener is this activity, fired after each setContentView.
     */
    private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped only for registration and the parent onCreate, and the
        // previous one is restored afterwards.
        OnViewChangedNotifier previousBindingHelper = OnViewChangedNotifier.replaceNotifier(bindingHelper);
        registerBindings(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousBindingHelper);
        setContentView(R.layout.activity_regedit1);
    }

    private void registerBindings(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        // Extras are read before the parent onCreate and before the layout is set, so uid,
        // accessToken and loginType hold the caller's values before the user can submit.
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindingHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindingHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindingHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key; below platform level 5 a first, non-repeated press is sent
        // to onBackPressed.
        if ((SdkVersionHelper.getSdkInt()<5)&&((keyCode == 4)&&(event.getRepeatCount() == 0))) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        backButton = ((ImageButton) hasViews.findViewById(R.id.backmain_btn));
        mobileEdit = ((EditText) hasViews.findViewById(R.id.edit_mobile_tv));
        passwordEdit = ((EditText) hasViews.findViewById(R.id.edit_password_tv));
        registerButton = ((Button) hasViews.findViewById(R.id.regedit_btn));
        codeEdit = ((EditText) hasViews.findViewById(R.id.edit_code_tv));
        titleText = ((TextView) hasViews.findViewById(R.id.title_txt));
        showPasswordCheck = ((CheckBox) hasViews.findViewById(R.id.btn_dispaly_password));
        // The buttons are bound straight to fields and null-checked, so a layout without the back
        // or register button just gets no listener.
        if (backButton!= null) {
            backButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    closeActivity();
                }

            }
            );
        }
        if (registerButton!= null) {
            registerButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    submitRegistration();
                }

            }
            );
        }
        // Runs last, because it needs titleText, showPasswordCheck and passwordEdit to be bound
        // already.
        setupPasswordToggle();
    }

    /**
     * Copies only the keys that are present: absent keys keep their current values, and with no
     * extras nothing changes. mobile and password are not read here.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return ;
        }
        if (extras_.containsKey("accessToken")) {
            accessToken = extras_.getString("accessToken");
        }
        if (extras_.containsKey("loginType")) {
            loginType = extras_.getInt("loginType");
        }
        if (extras_.containsKey("uid")) {
            uid = extras_.getString("uid");
        }
    }

    /**
     * Re-reads the extras when a new intent replaces the current one, so the fields follow the
     * latest intent, while keys missing from it keep their earlier values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

}
