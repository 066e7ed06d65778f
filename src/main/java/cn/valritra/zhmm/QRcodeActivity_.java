/*
 * Inflates the QR invite layout, looks up its views into the parent's fields and wires three click
 * targets to sharing, saving and closing. onCreate swaps in this instance's notifier so that the
 * listener registration lands on it, runs the parent onCreate, restores the previous notifier, and
 * only then sets the layout. Each setContentView overload fires the notifier, which calls
 * onViewChanged back on this object, so view lookup and refreshInviteView run again on every
 * content change.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QRcodeActivity_
    extends QRcodeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that holds this activity as its listener and is fired after each
     * setContentView.
     */
    private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only around registration and the parent onCreate, so
        // listeners registered in that window attach to this instance, and the previous global
        // notifier is put back afterwards.
        OnViewChangedNotifier previousBindingHelper = OnViewChangedNotifier.replaceNotifier(bindingHelper);
        registerBindings(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousBindingHelper);
        // The layout is set after the parent onCreate, so fields the parent assigns there, such as
        // activity and networkHelper, already exist when onViewChanged triggers the first refresh.
        setContentView(R.layout.app_activity_qrcode);
    }

    private void registerBindings(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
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
        // Key code 4 is the back key; on platform versions below 5 a first press that is not a
        // repeat is routed to onBackPressed before the default handling runs.
        if ((SdkVersionHelper.getSdkInt()<5)&&((keyCode == 4)&&(event.getRepeatCount() == 0))) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleText = ((TextView) hasViews.findViewById(R.id.title_txt));
        qrCodeView = ((ImageView) hasViews.findViewById(R.id.qrcode));
        shareView = ((View) hasViews.findViewById(R.id.share_img));
        tipsText = ((TextView) hasViews.findViewById(R.id.qrcode_tips));
        {
            View view = hasViews.findViewById(R.id.qr_wxpyq);
            // Each listener is attached only if the layout contains that id, so a missing button
            // is skipped instead of failing.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        shareToWeChat();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.qr_xz);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        saveQrCode();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.backmain_btn);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        closeActivity();
                    }

                }
                );
            }
        }
        // Called last so that titleText, qrCodeView and tipsText have already been looked up.
        refreshInviteView();
    }

}
