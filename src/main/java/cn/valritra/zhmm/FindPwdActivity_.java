package cn.valritra.zhmm;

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

public final class FindPwdActivity_
    extends FindPwdActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.app_activity_findpwd);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.findViewById(R.id.title_txt));
        backButton = ((ImageButton) hasViews.findViewById(R.id.backmain_btn));
        mobileEdit = ((EditText) hasViews.findViewById(R.id.edit_mobile));
        valcodeEdit = ((EditText) hasViews.findViewById(R.id.edit_valcode_tv));
        passwordEdit = ((EditText) hasViews.findViewById(R.id.edit_pwd));
        valcodeButton = ((TextView) hasViews.findViewById(R.id.valcode_btn));
        submitButton = ((Button) hasViews.findViewById(R.id.btn_submit));
        if (backButton!= null) {
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FindPwdActivity_.this.closeActivity();
                }

            }
            );
        }
        if (valcodeButton!= null) {
            valcodeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FindPwdActivity_.this.sendSmsCode();
                }

            }
            );
        }
        if (submitButton!= null) {
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FindPwdActivity_.this.submitReset();
                }

            }
            );
        }
        setupViews();
    }

}
