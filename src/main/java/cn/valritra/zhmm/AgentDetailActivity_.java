/*
 * Connects the agent detail layout to the parent's title and list fields and to its back button.
 * onCreate installs this instance's notifier around the parent onCreate and then sets the layout.
 * Each setContentView overload notifies, which leads onViewChanged to look up the views and call
 * initViews. As a result the data request starts only after the views exist.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgentDetailActivity_
        extends AgentDetailActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the earlier notifier afterwards keeps other activities' registrations separate
        // from this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout must contain the ids title_txt and listview; without the list id, rankingList
        // would be null when the response arrives.
        setContentView(R.layout.app_activity_agent_detail);
    }

    private void injectState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform version 5, the first press of the back key (code 4) is routed to
        // onBackPressed here, and auto-repeats are ignored.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == 4 && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.titleText = ((TextView) hasViews.findViewById(R.id.title_txt));
        this.rankingList = ((ListView) hasViews.findViewById(R.id.listview));
        View view_backmain_btn = hasViews.findViewById(R.id.backmain_btn);
        if (view_backmain_btn != null) {
            view_backmain_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AgentDetailActivity_.this.closeActivity();
                }
            });
        }
        // Starts loadRanking through initViews, so a request fires each time a content view is
        // set.
        this.initViews();
    }

}
