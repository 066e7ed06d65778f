/*
 * Fills a list or grid with category rows, each showing a category name and an icon that
 * ImageLoader2 loads from the category's image URL, with a default grid image as its placeholder.
 * Rows reuse their inflated views through a ViewHolder kept in the view's tag. Tapping an icon
 * opens ProListFaxianActivity_ with the push-left animations, passing the category's name, its
 * condition and the price filter list given through setFilterPriceList.
 */
package cn.valritra.zhmm.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritra.zhmm.ProListFaxianActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.ImageLoader2;
import cn.valritra.zhmm.vo.Categorylist;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
	private Activity activity = null;
	private LayoutInflater inflater = null;
	private ImageLoader2 imageLoader;
	private List<Categorylist.Categorynodelist> categories;
	ArrayList<String> filterPriceList;
	/**
	 * The list is read when an icon is tapped, not when rows are bound, so a list set after rows
	 * are drawn still reaches the next tap; until it is set, the extra sent is null.
	 */
	public void setFilterPriceList(ArrayList<String> filterPriceList){
		this.filterPriceList=filterPriceList;
	}
	public CategoryAdapter(Activity activity,
			List<Categorylist.Categorynodelist> categories) {
		inflater = LayoutInflater.from(activity);
		this.categories = categories;
		this.activity = activity;
		imageLoader = new ImageLoader2(
				R.mipmap.app_default_fx_gridview);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows, so getView is never asked for a
		// position in either case.
		return (null != categories && categories.size() > 0) ? categories.size()
				: 0;
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_pro_type_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.typeicon);
			holder.name = (TextView) convertView.findViewById(R.id.typename);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Captured by the click listener below; since a new listener is set on every bind, a
		// recycled icon always opens the category its row shows now.
		final Categorylist.Categorynodelist category = categories.get(position);
		holder.name.setText(category.categoryname);
		imageLoader.displayImage(category.imgurl, holder.icon);
		holder.icon.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
					Intent intent = new Intent(activity,
							ProListFaxianActivity_.class);
					intent.putExtra("title", category.categoryname);
					intent.putExtra("condition", category.condition);
					intent.putStringArrayListExtra("filterpricelist", CategoryAdapter.this.filterPriceList);
					activity.startActivity(intent);
					activity
							.overridePendingTransition(
									R.anim.push_left_in,
									R.anim.push_left_out);					
			}
			
		});

		return convertView;
	}

	private class ViewHolder {
		private ImageView icon;
		private TextView name;
	}

}
