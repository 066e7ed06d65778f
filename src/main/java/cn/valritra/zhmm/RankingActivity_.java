/*
 * Inflates the ranking layout, looks up its header, top-three, personal and list views into the
 * parent's fields, and wires the search button to the share request and the back button to the
 * income screen. onCreate swaps in this instance's notifier around listener registration and the
 * parent onCreate, restores the previous one, and then sets the layout. Every setContentView
 * overload fires the notifier, which calls onViewChanged on this object, so view lookup and the
 * ranking request run after each content change.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RankingActivity_
    extends RankingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier whose only listener is this activity, fired after each setContentView.
     */
    private final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is installed globally, the registration below attaches to it; the
        // previous notifier is restored right after the parent onCreate.
        OnViewChangedNotifier previousBindingHelper = OnViewChangedNotifier.replaceNotifier(bindingHelper);
        registerBindings(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousBindingHelper);
        // Set after the parent onCreate so that networkHelper and activity exist before initHeader
        // calls loadRankingData.
        setContentView(R.layout.app_activity_ranking);
    }

    private void registerBindings(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindingHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        bindingHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        bindingHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key; below platform level 5 a first, non-repeated press is sent
        // to onBackPressed.
        if ((SdkVersionHelper.getSdkInt()<5)&&((keyCode == 4)&&(event.getRepeatCount() == 0))) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contentLayout = ((LinearLayout) hasViews.findViewById(R.id.layout));
        rankingList = ((ListView) hasViews.findViewById(R.id.listview));
        no1MoneyText = ((TextView) hasViews.findViewById(R.id.ranking_no1_money));
        myRankText = ((TextView) hasViews.findViewById(R.id.my_ranking_num));
        no3NameText = ((TextView) hasViews.findViewById(R.id.ranking_no3_username));
        myMoneyText = ((TextView) hasViews.findViewById(R.id.my_money));
        // search_btn fills searchButton, which initHeader makes visible, and is also the share
        // trigger wired below.
        searchButton = ((ImageView) hasViews.findViewById(R.id.search_btn));
        no1NameText = ((TextView) hasViews.findViewById(R.id.ranking_no1_username));
        titleText = ((TextView) hasViews.findViewById(R.id.title_txt));
        no3MoneyText = ((TextView) hasViews.findViewById(R.id.ranking_no3_money));
        rootView = ((View) hasViews.findViewById(R.id.root));
        no2MoneyText = ((TextView) hasViews.findViewById(R.id.ranking_no2_money));
        no2NameText = ((TextView) hasViews.findViewById(R.id.ranking_no2_username));
        {
            View view = hasViews.findViewById(R.id.search_btn);
            // Listeners are attached only when the id exists in the layout, so a missing button is
            // skipped.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        requestShareInfo();
                    }

                }
                );
            }
        }
        {
            // The header back button goes to the income screen through openMyIncome, not straight
            // back to the previous screen.
            View view = hasViews.findViewById(R.id.backmain_btn);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        openMyIncome();
                    }

                }
                );
            }
        }
        // Starts the ranking request once every field above is set; it runs again on each later
        // setContentView.
        initHeader();
    }

}
