/*
 * Extends ModifyBankActivity to fill in its views and intent extras before they are used. onCreate
 * registers this object with its own notifier and copies the extras into the parent's fields, then
 * runs the parent's onCreate and sets the layout. Each setContentView overload fires the notifier,
 * which calls onViewChanged. That method looks up the inputs and title, attaches the save and back
 * handlers and ends with fillData. setIntent reloads the extras, so a new intent updates the same
 * fields.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ModifyBankActivity_
    extends ModifyBankActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The injector is made current only around initAnnotations and the parent's onCreate, so
        // the listener registration lands on this activity's notifier; the previous notifier is
        // put back right after.
        OnViewChangedNotifier previousContextAwareClassDelegate = OnViewChangedNotifier.replaceNotifier(injector);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContextAwareClassDelegate);
        // The layout is set after super.onCreate returns, so onViewChanged and fillData run only
        // once the parent has finished creating and the extras are already loaded.
        setContentView(R.layout.app_activity_modifybank);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadIntentExtras();
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below ECLAIR, a first, non-repeated press of key code 4 is routed to onBackPressed; the
        // event still reaches the superclass in every case.
        if ((SdkVersionHelper.getSdkInt() < VERSION_CODES.ECLAIR) && (keyCode == 4)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        payeeNameInput = ((EditText) hasViews.findViewById(R.id.bank_cardusername));
        titleView = ((TextView) hasViews.findViewById(R.id.title_txt));
        cardNoInput = ((EditText) hasViews.findViewById(R.id.bank_cardno));
        View view_btn_save = hasViews.findViewById(R.id.btn_save);
        // If the layout lacks btn_save, no save handler is attached and onViewChanged carries on
        // without throwing.
        if (view_btn_save!= null) {
            view_btn_save.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {

                    submitBankChange();

                }

            });
        }
        View view_backmain_btn = hasViews.findViewById(R.id.backmain_btn);
        if (view_backmain_btn!= null) {
            view_backmain_btn.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                	finishWithAnimation();
                }

            });
        }
        // fillData is called only after payeeNameInput, titleView and cardNoInput have been
        // assigned above.
        fillData();
    }

    private void loadIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        // Each field is set only when its key is present, so a missing extra leaves that field at
        // whatever value it already held.
        if (extras_ != null) {
            if (extras_.containsKey("oldcardno")) {
                oldCardNo = extras_.getString("oldcardno");
            }
            if (extras_.containsKey("amount")) {
                amount = extras_.getString("amount");
            }
            if (extras_.containsKey("payid")) {
                payId = extras_.getInt("payid");
            }
            if (extras_.containsKey("oldaccountname")) {
                accountName = extras_.getString("oldaccountname");
            }
        }
    }

    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Reading the extras again here keeps oldCardNo, amount, payId and accountName in step
        // with the newest intent.
        loadIntentExtras();
    }

}
