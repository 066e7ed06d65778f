/*
 * Fragment that hosts a ViewPager with two child fragments, DaiGouFragment_ and PiFaFragment_,
 * labelled by a TabPageIndicator, plus a shortcut that opens MyZujiActivity_. onCreate builds the
 * fragment list, the titles and the adapter. setupViewPager then needs viewPager and indicator
 * already bound by the subclass before it can attach them. Resume and pause report the start and
 * end of the page under one tag to MobclickAgent.
 */
package cn.valritra.dt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.fragment.index.DaiGouFragment_;
import cn.valritra.dt.fragment.index.PiFaFragment_;
import cn.valritra.zhmm.MyZujiActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.adapter.TabFragmentAdapter;

import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class IndexFragment extends BaseFragment {

	protected FragmentActivity activity;
	protected TabFragmentAdapter pagerAdapter;
	protected ArrayList<Fragment> fragments;

	ViewPager viewPager;
	TabPageIndicator indicator;
	Button searchButton;

	protected DaiGouFragment_ daiGouFragment;
	protected PiFaFragment_ piFaFragment;

	/**
	 * The same tag is passed to onPageStart and onPageEnd so that each analytics page start is
	 * matched by an end.
	 */
	protected final String tag = "IndexFragment";

	void openZuji() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(activity, MyZujiActivity_.class);
		activity.startActivity(intent);
		// The transition override is issued right after startActivity, which is when it applies to
		// that launch.
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		fragments = new ArrayList<Fragment>();
		daiGouFragment = new DaiGouFragment_();
		fragments.add(daiGouFragment);
		piFaFragment = new PiFaFragment_();
		fragments.add(piFaFragment);
		// The adapter uses this fragment's child fragment manager.
		ArrayList<String> titles = new ArrayList<String>();
		// Titles pair with the fragments list by index, so their order must follow the order of
		// fragments.add above.
		titles.add("代购");
		titles.add("批发");
		pagerAdapter = new TabFragmentAdapter(
				getChildFragmentManager(), fragments, titles);
	}

	protected void setupViewPager() {
		viewPager.setAdapter(pagerAdapter);
		// The adapter is set first because the indicator builds its tabs from the pager's adapter
		// when it is linked.
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
			}

		});
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_index;
	}

	@Override
	public void onDestroy() {
		ActivityHelper.removeActivity(activity);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page end is reported before the session pause, which mirrors the start-then-resume
		// order in onResume.
		MobclickAgent.onPageEnd(tag);
		MobclickAgent.onPause(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(tag);
		MobclickAgent.onResume(activity);
	}

}
