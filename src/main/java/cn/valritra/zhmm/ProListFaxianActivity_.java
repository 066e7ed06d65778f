/*
 * Binds the layout's views and click handlers to the fields and methods of ProListFaxianActivity,
 * then starts it through initView. onCreate installs this instance's view notifier while the base
 * onCreate runs, then sets the layout. Each setContentView override notifies the listener, and its
 * onViewChanged looks up the views, attaches the top-bar clicks and calls initView. reloadList is
 * overridden to post the base refresh to the main looper.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProListFaxianActivity_ extends ProListFaxianActivity
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so reloadList posts land on the UI thread whichever thread calls
     * it.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier for init_ and the base onCreate, then restores the
        // previous one.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Setting the layout after the base onCreate means appConfig and pageSize are already set
        // when onViewChanged calls initView.
        setContentView(R.layout.app_fragment_bc_index_faxian);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Obtained before the layout is set, so hideSoftInput can use it.
        inputMethodManager = ((InputMethodManager) getSystemService("input_method"));

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change rebinds the views and runs initView again through onViewChanged.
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
        // On SDK levels below 5, a first press of the back key (code 4) also calls onBackPressed,
        // and the event still goes on to the base handler.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned without null checks, whereas the click bindings below skip views
        // that are missing from the layout.
        this.filterArrow = ((TextView) hasViews.findViewById(R.id.tv_sx_flag));
        this.gridView = ((PullToRefreshGridView) hasViews
                .findViewById(R.id.gridview));
        this.filterButton = ((RadioButton) hasViews
                .findViewById(R.id.shaixuan));
        this.sortArrow = ((TextView) hasViews.findViewById(R.id.tv_zhpx_flag));
        this.filterDivider = ((ImageView) hasViews
                .findViewById(R.id.filter_divider2));
        this.salesSortButton = ((RadioButton) hasViews
                .findViewById(R.id.xiaoliang));
        this.comprehensiveSortButton = ((RadioButton) hasViews
                .findViewById(R.id.zonghepaixu));
        this.searchEdit = ((TextView) hasViews.findViewById(R.id.edit_search));
        this.sortRadioGroup = ((RadioGroup) hasViews.findViewById(R.id.sort_line));
        this.titleText = ((TextView) hasViews.findViewById(R.id.title_txt));
        this.emptyView = hasViews.findViewById(R.id.empty_view);
        this.helpView = hasViews.findViewById(R.id.help);

        View view = hasViews.findViewById(R.id.tv_zuji);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openZujiPage();
                }
            });
        }

        view = hasViews.findViewById(R.id.backmain_btn);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                }
            });
        }

        view = hasViews.findViewById(R.id.right);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCategoryPopup();
                }
            });
        }

        view = hasViews.findViewById(R.id.backmain_btn2);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissActivity();
                }
            });
        }

        // Tapping the search text opens the search screen instead of editing the text in place.
        if (searchEdit != null) {
            searchEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearchPage();
                }
            });
        }
        // initView runs last, after every field above is set, because it uses them at once.
        initView();
    }

    @Override
    public void reloadList() {
        // Deferring to a later main-loop turn means a call from a popup callback or from the
        // delayed first load starts the refresh only after that callback returns.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ProListFaxianActivity_.super.reloadList();
            }
        });
    }
}
