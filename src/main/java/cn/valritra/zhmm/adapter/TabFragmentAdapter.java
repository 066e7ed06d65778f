/*
 * Pages tabbed fragments in a ViewPager, pairing each fragment with the title at the same index.
 * The titles list must be at least as long as the fragments list, since getPageTitle is asked for
 * every page that getCount reports.
 */
package cn.valritra.zhmm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter{

	private List<Fragment> fragments = null;
	
	private List<String> titles = null;
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Throws IndexOutOfBoundsException if titles is shorter than fragments.
		return titles.get(position);
	}

	public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments,List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}
	
	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int index) {
		return fragments.get(index);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		
		// POSITION_NONE tells ViewPager to treat every page as moved, so notifyDataSetChanged
		// rebuilds all of them.
		return POSITION_NONE;
	}

}
