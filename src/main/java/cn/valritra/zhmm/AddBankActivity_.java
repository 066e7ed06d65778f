/*
 * Binds the add-account layout to the parent's view fields and click handlers so the parent's
 * logic runs against real views. onCreate swaps in this instance's notifier, registers itself,
 * runs the parent onCreate, restores the previous notifier, and then sets the layout. Every
 * setContentView overload fires the notifier, which calls onViewChanged. That method looks up the
 * views, wires the save and back buttons, and finally calls initViews.
 */
package cn.valritra.zhmm;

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

public final class AddBankActivity_
        extends AddBankActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to surround the parent onCreate so that a listener registered during it
        // attaches to this instance's notifier and not another activity's.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because the layout is set after the parent onCreate, parent fields such as the network
        // checker already exist when initViews runs.
        setContentView(R.layout.app_activity_addbank);
    }

    private void injectState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform version 5 the framework does not route the back key to onBackPressed, so
        // key code 4 with no repeat is sent there by hand. Newer versions skip this block.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == 4 && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.cardUserNameEdit = ((EditText) hasViews.findViewById(R.id.bank_cardusername));
        this.cardNoEdit = ((EditText) hasViews.findViewById(R.id.bank_cardno));
        this.titleText = ((TextView) hasViews.findViewById(R.id.title_txt));
        View view_btn_save = hasViews.findViewById(R.id.btn_save);
        // A layout without these ids leaves the buttons unbound instead of failing.
        if (view_btn_save != null) {
            view_btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddBankActivity_.this.saveBankAccount();
                }
            });
        }
        View view_backmain_btn = hasViews.findViewById(R.id.backmain_btn);
        if (view_backmain_btn != null) {
            view_backmain_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddBankActivity_.this.closeActivity();
                }
            });
        }
        // Runs last so the title and edit fields it touches are already assigned.
        this.initViews();
    }

}
