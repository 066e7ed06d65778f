/*
 * Holds views taken off screen in one SparseArray per view type, keyed by the position each view
 * last showed, so a later request can get back the view for the same position or, failing that,
 * the one with the highest key. setViewTypeCount must run before any other call, since it creates
 * the piles. scrapActiveViews moves every non-null entry of activeViews into its pile and then
 * trims each pile to activeViews.length entries.
 */
package cn.valritra.zhmm.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

/**
 * ViewRecycler主要负责View的回收
 */
@SuppressLint("NewApi") 
public class ViewRecycler {

	// 当前页面可见子view
	private View[] activeViews = new View[0];
	// 当前页面可见子view对应的类型
	private int[] activeViewTypes = new int[0];
	// 每种viewType对应一个Map来存放回收的view，相同类型的view存放在同一个map中
	private SparseArray<View>[] scrapViews;
	// 只有一种类型时使用的回收Map
	private SparseArray<View> currentScrapViews;
	// viewType的种类
	private int viewTypeCount;

	/**
	 * Throws for fewer than one type; calling it again replaces every pile, dropping views already
	 * scrapped.
	 */
	public void setViewTypeCount(int viewTypeCount) {
		if (viewTypeCount < 1) {
			throw new IllegalArgumentException(
					"Can't have a viewTypeCount < 1");
		}
		@SuppressWarnings("unchecked")
		SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++) {
			scrapViews[i] = new SparseArray<View>();
		}
		this.viewTypeCount = viewTypeCount;
		currentScrapViews = scrapViews[0];
		this.scrapViews = scrapViews;
	}

	protected boolean isViewTypeValid(int viewType) {
		return (viewType >= 0);
	}

	/**
	 * With one type the viewType argument is ignored; with several, a type outside 0 to count-1
	 * gives null instead of throwing.
	 */
	View getScrapView(int position, int viewType) {
		return viewTypeCount == 1 ? retrieveFromScrap(currentScrapViews,
				position) : (viewType >= 0 && viewType < scrapViews.length ? (retrieveFromScrap(
				scrapViews[viewType], position)) : (null));
	}

	/**
	 * 添加一个view的方法，将要remove出去的view添加到缓存即可，类型在scrapView中寻找到map即可
	 */
	void addScrapView(View scrap, int position, int viewType) {
		if (viewTypeCount == 1) {
			currentScrapViews.put(position, scrap);
		} else {
			// Unlike getScrapView, the type is not range-checked here, so an out-of-range type
			// throws.
			scrapViews[viewType].put(position, scrap);
		}
		// setAccessibilityDelegate exists from API 14; clearing it keeps a scrapped view from
		// carrying the delegate of the row it left.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			// 将View的AccessibilityDelegate移除
			scrap.setAccessibilityDelegate(null);
		}
	}

	/**
	 * 将可见的item全部移除到回收站
	 */
	void scrapActiveViews() {
		final View[] activeViews = this.activeViews;
		final int[] activeViewTypes = this.activeViewTypes;
		final boolean multipleScraps = (viewTypeCount > 1);
		SparseArray<View> scrapViews = currentScrapViews;
		for (int i = activeViews.length - 1; i >= 0; i--) {
			View victim = activeViews[i];
			if (victim != null) {
				final int whichScrap = activeViewTypes[i];
				// Slots are emptied before the type check, so views with an invalid type are
				// dropped rather than kept.
				activeViews[i] = null;
				activeViewTypes[i] = -1;
				if (!isViewTypeValid(whichScrap)) {
					continue;
				}
				if (multipleScraps) {
					scrapViews = this.scrapViews[whichScrap];
				}
				scrapViews.put(i, victim);
				if (android.os.Build.VERSION.SDK_INT >= 14) {
					victim.setAccessibilityDelegate(null);
				}
			}
		}
		pruneScrapViews();
	}

	private void pruneScrapViews() {
		final int maxViews = activeViews.length;
		final int viewTypeCount = this.viewTypeCount;
		final SparseArray<View>[] scrapViews = this.scrapViews;
		for (int j = 0; j < viewTypeCount; ++j) {
			final SparseArray<View> scrapPile = scrapViews[j];
			int size = scrapPile.size();
			// Example: five scrapped views and a cap of three give extras 2, removing the entries
			// at indexes 4 and then 3, which hold the highest positions.
			final int extras = size - maxViews;
			size--;
			for (int i = 0; i < extras; i++) {
				scrapPile.remove(scrapPile.keyAt(size--));
			}
		}
	}

	static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
		int size = scrapViews.size();
		if (size > 0) {
			// See if we still have a view for this position.
			for (int i = 0; i < size; i++) {
				int fromPosition = scrapViews.keyAt(i);
				View view = scrapViews.get(fromPosition);
				// An exact position match wins; otherwise the last entry is taken, which is the
				// highest key since SparseArray keeps keys sorted.
				if (fromPosition == position) {
					scrapViews.remove(fromPosition);
					return view;
				}
			}
			int index = size - 1;
			View r = scrapViews.valueAt(index);
			scrapViews.remove(scrapViews.keyAt(index));
			return r;
		} else {
			return null;
		}
	}
}
