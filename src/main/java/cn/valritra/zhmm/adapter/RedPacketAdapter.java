/*
 * Shows one row per HBVo with its bonus, title and last time, reusing inflated rows through a
 * ViewHolder kept in the view tag.
 */
package cn.valritra.zhmm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritra.zhmm.R;
import cn.valritra.zhmm.vo.HBVo;

import java.util.List;

public class RedPacketAdapter extends BaseAdapter {
	private Activity activity = null;
	private LayoutInflater inflater = null;
	private List<HBVo> items;
    View parentView;
	/**
	 * Keeps the caller's list itself, so changes to it show after notifyDataSetChanged.
	 */
	public RedPacketAdapter(Activity activity, List<HBVo> items) {
		this.activity = activity;
		this.items = items;
		this.inflater = LayoutInflater.from(activity);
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.hb_list_item, null);
			holder = new ViewHolder();
			holder.bonusText=(TextView) convertView.findViewById(R.id.tv_bonus);
			holder.titleText=(TextView)convertView.findViewById(R.id.tv_title);
			holder.dateText=(TextView)convertView.findViewById(R.id.tv_date);
			holder.sendButton=(TextView)convertView.findViewById(R.id.tv_send_hb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Holds the parent from the most recent getView call, replaced on every bind.
		parentView=parent;
		final HBVo order = items.get(position);
		// Appending "" converts the bonus to text, so setText gets a CharSequence whatever the
		// bonus's type.
		holder.bonusText.setText(order.bonus+"");
		holder.titleText.setText(order.title);
		holder.dateText.setText(order.lasttime);
		return convertView;
	}

	/**
	 * Caches the row's four text views so recycled rows skip findViewById.
	 */
	class ViewHolder {
	   TextView bonusText;
	   TextView titleText;
	   TextView dateText;
       TextView sendButton;
	}
}
