/*
 * Subclass of MyZujiActivity that binds the footprint screen. onCreate installs annotationHelper
 * as the current notifier around the parent's onCreate, restores the previous notifier, then sets
 * the collection layout. Each setContentView overload calls notifyViewChanged, which reaches
 * onViewChanged. That method assigns the grid, wires the clear and back clicks, and calls
 * setupViews.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyZujiActivity_ extends MyZujiActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier whose listener is this activity; fired by every setContentView overload.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The replaced notifier is kept and restored after the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // setupViews runs inside this call, so it happens during onCreate, before onResume uses
        // the activity field.
        setContentView(R.layout.app_activity_collection);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding runs again on each call, which would create a new adapter and schedule another
        // delayed refresh.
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
        // The key is forwarded to the superclass in every case.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews source) {
        // Not null-checked here, while setupViews uses the grid directly.
        gridView = ((PullToRefreshGridView) source.findViewById(R.id.gridView));
        View view_right_title_txt = source.findViewById(R.id.right_title_txt);
        // The right title text acts as the clear button; a layout without it gets no clear
        // handler.
        if (view_right_title_txt!= null) {
            view_right_title_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearFootprints();
                }
            });
        }
        View view_backmain_btn = source.findViewById(R.id.backmain_btn);
        if (view_backmain_btn!= null) {
            view_backmain_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        }
        // Last step, so gridView is assigned before setupViews uses it.
        setupViews();
    }

}
