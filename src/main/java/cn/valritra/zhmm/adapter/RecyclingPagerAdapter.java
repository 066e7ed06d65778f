package cn.valritra.zhmm.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Base adapter that can be used to build implementations of {@link android.support.v4.view.PagerAdapter}s that will
 * be used with Views. To work with {@link android.support.v4.view.ViewPager}s, only the <code>container</code> parameter
 * is relevant and should be used for context. The recycled view is
 * just a suggested view to use for better performance.
 * 
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter{
	
	 /**
	  * Keeps the views that were removed from the pager so they can be reused by later pages.
	  */
	 private final ViewRecycler recycler;
	 
	 public RecyclingPagerAdapter() {
	        this(new ViewRecycler());
	    }

	 RecyclingPagerAdapter(ViewRecycler viewRecycler) {
	        recycler = viewRecycler;
	        // This runs during super-construction, before subclass fields are set, so
	        // getViewTypeCount must not depend on them.
	        recycler.setViewTypeCount(getViewTypeCount());
	    }
	
	/**
     * {@inheritDoc}
     */
    @Override
    public void notifyDataSetChanged() {
        // Active views are moved to scrap before the pager re-queries, so rebuilt pages may reuse
        // them.
        recycler.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // ITEM_VIEW_TYPE_IGNORE skips the scrap, so such pages always get a null convertView.
        final int itemViewType = getItemViewType(position);

        // get convert view from scrap
        final View view = getView(position, itemViewType != AdapterView.ITEM_VIEW_TYPE_IGNORE ?
                recycler.getScrapView(position, itemViewType) : null, container);

        // The page object is the view itself, which is what isViewFromObject compares against.
        container.addView(view);

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
    	View view = (View) object;

        // remove view from container
        container.removeView(view);

        // add view to scrap
        final int itemViewType = getItemViewType(position);
        // Ignored view types are removed but not kept for reuse.
        if (itemViewType != AdapterView.ITEM_VIEW_TYPE_IGNORE) {
            recycler.addScrapView(view, position, itemViewType);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the view as the page key.
        return view == object;
    }

	/**
     * Get a View that displays the data at the specified position in the data set. You can either create a View manually
     * or inflate it from an XML layout file.
     * <p>
     * You can make use of the <code>convertView</code> to have better performance. By recycling the <code>convertView</code>,
     * you skip the inflation step if a View has already been created.
     *
     * @param position    The position of the item within the adapter's data set of the item whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view is non-null and of an appropriate type before using. If
     *                    it is not possible to convert this view to display the correct data, this method can create a new view. Heterogeneous lists can
     *                    specify their number of view types, so that this View is always of the right type (see {@link #getViewTypeCount()} and
     *                    {@link #getItemViewType(int)}).
     * @param container   The parent that this view will eventually be attached to.
     * @return A View corresponding to the data at the specified position.
     */
	public abstract View getView(int position, View convertView, ViewGroup container);
	
	/**
     * Get the type of View that will be created by {@link #getView(int, android.view.View, android.view.ViewGroup)}
     * for the specified item.
     *
     * @param position The position of the item within the adapter's data set whose view type we want.
     * @return An integer representing the type of View. Two views should share the same type if one can be converted
     * to the other in {@link #getView(int, android.view.View, android.view.ViewGroup)}. Note: Integers must be in the
     * range 0 to {@link #getViewTypeCount()} - 1. {@link android.widget.AdapterView#ITEM_VIEW_TYPE_IGNORE} can also be returned.
     * @see #getViewTypeCount()
     */
    public int getItemViewType(int position) {
        // By default every page shares type 0, so any scrapped view can be reused for any page.
        return 0;
    }

    /**
     * <p>
     * Returns the number of types of Views that will be created by {@link #getView(int, android.view.View, android.view.ViewGroup)}.
     * Each type represents a set of views that can be converted in {@link #getView(int, android.view.View, android.view.ViewGroup)}.
     * If the adapter always returns the same type of View for all items, this method should return 1.
     * </p>
     *
     * @return The number of types of Views that will be created by this adapter
     */
    public int getViewTypeCount() {
        return 1;
    }

}
