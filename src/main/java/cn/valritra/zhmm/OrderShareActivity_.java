/*
 * Subclass of OrderShareActivity that binds the share screen's views. onCreate puts
 * annotationHelper in place as the current notifier around the parent's onCreate, restores the
 * previous one, then sets the order-show layout. Each setContentView overload calls
 * notifyViewChanged, which reaches onViewChanged. That method assigns all eight view fields and
 * then calls initData, which fills the card and requests the QR code.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritra.dt.view.NetworkImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderShareActivity_ extends OrderShareActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier whose listener is this activity; fired by the setContentView overloads.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be restored after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so networkChecker and shareHandler exist when initData and the
        // QR request run.
        setContentView(R.layout.app_activity_order_show);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call binds again and runs initData again, which sends a new QR request.
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // before API 5 the back key is not routed to onBackPressed by the framework
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        // The key continues to the superclass in every case.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews source) {
        // None of these lookups are null-checked, and initData and bindOrderInfo use them
        // directly.
        nickname = ((TextView) source.findViewById(R.id.tv_nickname));
        advDesc = ((TextView) source.findViewById(R.id.item_advdesc));
        qrCode = ((ImageView) source.findViewById(R.id.qrcode));
        shareArea = source.findViewById(R.id.ll_show);
        commission = ((TextView) source.findViewById(R.id.commission));
        orderAmount = ((TextView) source.findViewById(R.id.order_amount));
        titleText = ((TextView) source.findViewById(R.id.title));
        itemImage = ((NetworkImageView) source.findViewById(R.id.img));

        // Runs after all fields are assigned, which initData requires.
        initData();
    }

}
