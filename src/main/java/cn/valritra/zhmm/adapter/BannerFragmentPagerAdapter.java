/*
 * Pages a ViewPager through fragments held in a list, one fragment per page, with the page count
 * taken from the list size.
 */
package cn.valritra.zhmm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class BannerFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	@Override
	public int getItemPosition(Object object) {
		
		// POSITION_NONE tells ViewPager that no existing page object keeps its position, so
		// notifyDataSetChanged rebuilds every visible page instead of keeping them.
		return POSITION_NONE;
	}
	
	@Override
	public Fragment getItem(int i) {
		// Called by the inherited instantiateItem only when no fragment for this position is
		// already attached to the FragmentManager.
		return fragments.get(i);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
	
	@Override
	public int getCount() {
		return fragments.size();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    
	}

	protected BannerFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

}
