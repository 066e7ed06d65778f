/*
 * Wires the agent ranking layout to the parent's title, two lists and back button, then calls
 * initViews. This instance's notifier is current only while the parent onCreate runs, and the
 * layout is set afterwards. Each setContentView overload triggers onViewChanged, which assigns the
 * views and binds the clicks before initViews starts the request.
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

public final class AgentRankingActivity_
        extends AgentRankingActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injectState registers while this notifier is current, so onViewChanged is tied to this
        // activity alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
        injectState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout ids listview1 and listview2 map to primaryList and secondaryList, so swapping
        // them in the layout swaps which data part each list shows.
        setContentView(R.layout.app_activity_agent_ranking);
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
        // Below platform version 5, the first press of key code 4, the back key, goes to
        // onBackPressed before normal key handling.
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
        this.secondaryList = ((ListView) hasViews.findViewById(R.id.listview2));
        this.primaryList = ((ListView) hasViews.findViewById(R.id.listview1));
        View view_backmain_btn = hasViews.findViewById(R.id.backmain_btn);
        // A layout without the back button id leaves the button with no handler.
        if (view_backmain_btn != null) {
            view_backmain_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AgentRankingActivity_.this.closeActivity();
                }
            });
        }
        this.initViews();
    }

}
