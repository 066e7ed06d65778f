/*
 * Lists search history entries stored as string arrays, showing only the first string of each in a
 * one-text row; getItem still returns the whole array.
 */
package cn.valritra.zhmm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritra.zhmm.R;

import java.util.ArrayList;

public class SearchHistoryArrayAdapter extends BaseAdapter {
	private ArrayList<String[]> items;
	
	private Context context;
	
	/**
	 * Keeps the given list, not a copy, so edits to it show after notifyDataSetChanged.
	 */
	public SearchHistoryArrayAdapter(Context context ,ArrayList<String[]> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.app_search_history_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.text = (TextView) convertView.findViewById(R.id.item_tv);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each array needs at least one element, or binding its row throws; any later elements are
		// not shown.
		holder.text.setText(items.get(position)[0]);
		return convertView;
	}

	static class ViewHolder {
		TextView text;
	}

}
