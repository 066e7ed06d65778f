/*
 * Binds MyHBListActivity's views from app_activity_myhb and then runs its setup. During onCreate
 * its own OnViewChangedNotifier is briefly installed so that this activity registers as a
 * listener. Setting the layout afterwards notifies that listener through the overridden
 * setContentView. onViewChanged then fills rootView, emptyView, listView and titleView, hooks the
 * back button to backToMain and calls initViews.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyHBListActivity_
    extends MyHBListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the registration made in initAnnotations and is notified on every content change.
     */
    private final OnViewChangedNotifier contextHolder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is put back right after super.onCreate, so only registrations made
        // during this call go to contextHolder.
        OnViewChangedNotifier previousContextHolder = OnViewChangedNotifier.replaceNotifier(contextHolder);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContextHolder);
        // Setting the layout here triggers onViewChanged, so view binding happens after
        // super.onCreate.
        setContentView(R.layout.app_activity_myhb);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        contextHolder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        contextHolder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contextHolder.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, the first back key event calls onBackPressed; repeats are
        // skipped.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.rootView = hasViews.findViewById(R.id.root);
        this.emptyView = hasViews.findViewById(R.id.empty_view);
        this.listView = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        this.titleView = ((TextView) hasViews.findViewById(R.id.title_txt));
        {
            View view = hasViews.findViewById(R.id.backmain_btn);
            // A layout without the back button is tolerated.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                                            @Override
                                            public void onClick(View view) {
                                                MyHBListActivity_.this.backToMain();
                                            }

                                        }
                );
            }
        }
        // Runs after all lookups, since initViews reads listView, titleView and emptyView.
        initViews();
    }

}
