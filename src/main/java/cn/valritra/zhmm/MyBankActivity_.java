/*
 * Extends MyBankActivity to bind its view fields and click handlers once the layout is set.
 * onCreate makes its own notifier current around the parent's onCreate, then restores the previous
 * one and sets app_activity_mybank_select. Each setContentView overload fires the notifier, so
 * onViewChanged looks up the card number, account name, title and edit layout, attaches the back
 * and edit handlers, and calls initViews.
 */
package cn.valritra.zhmm;

import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyBankActivity_
    extends MyBankActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The injector is current only while initAnnotations registers this listener and the
        // parent's onCreate runs.
        OnViewChangedNotifier previousContextAwareClassDelegate = OnViewChangedNotifier.replaceNotifier(injector);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContextAwareClassDelegate);
        // Set after super.onCreate so activity and sessionManager exist before initViews triggers
        // loadBankCard.
        setContentView(R.layout.app_activity_mybank_select);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        // Below ECLAIR, a first, non-repeated press of key code 4 calls onBackPressed; the
        // superclass still handles the event.
        if ((SdkVersionHelper.getSdkInt() < VERSION_CODES.ECLAIR) && (keyCode == 4)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cardNoText = ((TextView) hasViews.findViewById(R.id.bank_cardno_tv));
        editLayout = ((LinearLayout) hasViews.findViewById(R.id.edit_layout));
        titleText = ((TextView) hasViews.findViewById(R.id.title_txt));
        accountNameText = ((TextView) hasViews.findViewById(R.id.bank_username_tv));
        View view_backmain_btn = hasViews.findViewById(R.id.backmain_btn);
        if (view_backmain_btn!= null) {
            view_backmain_btn.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                	closePage();
                }

            });
        }
        // editLayout is the field assigned just above; tapping it opens showBankPicker, and no
        // handler is attached when the layout lacks it.
        if (editLayout!= null) {
            editLayout.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {

                    showBankPicker();

                }

            });
        }
        // Called last, since initViews uses titleText and the load's success handler writes to
        // accountNameText and cardNoText.
        initViews();
    }

}
