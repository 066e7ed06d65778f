/*
 * Hosts a ViewPager of fragment tabs whose only fragment, created in onCreate, is a footprint list
 * titled 足迹. setupViewPager attaches the adapter and the TabPageIndicator and shows or hides
 * zujiButton by page, reloading the list when position 1 is selected. When type is "zuji" the
 * button is shown and the indicator starts at index 1. Closing paths use the slide-right
 * transition, and onPause and onResume report the page to analytics under pageName.
 */
package cn.valritra.dt;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import cn.valritra.dt.fragment.mybc.BCZujiFragment_;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.ItemNavigator;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.adapter.TabFragmentAdapter;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class MyBcActivity extends FragmentActivity {

    ViewPager viewPager;
    TabPageIndicator tabIndicator;
    Button zujiButton;
    /**
     * Compared with "zuji" in setupViewPager to pick the starting tab and the button's visibility.
     */
    public String type;

    private MyBcActivity activity;
    private TabFragmentAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    private BCZujiFragment_ zujiFragment;

    private final String pageName = "MyBc";

    /**
     * overridePendingTransition exists from API 5 on, hence the version check and TargetApi
     * annotation; the activity is finished either way.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    void finishActivity() {
        activity.finish();
        if (Build.VERSION.SDK_INT >= 5) {
            activity.overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        }
    }

    /**
     * Clears the footprint history (the clear button), then reloads the now empty list.
     */
    void refreshZuji() {
        ItemNavigator.clearHistory();
        zujiFragment.loadData();
    }

    /**
     * Runs the default back handling, then finishes and applies the slide-right transition on API
     * 5 and above.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        activity.finish();
        if (Build.VERSION.SDK_INT >= 5) {
            activity.overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        ActivityHelper.addActivity(this);
        // The fragment list and titles are built before any view is touched; setupViewPager
        // attaches the adapter later.
        fragments = new ArrayList<Fragment>();
        zujiFragment = new BCZujiFragment_();
        fragments.add(zujiFragment);

        ArrayList<String> titles = new ArrayList<String>();
        titles.add("足迹");
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, titles);
    }

    protected void setupViewPager() {

        viewPager.setAdapter(pagerAdapter);

        if ("zuji".equals(type)) {
            zujiButton.setVisibility(View.VISIBLE);

            tabIndicator.setViewPager(viewPager, 1);

        } else {
            tabIndicator.setViewPager(viewPager);
        }
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {

                // Only position 1 shows the clear button and reloads the footprints; every other
                // position hides the button.
                if (position == 1) {
                    zujiButton.setVisibility(View.VISIBLE);
                    zujiFragment.loadData();
                } else {

                    zujiButton.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {

        // Removes the entry added by ActivityHelper.addActivity in onCreate.
        ActivityHelper.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
        com.umeng.analytics.MobclickAgent.onPause(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(pageName);
        com.umeng.analytics.MobclickAgent.onResume(activity);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
