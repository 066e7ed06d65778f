/*
 * Subclass of MyAccountInfoActivity that inflates its layout, assigns each view field by id and
 * attaches click handlers that call the parent's action methods. In onCreate it registers itself
 * with an OnViewChangedNotifier. Every setContentView override then notifies it, and onViewChanged
 * assigns the fields before calling initViews. Views absent from the layout are skipped by null
 * checks instead of failing.
 */
package cn.valritra.dt;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.valritra.zhmm.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyAccountInfoActivity_ extends cn.valritra.dt.MyAccountInfoActivity implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper notifier is made current only while injectDependencies registers this
        // activity; afterwards the previous notifier is restored.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue);
        // Inflating here fires notifyViewChanged through the override below, which runs
        // onViewChanged and then initViews.
        setContentView(R.layout.activity_myaccount_info);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On platform versions below 5 the back key is sent to onBackPressed by hand, and only on
        // the first key-down (repeat count 0). The key still goes on to super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        shopNameEdit = ((EditText) hasViews.findViewById(R.id.shop_name));
        addressView = ((TextView) hasViews.findViewById(R.id.linear_address_tv));
        detailAddressEdit = ((EditText) hasViews.findViewById(R.id.linear_address_tv2));
        mobileView = ((TextView) hasViews.findViewById(R.id.moblie));
        shopTypeView = ((TextView) hasViews.findViewById(R.id.shop_type_name));
        nicknameEdit = ((EditText) hasViews.findViewById(R.id.user_name));
        rootView = hasViews.findViewById(R.id.rootview);
        avatarView = ((CircleImageView) hasViews.findViewById(R.id.head_avatar));
        // The title bar's right text submits the profile. backmain_btn returns to the main screen,
        // linear_address opens the city picker, the shop type text opens the shop type picker, and
        // the avatar toggles the photo popup.
        View view_right_title_txt = hasViews.findViewById(R.id.right_title_txt);
        if (view_right_title_txt!= null) {
            view_right_title_txt.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyAccountInfoActivity_.this.submitProfile();
                }
            }
            );
        }
        View view_backmain_btn = hasViews.findViewById(R.id.backmain_btn);
        if (view_backmain_btn!= null) {
            view_backmain_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyAccountInfoActivity_.this.returnToMain();
                }
            }
            );
        }
        View view_linear_address = hasViews.findViewById(R.id.linear_address);
        if (view_linear_address!= null) {
            view_linear_address.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyAccountInfoActivity_.this.showAddressPicker();
                }
            }
            );
        }
        if (shopTypeView!= null) {
            shopTypeView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyAccountInfoActivity_.this.showShopTypePicker();
                }
            }
            );
        }
        if (avatarView!= null) {
            avatarView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyAccountInfoActivity_.this.toggleAvatarPopup();
                }
            }
            );
        }
        // Called last so every field above is assigned before initViews reads them.
        initViews();
    }

}
