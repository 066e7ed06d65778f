/*
 * Holds a scrollable row of tab views. setMenuViews places the given views in a single
 * LinearLayout child, tags each one with its index and marks the first as selected. A tap or
 * setCurrentItem moves the selected state to another view. onLayout and setCurrentItem scroll so
 * that the selected view lies fully inside the visible width. Only a tap reports the new index to
 * the listener; setCurrentItem does not.
 */
package cn.valritra.dt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 滑动view，可以滑动的tab view
 *
 */
public class SlideView extends HorizontalScrollView {
	
	private OnMenuChangeListener menuChangeListener;
	private LinearLayout contentView;
	private View selectedView;
	
	public LinearLayout getContentView() {
		return contentView;
	}

	public SlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This is the scroll view's only child, and every menu item goes into it. Its width wraps
		// the items, so the row can be wider than the view and scroll.
		contentView = new LinearLayout(getContext());
		addView(contentView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}
	
	public SlideView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideView(Context context) {
		this(context, null);
	}
	
	private OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the index stored by setMenuViews. The tapped view must belong to the
			// current menu, and selectedView must already have been set.
			int position = (Integer) v.getTag();
			selectedView.setSelected(false);
			selectedView = v;
			selectedView.setSelected(true);
			if(menuChangeListener != null) {
				menuChangeListener.onMenuChanged(position);
			}
		}
	};
	
	public void setMenuViews(View[] views) {
		if(contentView.getChildCount() > 0) {
			contentView.removeAllViews();
		}
		for(int i = 0; i<views.length; i++) {
			View v = views[i];
			v.setTag(i);
			v.setOnClickListener(itemClickListener);
			contentView.addView(v);
			// The first view starts out selected. If the array is empty, selectedView keeps
			// whatever it held before.
			if(i == 0) {
				selectedView = views[i];
				selectedView.setSelected(true);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(selectedView != null) {
			// If the selected view starts left of the visible area, scroll to its left edge. If it
			// ends past the right edge, scroll so its right edge lines up. Example: width 300,
			// scrollX 0, item spanning 250..400 gives 400−300=100>0, so scrollTo(100).
			if(getScrollX() > selectedView.getLeft()) {
				scrollTo(selectedView.getLeft(), 0);
			} else if(selectedView.getRight() - getWidth() > getScrollX()) {
				scrollTo(selectedView.getRight() - getWidth(), 0);
			}
		}
	}

	/**
	 * index must be a valid child index. getChildAt returns null otherwise, and the position
	 * checks below would then fail.
	 */
	public void setCurrentItem(int index) {
		selectedView.setSelected(false);
		selectedView = contentView.getChildAt(index);
		if(getScrollX() > selectedView.getLeft()) {
			scrollTo(selectedView.getLeft(), 0);
		} else if(selectedView.getRight() - getWidth() > getScrollX()) {
			scrollTo(selectedView.getRight() - getWidth(), 0);
		}
		selectedView.setSelected(true);
	}

	public void setOnMenuChangeListener(OnMenuChangeListener menuChangeListener) {
		this.menuChangeListener = menuChangeListener;
	}

	public interface OnMenuChangeListener {
		public void onMenuChanged(int index);
	}
}
