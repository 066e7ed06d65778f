/*
 * Subclass of SettingActivity that inflates the settings layout, binds its views to the parent's
 * fields and wires each clickable view to the matching parent method. onCreate makes this class's
 * notifier current while registering itself as a listener, so every setContentView variant
 * afterwards triggers onViewChanged. onViewChanged looks up the views, attaches click listeners
 * and calls refreshSwitches last, so the switch icons and title reflect the stored user.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingActivity_ extends SettingActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Owns this instance's listener; every setContentView override notifies only through it.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around super.onCreate so the listener registration lands on
        // viewHelper; the previous notifier is restored right after.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initHelperListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Inflating here, after the parent's onCreate, means prefs and activity are ready when
        // onViewChanged fires.
        setContentView(R.layout.app_activity_setting);
    }

    private void initHelperListener(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just made viewHelper.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView override notifies after the parent call, so the views exist when
        // onViewChanged looks them up.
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
        // On SDK levels below 5, the first back key press is routed to onBackPressed; the key
        // event is still passed on to the parent.
        if ((SdkVersionHelper.getSdkInt() < 5)
            && (keyCode == KeyEvent.KEYCODE_BACK)
            && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These three fields are assigned before any listener is set, so the parent's toggle and
        // refresh methods can use them.
        orderPushSwitch = ((CheckBox) hasViews.findViewById(R.id.getuiset));
        commissionSwitch = ((CheckBox) hasViews.findViewById(R.id.showcomminssionbox));
        titleText = ((TextView) hasViews.findViewById(R.id.title_txt));
        View _myinfo = hasViews.findViewById(R.id.myinfo);
        // A listener is attached only when the view exists in the current layout; missing ids are
        // skipped.
        if (_myinfo!= null) {
            _myinfo .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.openMyAccount();
                }
            });
        }

        if (commissionSwitch!= null) {
            commissionSwitch .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.toggleProfitSwitch();
                }
            });
        }

        View _backmainBtn = hasViews.findViewById(R.id.backmain_btn);
        if (_backmainBtn!= null) {
            _backmainBtn .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.backToMain();
                }
            });
        }
        View _modpwd = hasViews.findViewById(R.id.modpwd);
        if (_modpwd!= null) {
            _modpwd .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.openUpdatePassword();
                }
            });
        }

        if (orderPushSwitch!= null) {
            orderPushSwitch .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.toggleOrderPush();
                }
            });
        }
        View _logout = hasViews.findViewById(R.id.out_login);
        if (_logout!= null) {
            _logout .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.logout2();
                }
            });
        }
        View _updateversion = hasViews.findViewById(R.id.update_version);
        if (_updateversion!= null) {
            _updateversion .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.checkUpdate();
                }
            });
        }

        // Runs last because it reads orderPushSwitch, commissionSwitch and titleText and needs all
        // three bound.
        this.refreshSwitches();
    }

}
