/*
 * Fragment that hosts four OrderListFragment tabs, each given an integer "status" argument, in a
 * ViewPager labelled by a TabPageIndicator. onCreate builds the children, titles and adapter, and
 * setupViewPager attaches them once the subclass has bound viewPager and tabIndicator. On resume,
 * a pending new-order count stored in AppSettings is cleared and announced as a Range event on the
 * default EventBus. Resume and pause bracket the page with MobclickAgent start and end calls under
 * one tag.
 */
package cn.valritra.dt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import cn.valritra.dt.event.Range;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.fragment.order.OrderListFragment;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.adapter.TabFragmentAdapter;

import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class OrderFragment extends BaseFragment {

	protected FragmentActivity activity;
	ViewPager viewPager;
	TabPageIndicator tabIndicator;

	private TabFragmentAdapter pagerAdapter;
	private ArrayList<Fragment> fragments;
	private final String tag = "OrderPage";

	private AppSettings orderManager;

	@Override
	public void onResume() {
		super.onResume();
		// orderManager is assigned in onCreate, which always runs before onResume. The count is
		// reset before the event is posted, so a later resume posts nothing until the count rises
		// above zero again; a count of zero or less posts nothing.
		if (orderManager.getNewOrderCount() > 0) {
			orderManager.setNewOrderCount(0);
			Range range = new Range(2, 0);
			range.setPosition(2);
			EventBus.getDefault().post(range);
		}
		MobclickAgent.onPageStart(tag);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(tag);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		orderManager = AppSettings.getInstance(activity);
		fragments = new ArrayList<Fragment>();

		int unpaid = -99;
		// Each child receives its value under the "status" key. The four values are added in tab
		// order and pair by index with the titles below, so the two lists must stay in the same
		// order.
		OrderListFragment unpaidF = new OrderListFragment();
		Bundle ub = new Bundle();
		ub.putInt("status", unpaid);
		unpaidF.setArguments(ub);
		fragments.add(unpaidF);

		int paid = 1;
		OrderListFragment paidF = new OrderListFragment();
		Bundle pb = new Bundle();
		pb.putInt("status", paid);
		paidF.setArguments(pb);
		fragments.add(paidF);

		OrderListFragment sendingF = new OrderListFragment();
		Bundle sb = new Bundle();
		sb.putInt("status", 3);
		sendingF.setArguments(sb);
		fragments.add(sendingF);

		OrderListFragment successF = new OrderListFragment();
		Bundle tb = new Bundle();
		tb.putInt("status", 2);
		successF.setArguments(tb);
		fragments.add(successF);

		ArrayList<String> titles = new ArrayList<String>();
		titles.add("全部");
		titles.add("已付款");
		titles.add("已发货");
		titles.add("已完成");
		pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(),
				fragments, titles);
	}

	protected void setupViewPager() {
		// The theme is applied to the host activity before the adapter and indicator are attached.
		activity.setTheme(R.style.AppTheme);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setViewPager(viewPager);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_cpsorder;
	}

}
