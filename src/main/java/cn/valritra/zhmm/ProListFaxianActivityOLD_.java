/*
 * Binds the views and click handlers that ProListFaxianActivityOLD uses to fields and methods.
 * onCreate installs its own notifier while super.onCreate runs, then sets the layout. Each
 * setContentView variant fires onViewChanged, which looks up views by id, attaches listeners and
 * finally calls initData. refreshList is re-posted to a main-thread Handler so the base refresh
 * runs on the UI thread.
 */
package cn.valritra.zhmm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProListFaxianActivityOLD_ extends ProListFaxianActivityOLD implements HasViews, OnViewChangedListener {

    /**
     * Receives this activity as listener and calls onViewChanged each time the content view is
     * set.
     */
    private final OnViewChangedNotifier injectorHelper_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so registration applies only to
        // this activity's own helper.
        OnViewChangedNotifier previousValue_ = OnViewChangedNotifier.replaceNotifier(injectorHelper_);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Runs before super.onCreate so inputMethodManager is set before any view callback can use
        // it.
        _init_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousValue_);
        // Set after super.onCreate, so userSession and pageSize already exist when onViewChanged
        // runs initData.
        setContentView(R.layout.product_list_faxian);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectorHelper_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectorHelper_.notifyViewChanged((HasViews) this);
    }

    private void _init_() {
        inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectorHelper_.notifyViewChanged((HasViews) this);
    }

    /**
     * Bound to the main Looper, so posted work runs on the UI thread whatever thread posts it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view whose id is absent from the layout leaves its field null.
        button = ((Button) hasViews.findViewById(R.id.button1));
        listView = ((PullToRefreshGridView) hasViews.findViewById(R.id.listView));
        tabGroup = ((RadioGroup) hasViews.findViewById(R.id.tabGroup));
        radioButton = ((RadioButton) hasViews.findViewById(R.id.radioButton));
        titleText = ((TextView) hasViews.findViewById(R.id.titleView));
        filterArrow = ((ImageView) hasViews.findViewById(R.id.itemFilter));
        emptyView = ((View) hasViews.findViewById(R.id.emptyView));
        headerView = (View) hasViews.findViewById(R.id.headerView);
        titleView = (TextView) hasViews.findViewById(R.id.Title);
        // Each click listener is attached only when its view exists in the layout.
        View view = hasViews.findViewById(R.id.leftArrow);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finishFromBack();
                }
            });
        }
        View view1 = hasViews.findViewById(R.id.searchLayout);
        if (view1 != null) {
            view1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openSearch();
                }
            });
        }
        View view2 = hasViews.findViewById(R.id.Filter);
        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showPriceFilter();
                }
            });
        }
        View view3 = hasViews.findViewById(R.id.myZujiBtn);
        if (view3 != null) {
            view3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openFootprint();
                }
            });
        }
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finishFromButton();
                }
            });
        }
        if (titleView != null) {
            titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    hideSoftInput(titleView);
                }
            });
        }
        // Called last, after every field is bound, because initData uses emptyView, listView,
        // tabGroup and the other views right away.
        initData();
    }

    @Override
    public void refreshList() {
        // Posting defers the refresh to a later main-loop pass, even when called on the main
        // thread.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                ProListFaxianActivityOLD_.super.refreshList();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, the first press of the back key is routed to onBackPressed; the
        // event is still passed to the parent afterwards.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }
}
