/*
 * Shows AgentData2 records as a ranking list of rank, nickname and total amount. Ranks 1 to 3
 * appear as medal images set as the rank view's background; any other rank appears as its number
 * on a plain background colour. Rows are recycled through a holder in the view tag, so each branch
 * must reset what the other branches set.
 */
package cn.valritra.zhmm.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritra.zhmm.R;
import cn.valritra.zhmm.vo.AgentData2;

import java.util.ArrayList;

public class AgentRankingListAdapter extends BaseAdapter{

	private ArrayList<AgentData2>agents;
	private Activity activity;

	public AgentRankingListAdapter(ArrayList<AgentData2> agents,Activity activity) {
		this.agents = agents;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return agents != null ? agents.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AgentRankingListHolder holder;

		if(convertView==null){
            holder = new AgentRankingListHolder();
            convertView = View.inflate(activity, R.layout.app_activity_agent_ranking_item2, null);
            holder.idText = (TextView) convertView.findViewById(R.id.data2_id);
            holder.nameText = (TextView) convertView.findViewById(R.id.data2_name);
            holder.mobileText = (TextView) convertView.findViewById(R.id.data2_mobile);
            holder.moneyText = (TextView) convertView.findViewById(R.id.data2_money);
            convertView.setTag(holder);
        }else{
        	holder = (AgentRankingListHolder) convertView.getTag();
        }
		AgentData2 data = agents.get(position);
		if(data != null){
			// The text is cleared first, so a recycled medal row does not show an old
			// rank number over the image.
			holder.idText.setText("");
			// For example, rank 2 sets the ic_no2 image with empty text, while rank 7 shows "7" on
			// the itme_bg colour.
			if(data.rank == 1){
				holder.idText.setBackgroundResource(R.mipmap.ic_no_1);
			}else if(data.rank == 2){
				holder.idText.setBackgroundResource(R.mipmap.ic_no2);
			}else if(data.rank == 3){
				holder.idText.setBackgroundResource(R.mipmap.ic_no3);
			}else{
				holder.idText.setText(""+data.rank);
				// Setting a colour here replaces any medal image left on a recycled row.
				holder.idText.setBackgroundColor(activity.getResources().getColor(R.color.itme_bg));
			}
			// Concatenation makes a null nickname show as the text "null".
			holder.nameText.setText(""+data.nickname);
			holder.moneyText.setText("￥"+data.agenttotalcom);
		}
		return convertView;
	}
	public static class AgentRankingListHolder{
		/**
		 * Cached views for one ranking row.
		 */
		TextView idText,nameText,mobileText,moneyText;
	}
}
