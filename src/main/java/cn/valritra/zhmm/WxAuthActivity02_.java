/*
 * Binds the views and click handlers of WxAuthActivity02 once its layout is set. onCreate installs
 * its own OnViewChangedNotifier while the superclass onCreate runs, so the listener registered in
 * initAnnotations lands on that notifier, then restores the previous notifier and sets the layout.
 * Each setContentView override calls notifyViewChanged, which calls onViewChanged back.
 * onViewChanged looks up the two edit fields and the title, wires the back and next buttons and
 * calls setupTitle.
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

public final class WxAuthActivity02_
    extends WxAuthActivity02
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // The view fields stay null until this call, because the layout, and with it
        // onViewChanged, comes only after super.onCreate has returned.
        setContentView(R.layout.app_activity_auth_wx02);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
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
        // Below SDK level 5 the back key is mapped to onBackPressed here, and only for the first
        // event of a press (repeat count 0), so holding the key does not repeat it; the event is
        // still passed on to super.
        if ((SdkVersionHelper.getSdkInt() < 5)
            && (keyCode == KeyEvent.KEYCODE_BACK)
            && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        passwordEdit = ((EditText) hasViews.findViewById(R.id.edit_pwd));
        mobileEdit = ((EditText) hasViews.findViewById(R.id.edit_mobile));
        titleView = ((TextView) hasViews.findViewById(R.id.title_txt));
        {
            View view = hasViews.findViewById(R.id.backmain_btn);
            // A layout without this id leaves the button without a handler instead of throwing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        closePage();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_next);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        goNext();
                    }

                }
                );
            }
        }
        setupTitle();
    }

}
