/*
 * Binds the layout's views into the parent's fields, wires three click handlers and then calls
 * init. onCreate installs its own OnViewChangedNotifier, registers itself, fetches the
 * InputMethodManager, runs the parent's onCreate and restores the previous notifier. It then sets
 * the layout, and each setContentView overload calls notifyViewChanged, which reaches
 * onViewChanged. onLoadComplete is reposted to the main thread.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.valritra.dt.view.SlideMenu2;
import cn.valritra.dt.view.SlideView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProListActivity_OLD_ extends ProListActivity_OLD implements HasViews, OnViewChangedListener {
    /**
     * Holds this object as its listener, so notifyViewChanged on it reaches onViewChanged.
     */
    private final OnViewChangedNotifier delegate = new OnViewChangedNotifier();
    /**
     * Bound to the main looper so onLoadComplete runs its view calls on the UI thread whatever
     * thread calls it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // Each lookup goes through the HasViews passed in, which is this object when called from
        // setContentView.
        confirmButton = ((Button) hasViews.findViewById(R.id.confirm_button));
        filterLayout = ((LinearLayout) hasViews.findViewById(R.id.filter_layout));
        contentView = hasViews.findViewById(R.id.content_layout);
        emptyView = hasViews.findViewById(R.id.empty_layout);
        anchorView = ((ImageView) hasViews.findViewById(R.id.anchor_view));
        slideView = ((SlideView) hasViews.findViewById(R.id.slide_view));
        slideMenu = ((SlideMenu2) hasViews.findViewById(R.id.slide_menu));
        listView = ((PullToRefreshListView) hasViews.findViewById(R.id.list_view));
        menuButton = ((ImageButton) hasViews.findViewById(R.id.menu_button));
        sortButton = ((RadioButton) hasViews.findViewById(R.id.sort_button));
        sortGroup = ((RadioGroup) hasViews.findViewById(R.id.sort_group));
        headerView = hasViews.findViewById(R.id.header_layout);
        gridView = ((PullToRefreshGridView) hasViews.findViewById(R.id.grid_view));
        // Each handler is set only when its view exists in the layout; this one closes the page
        // with the slide transition.
        View view1 = hasViews.findViewById(R.id.btn_contactseller);
        if (view1 != null) {
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProListActivity_OLD_.this.finishWithAnimation();
                }
            });
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProListActivity_OLD_.this.showCategoryDialog();
                }
            });
        }
        if (menuButton != null) {
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProListActivity_OLD_.this.showFilterPopup();
                }
            });
        }
        // Runs last because init uses every field bound above.
        init();
    }

    @Override
    public final void onLoadComplete() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ProListActivity_OLD_.super.onLoadComplete();
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaced, so the registration below goes into
        // this object's delegate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.delegate);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // Fetched before super.onCreate so the keyboard manager is set before any view callback
        // can use it.
        this.inputMethodManager = ((InputMethodManager) getSystemService("input_method"));
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier once the parent's onCreate has run.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

        // Setting the layout triggers onViewChanged and so init, after settings were assigned in
        // the parent's onCreate.
        setContentView(2130903136);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK versions below 5 a first, non-repeated press of this key calls onBackPressed
        // before the default handling.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.delegate.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(view);
        this.delegate.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.delegate.notifyViewChanged(this);
    }
}
