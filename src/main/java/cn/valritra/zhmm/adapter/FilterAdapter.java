/*
 * Lists sort options in a popup and colors the option matching the current sort type with the
 * selected tab color, and every other option with the normal one. The sort type is fixed at
 * construction, and getView compares it with each option's label on every bind.
 */
package cn.valritra.zhmm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritra.zhmm.R;

public class FilterAdapter extends BaseAdapter {
	private String[] options;
	private Context context;
	private String sortType = "";//排序类型
	/**
	 * A null or empty sort falls back to "default", so the 综合排序 row is highlighted when no sort is
	 * given.
	 */
	public FilterAdapter(Context context,String[] filterstr,String sort) {
		super();
		this.context = context;
		this.options = filterstr;
		if(sort==null || "".equals(sort)){
			this.sortType = "default";
		} else {
			this.sortType = sort;
		}
	}

	@Override
	public int getCount() {
		return this.options.length;
	}

	@Override
	public Object getItem(int position) {
		return this.options[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.app_popup_filter_item, null);
			holder = new FilterViewHolder();
			// The holder rides on the view's tag, so findViewById runs only once per inflated row
			// and recycled rows reuse the stored label.
			convertView.setTag(holder);
			holder.label = (TextView) convertView.findViewById(R.id.item_tv);
		}else{
			holder = (FilterViewHolder) convertView.getTag();
		}
		holder.label.setText(this.options[position]);
		ColorStateList csl = context.getResources().getColorStateList(R.color.tab_selected);
		// Each sort key pairs with one exact label. For example, sort "priceasc" highlights only
		// the row whose text is 价格从低到高, and a key outside the four highlights nothing.
		if((this.sortType.equals("default") && this.options[position].equals("综合排序")) || (this.sortType.equals("pricedesc") && this.options[position].equals("价格从高到低")) || (this.sortType.equals("priceasc") && this.options[position].equals("价格从低到高")) || (this.sortType.equals("commrate") && this.options[position].equals("返利从高到低")) ){
			holder.label.setTextColor(csl);
		}else{
			csl = context.getResources().getColorStateList(R.color.tab_normal);
			holder.label.setTextColor(csl);
		}
		return convertView;
	}
	static class FilterViewHolder {
		TextView label;
	}

}
