/*
 * Binds the node product list layout into the fields of ProNodeListActivity, fetches the input
 * method service, and wires its back and category-filter clicks before starting setup through
 * initViews. onCreate makes this instance's notifier current while the parent onCreate runs and
 * registers this object as its listener, then sets the layout, which fires onViewChanged.
 * startRefresh is re-posted onto the main looper.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProNodeListActivity_
    extends ProNodeListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering through the static call needs this notifier to be current; the previous one
        // is restored afterwards so it keeps its own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initAnnotations((savedInstanceState));
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the parent onCreate fires onViewChanged, so the parent's
        // onCreate state exists when initViews runs.
        setContentView(R.layout.app_fragment_bc_index_nodeprolist);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this)
        ;
        // Fetched before the parent onCreate runs, so the field is set before any of the parent's
        // setup.
        inputMethodManager = ((InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE));

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the parent sets the view, so the lookups read the newly set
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
        // A first, non-repeated back press is routed to onBackPressed by hand only below platform
        // level 5, where the framework does not do it.
        if (org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field takes the view with the given id, cast to the field's type; an id missing
        // from the layout leaves the field null, and a view of another type throws
        // ClassCastException.
        sortTab = ((RadioButton) hasViews.findViewById(R.id.zonghepaixu));
        headerView = hasViews.findViewById(R.id.help);
        tabGroup = ((RadioGroup) hasViews.findViewById(R.id.sort_line));
        defaultTab = ((RadioButton) hasViews.findViewById(R.id.jiage));
        backButton = ((ImageButton) hasViews.findViewById(R.id.right));
        listView = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        priceArrow = ((TextView) hasViews.findViewById(R.id.tv_sx_flag));
        priceTab = ((RadioButton) hasViews.findViewById(R.id.xiaoliang));
        categoryTitle = ((TextView) hasViews.findViewById(R.id.title_txt));
        emptyView = hasViews.findViewById(R.id.empty_view);
        commissionTab = ((RadioButton) hasViews.findViewById(R.id.shaixuan));
        sortBar = ((LinearLayout) hasViews.findViewById(R.id.sort_bar));
        gridView = ((PullToRefreshGridView) hasViews.findViewById(R.id.gridview));
        sortArrow = ((TextView) hasViews.findViewById(R.id.tv_zhpx_flag));
        {
            View view = hasViews.findViewById(R.id.backmain_btn);
            // Wired only when the layout holds the button; a click closes the screen through
            // closeWithAnimation.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        closeWithAnimation();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.category_filter);
            // category_filter has no field of its own, so it is looked up here; clicks open
            // showPriceList.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        showPriceList();
                    }

                }
                );
            }
        }
        // Called last, once every field is bound and every click handler attached.
        initViews();
    }

    @Override
    public void startRefresh() {
        // Posted to the main looper, so the refresh runs on the UI thread in a later message.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProNodeListActivity_.super.startRefresh();
            }
        }
        );
    }

}
