/*
 * Binds the coupon product list layout into the fields of ProYhqListActivity and hooks up its
 * clicks before calling initListeners. onCreate makes this instance's OnViewChangedNotifier
 * current while the parent onCreate runs, registers this object, restores the previous notifier
 * and sets the layout, whose setContentView override fires onViewChanged. That callback looks up
 * the views, including a SlideMenu2 and a SlideView, attaches handlers to the action, top,
 * category-filter and back buttons, then hands over to initListeners. resetRefreshState is
 * re-posted to the main looper, so it runs on the UI thread.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritra.dt.view.SlideMenu2;
import cn.valritra.dt.view.SlideView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProYhqListActivity_
    extends ProYhqListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static register call adds to the current notifier, so this instance's notifier is
        // made current around it and the previous one put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initAnnotations((savedInstanceState));
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the parent onCreate fires onViewChanged, so the state the
        // parent builds in onCreate exists before initListeners runs.
        setContentView(cn.valritra.zhmm.R.layout.app_fragment_bc_index_prolist_coupon);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this)
        ;
        // The input method service is fetched before the parent onCreate, so the field is already
        // set during it.
        inputMethodManager = ((InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE));

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the parent sets the view, so the lookups in onViewChanged find the new
        // layout.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform level 5 the framework does not route the back key to onBackPressed, so a
        // first, non-repeated press is sent there by hand.
        if (org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the field's type; an id missing from the layout leaves the field
        // null, and a view of another type throws ClassCastException.
        gridView = ((PullToRefreshGridView) hasViews.findViewById(cn.valritra.zhmm.R.id.gridview));
        listView = ((PullToRefreshListView) hasViews.findViewById(cn.valritra.zhmm.R.id.listview));
        anchorView = ((ImageView) hasViews.findViewById(cn.valritra.zhmm.R.id.filter_divider2));
        toolbarView = hasViews.findViewById(cn.valritra.zhmm.R.id.filter_divider);
        bulletinLayout = ((RelativeLayout) hasViews.findViewById(cn.valritra.zhmm.R.id.top_title));
        slideMenu = ((SlideMenu2) hasViews.findViewById(cn.valritra.zhmm.R.id.category_group));
        filterBar = ((LinearLayout) hasViews.findViewById(cn.valritra.zhmm.R.id.sort_bar));
        rebateSortTab = ((RadioButton) hasViews.findViewById(cn.valritra.zhmm.R.id.shaixuan));
        slideView = ((SlideView) hasViews.findViewById(cn.valritra.zhmm.R.id.slide_view));
        sortArrow = ((TextView) hasViews.findViewById(cn.valritra.zhmm.R.id.tv_zhpx_flag));
        overlay = hasViews.findViewById(cn.valritra.zhmm.R.id.help);
        filterArrow = ((TextView) hasViews.findViewById(cn.valritra.zhmm.R.id.tv_sx_flag));
        topButton = ((ImageButton) hasViews.findViewById(cn.valritra.zhmm.R.id.right));
        defaultSortTab = ((RadioButton) hasViews.findViewById(cn.valritra.zhmm.R.id.zonghepaixu));
        tabGroup = ((RadioGroup) hasViews.findViewById(cn.valritra.zhmm.R.id.sort_line));
        emptyView = hasViews.findViewById(cn.valritra.zhmm.R.id.empty_view);
        bulletinClose = ((ImageView) hasViews.findViewById(cn.valritra.zhmm.R.id.iv_close));
        actionButton = ((ImageButton) hasViews.findViewById(cn.valritra.zhmm.R.id.search));
        priceSortTab = ((RadioButton) hasViews.findViewById(cn.valritra.zhmm.R.id.xiaoliang));
        bulletinText = ((TextView) hasViews.findViewById(cn.valritra.zhmm.R.id.live_title));
        // Checks the field bound above, so the handler is attached only when the layout has this
        // button; a click calls actionButton().
        if (actionButton!= null) {
            actionButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    actionButton();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(cn.valritra.zhmm.R.id.category_filter);
            // category_filter has no field of its own and is looked up locally; clicks open
            // showCategoryPopup.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        showCategoryPopup();
                    }

                }
                );
            }
        }
        // Attached only when topButton was found; clicks open showIndexPopup.
        if (topButton!= null) {
            topButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showIndexPopup();
                }

            }
            );
        }
        {
            View view = hasViews.findViewById(cn.valritra.zhmm.R.id.backmain_btn);
            // When present, the back button closes the screen through closeActivity.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        closeActivity();
                    }

                }
                );
            }
        }
        // Called last, once every field is bound and every click handler attached.
        initListeners();
    }

    @Override
    public void resetRefreshState() {
        // Posting to the main looper defers the reset to a later message on the UI thread,
        // whichever thread calls this.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProYhqListActivity_.super.resetRefreshState();
            }
        }
        );
    }

}
