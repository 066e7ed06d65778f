/*
 * Subclass that is actually launched for the withdrawal screen. It plugs an OnViewChangedNotifier
 * into onCreate and every setContentView variant. Once the layout is set, onViewChanged assigns
 * the parent's view fields, attaches the click handlers and finally calls loadData. It also maps
 * the hardware Back key to onBackPressed on very old SDK levels.
 */
package cn.valritra.zhmm;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayApplyActivity_
    extends PayApplyActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that runs this activity's onViewChanged whenever any setContentView
     * overload completes.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap around super.onCreate registers this listener on helper. The previous
        // notifier is restored afterwards, so registrations outside this instance are not
        // captured.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // The layout is set after super.onCreate, so activity and userSession already exist when
        // onViewChanged calls loadData.
        setContentView(R.layout.app_activity_payapply);
    }

    /**
     * Only registers this activity as the view-change listener; the Bundle is not read.
     */
    private void injectAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires onViewChanged after every layout change, so the fields are re-bound and loadData
        // runs again on each call.
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below Eclair is Back turned into onBackPressed, and only for the first key event of
        // a press (repeat count 0), so holding the key triggers it once. On newer SDKs the
        // framework calls onBackPressed itself.
        if (SdkVersionHelper.getSdkInt()<Build.VERSION_CODES.ECLAIR) {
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
        // Each lookup returns null if the id is absent from the current layout; the field casts
        // assume the layout's widget types.
        bankImage = ((CircleImageView) hasViews.findViewById(R.id.bank_img));
        titleText = ((TextView) hasViews.findViewById(R.id.title));
        bankUsernameText = ((TextView) hasViews.findViewById(R.id.bank_username_tv));
        bankCardnoText = ((TextView) hasViews.findViewById(R.id.bank_cardno_tv));
        amountEdit = ((EditText) hasViews.findViewById(R.id.edit_amount_tv));
        tipsText = ((TextView) hasViews.findViewById(R.id.tips));
        saveButton = ((Button) hasViews.findViewById(R.id.btn_save));
        {
            // Click handlers are attached only when the view exists, so a layout without that
            // button fails silently.
            if (saveButton!= null) {
                saveButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PayApplyActivity_.this.submit();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.pay_record_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PayApplyActivity_.this.openPayRecord();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.backmain_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PayApplyActivity_.this.backToMain();
                    }

                }
                );
            }
        }
        // Called last, after every field assignment above, because loadData writes into tipsText
        // and amountEdit through its callbacks.
        loadData();
    }

}
