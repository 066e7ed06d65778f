/*
 * Binds the login screen's widgets and click handlers once a layout is set, on top of
 * LoginActivity. onCreate installs this instance's notifier, registers the activity as a listener
 * on it, runs the parent's onCreate, restores the previous notifier and then sets the
 * activity_login layout. Each setContentView variant fires the notifier, which calls onViewChanged
 * to look up the views, store four of them in inherited fields, attach click handlers that forward
 * to inherited methods, and finally call afterViews.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier holding the listeners registered during onCreate; setContentView tells
     * them the views are ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the previous
        // one, so the registration inside init_ lands on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps registrations made after onCreate from being added
        // to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate has finished, so the view lookup in
        // onViewChanged runs after that setup.
        setContentView(R.layout.activity_login);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the layout is inflated, so findViewById in onViewChanged can find the new
        // views; a second setContentView call binds the views and listeners again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the platform does not send the back key to onBackPressed, so a first,
        // non-repeated back press calls it here; the event still goes to super either way.
        if (SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and an id on a widget of another type makes the cast
        // throw ClassCastException.
        passwordView = ((EditText) hasViews.findViewById(R.id.edit_password));
        loginButton = ((Button) hasViews.findViewById(R.id.login));
        findPwdView = ((TextView) hasViews.findViewById(R.id.text_findpwd));
        usernameView = ((TextView) hasViews.findViewById(R.id.edit_username));
        {
            View view = hasViews.findViewById(R.id.login_taobao);
            // Views missing from the layout are skipped without error, so their actions cannot be
            // triggered.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.loginTaobao();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.login_qq);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.loginQq();
                    }

                }
                );
            }
        }
        // The two stored views are checked through their fields, while the other clickable views
        // are looked up only locally.
        if (findPwdView!= null) {
            findPwdView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.findPwd();
                }

            }
            );
        }
        if (loginButton!= null) {
            loginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LoginActivity_.this.login();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(R.id.regedit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.regedit();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.close);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.close();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.login_weixin);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.loginWeixin();
                    }

                }
                );
            }
        }
        // afterViews runs last, so it sees the fields assigned and every click handler attached.
        afterViews();
    }

}
