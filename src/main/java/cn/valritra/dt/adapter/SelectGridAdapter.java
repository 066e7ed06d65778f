package cn.valritra.dt.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritra.dt.vo.SelectItem;
import cn.valritra.zhmm.R;

import java.util.ArrayList;

/**
 * Cells of the category/tag selection grid: one line of text each, hot items in the selected colour.
 * Filler cells (id "_none_") have an empty name and show blank.
 */
public class SelectGridAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<SelectItem> items = new ArrayList<SelectItem>();

	public SelectGridAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setItems(ArrayList<SelectItem> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public SelectItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					activity.getResources().getDisplayMetrics());
			cell = new TextView(activity);
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			cell.setGravity(Gravity.CENTER);
			cell.setSingleLine(true);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			cell.setPadding(padding, padding, padding, padding);
		}
		SelectItem item = items.get(position);
		cell.setText(item.getName());
		cell.setTextColor(activity.getResources().getColorStateList(
				item.isHot() ? R.color.tab_selected : R.color.tab_normal));
		return cell;
	}
}
