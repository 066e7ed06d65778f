/*
 * Subclass of MyIncomeActivity that looks up the income screen's views and wires their clicks once
 * a layout is set. onCreate puts its own OnViewChangedNotifier in place while the parent's
 * onCreate runs, so the listener registration made there lands on annotationHelper. It then
 * restores the previous notifier and sets the layout. Each setContentView overload fires
 * notifyViewChanged, which reaches onViewChanged. That method fills the parent's view fields,
 * attaches three click handlers and calls initViews last, so the parent's setup runs only after
 * the lookups.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.valritra.zhmm.views.PagerSlidingTabStrip;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyIncomeActivity_ extends MyIncomeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener; every setContentView overload fires it.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier that was current is kept so it can be put back after the parent's onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set only after the parent's onCreate has finished, so view binding and initViews come
        // after the parent's own setup.
        setContentView(R.layout.app_activity_my_income);
    }

    private void registerListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Triggers onViewChanged for the new content, so any later setContentView call binds all
        // fields again and re-runs initViews.
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // before API 5 the back key is not routed to onBackPressed by the framework
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        // The key still goes to the superclass whether or not onBackPressed ran.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews source) {
        // findViewById gives null for an id absent from this layout; only the three click targets
        // below are null-checked before use.
        titleView = ((TextView) source.findViewById(R.id.title_txt));
        viewPager = ((ViewPager) source.findViewById(R.id.pager));
        totalCommissionView = ((TextView) source.findViewById(R.id.income_count));
        anchorView = ((TextView) source.findViewById(R.id.teixian_btn));
        balanceView = ((TextView) source.findViewById(R.id.income_balance));
        tabStrip = ((PagerSlidingTabStrip) source.findViewById(R.id.tabs));
        withdrawButton = ((Button) source.findViewById(R.id.income_paihan));
        View view_backmain_btn = source.findViewById(R.id.backmain_btn);
        // A layout without this button simply gets no back handler instead of failing.
        if (view_backmain_btn!= null) {
            view_backmain_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backToMain();
                }
            });
        }
        if (anchorView!= null) {
            anchorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopup();
                }
            });
        }
        if (withdrawButton!= null) {
            withdrawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openRanking();
                }
            });
        }
        // Runs last so the parent's initialisation can read every field assigned above.
        initViews();
    }

}
