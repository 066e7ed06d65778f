/*
 * Subclass of MyOrderActivity that binds the order screen's views and clicks. onCreate puts
 * annotationHelper in place as the current notifier while the parent's onCreate runs, restores the
 * previous one, then sets the order layout. Each setContentView overload calls notifyViewChanged,
 * which leads to onViewChanged. That method assigns the four view fields, wires the back and
 * search buttons, and finally calls setupPages.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritra.zhmm.views.PagerSlidingTabStrip;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyOrderActivity_ extends MyOrderActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Notifier whose listener is this activity; the setContentView overloads fire it.
     */
    private final OnViewChangedNotifier annotationHelper=new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the prior notifier so it can be restored once the parent's onCreate is done.
        OnViewChangedNotifier previousNotifier=OnViewChangedNotifier.replaceNotifier(annotationHelper);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so MyOrderActivity's activity field is already set when
        // setupPages runs.
        setContentView(R.layout.app_activity_my_order);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each call re-runs onViewChanged and therefore setupPages, which appends tabs again.
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view,layoutParams);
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
        if ((SdkVersionHelper.getSdkInt()< 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount()== 0)) {
            onBackPressed();
        }
        // The key event continues to the superclass in every case.
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onViewChanged(HasViews source) {
        // These casts are not null-checked, and setupPages dereferences all four fields.
        tabStrip = ((PagerSlidingTabStrip) source.findViewById(R.id.tabs));
        titleText = ((TextView) source.findViewById(R.id.title_txt));
        hbImage = ((ImageView) source.findViewById(R.id.iv_hb));
        viewPager = ((ViewPager) source.findViewById(R.id.pager));
        // The back button is optional in the layout; without it no handler is set.
        View view_backmain_btn = source.findViewById(R.id.backmain_btn);
        if (view_backmain_btn!= null) {
            view_backmain_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        }
        View view_search_btn = source.findViewById(R.id.search_btn);
        if (view_search_btn!= null) {
            view_search_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSearch();
                }
            });
        }
        // Called after every field above is assigned, which setupPages requires.
        setupPages();
    }

}
