/*
 * Binds the list screen's layout views into the fields of ProMDListActivity and then starts its
 * setup. onCreate makes this instance's OnViewChangedNotifier current while the parent onCreate
 * runs, registers this object as its listener, restores the previous notifier and then sets the
 * layout. Each setContentView overload fires the notifier, which calls onViewChanged to look up
 * the views, wire the back button and call initViews. Because the layout is set after
 * super.onCreate, settings are ready before initViews reads them.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProMDListActivity_ extends ProMDListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static register call adds to whichever notifier is current, so this instance's
        // notifier is made current around it and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initAnnotations((savedInstanceState));
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged and, through it, initViews.
        setContentView(R.layout.app_fragment_bc_index_prolist_md);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this)
        ;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        liveTitleView = ((TextView) hasViews.findViewById(R.id.live_title));
        emptyView = hasViews.findViewById(R.id.empty_view);
        listView = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        closeButton = ((ImageView) hasViews.findViewById(R.id.iv_close));
        filterDivider = hasViews.findViewById(R.id.filter_divider);
        helpView = hasViews.findViewById(R.id.mdHelp);
        titleView = ((TextView) hasViews.findViewById(R.id.tv_title));
        remarkView = ((TextView) hasViews.findViewById(R.id.tv_remark));
        topTitleLayout = ((RelativeLayout) hasViews.findViewById(R.id.top_title));
        {
            View view = hasViews.findViewById(R.id.backmain_btn);
            // The back button is wired only if the layout contains it.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        finishActivity();
                    }

                }
                );
            }
        }
        initViews();
    }

    @Override
    public void startRefresh() {
        // Posts onto the main looper, so the refresh starts on the UI thread in a later message,
        // even when called from the delayed runnable.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                ProMDListActivity_.super.startRefresh();
            }
        }
        );
    }

}
