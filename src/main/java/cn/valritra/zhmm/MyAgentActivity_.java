/*
 * Extends MyAgentActivity to bind its view fields and click handlers once the layout is set.
 * onCreate makes its own notifier current around the parent's onCreate, then restores the previous
 * one and sets app_activity_my_agent. Each setContentView overload fires the notifier.
 * onViewChanged assigns the counters, list, empty view, right-hand layout and title, attaches the
 * share and back handlers, and ends by calling initViews.
 */
package cn.valritra.zhmm;

import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyAgentActivity_
    extends MyAgentActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Registration in initAnnotations lands on this injector only because it is made current
        // here; the previous notifier is restored after the parent's onCreate.
        OnViewChangedNotifier previousContextAwareClassDelegate = OnViewChangedNotifier.replaceNotifier(injector);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContextAwareClassDelegate);
        // Setting the layout after super.onCreate means activity and sessionManager are already
        // assigned when onViewChanged reaches initViews.
        setContentView(R.layout.app_activity_my_agent);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below ECLAIR, a first, non-repeated press of key code 4 calls onBackPressed; the
        // superclass still receives the event.
        if ((SdkVersionHelper.getSdkInt() < VERSION_CODES.ECLAIR) && (keyCode == 4)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        agentCountText = ((TextView) hasViews.findViewById(R.id.tv_yq_num));
        incomeBalanceText = ((TextView) hasViews.findViewById(R.id.income_balance));
        totalCommissionText = ((TextView) hasViews.findViewById(R.id.tv_yq_money));
        // listView must be assigned before initViews, which sets its mode, adapter and refresh
        // listener.
        listView = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        rightLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_agent_right));
        emptyView = ((View) hasViews.findViewById(R.id.empty_view));
        agentButton = ((TextView) hasViews.findViewById(R.id.tv_agent_btn));
        titleText = ((TextView) hasViews.findViewById(R.id.title_txt));
        View view_fenxian_btn = hasViews.findViewById(R.id.fenxian_btn);
        // A layout without fenxian_btn gets no share handler; the null check avoids a crash.
        if (view_fenxian_btn!= null) {
            view_fenxian_btn.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {

                    openInviteShare();

                }

            });
        }
        View view_backmain_btn = hasViews.findViewById(R.id.backmain_btn);
        if (view_backmain_btn!= null) {
            view_backmain_btn.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {

                    returnToMain();

                }

            });
        }
        // initViews runs last because it reads titleText, agentButton, rightLayout and listView,
        // all assigned above.
        initViews();
    }

}
