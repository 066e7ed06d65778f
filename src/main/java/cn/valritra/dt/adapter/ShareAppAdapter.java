package cn.valritra.dt.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valritra.dt.vo.ShareApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the share panel: the target's icon with its label below.
 */
public class ShareAppAdapter extends BaseAdapter {
	private Activity activity;
	private List<ShareApp> shareApps = new ArrayList<ShareApp>();

	public ShareAppAdapter(Activity activity) {
		this.activity = activity;
	}

	public void addShareApps(List<ShareApp> apps) {
		shareApps.addAll(apps);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return shareApps.size();
	}

	@Override
	public ShareApp getItem(int position) {
		return shareApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareAppHolder holder;
		if (convertView == null) {
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					activity.getResources().getDisplayMetrics());
			LinearLayout cell = new LinearLayout(activity);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setPadding(padding, padding, padding, padding);
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new ShareAppHolder();
			holder.icon = new ImageView(activity);
			cell.addView(holder.icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			holder.label = new TextView(activity);
			holder.label.setGravity(Gravity.CENTER);
			holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			holder.label.setPadding(0, padding / 2, 0, 0);
			cell.addView(holder.label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			cell.setTag(holder);
			convertView = cell;
		} else {
			holder = (ShareAppHolder) convertView.getTag();
		}
		ShareApp app = shareApps.get(position);
		holder.icon.setImageResource(app.getIconRes());
		holder.label.setText(app.getLabel());
		return convertView;
	}

	static class ShareAppHolder {
		ImageView icon;
		TextView label;
	}
}
