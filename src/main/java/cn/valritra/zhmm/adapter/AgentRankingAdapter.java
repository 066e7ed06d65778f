/*
 * Shows AgentData1 records as rows of name, user count and total amount prefixed with ￥, and
 * colours the amount by row kind. Rows are recycled through a holder kept in the view tag. Every
 * bind sets all three texts and the colour, so nothing from a previous record carries over unless
 * the record is null.
 */
package cn.valritra.zhmm.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valritra.zhmm.R;
import cn.valritra.zhmm.vo.AgentData1;

import java.util.ArrayList;

public class AgentRankingAdapter extends BaseAdapter{

	private ArrayList<AgentData1>agents;
	private Activity activity;

	public AgentRankingAdapter(ArrayList<AgentData1> agents,Activity activity) {
		this.agents = agents;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of failing on size().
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
		AgentRankingHolder holder;

		if(convertView==null){
            holder = new AgentRankingHolder();
            convertView = View.inflate(activity, R.layout.app_activity_agent_ranking_item1, null);
            holder.detailText = (TextView) convertView.findViewById(R.id.data1_ddail);
            holder.numText = (TextView) convertView.findViewById(R.id.data1_num);
            holder.moneyText = (TextView) convertView.findViewById(R.id.data1_money);
            convertView.setTag(holder);
        }else{
        	holder = (AgentRankingHolder) convertView.getTag();
        }
		AgentData1 data = agents.get(position);
		// A null record skips the whole bind, so a recycled row keeps its old texts and colour.
		if(data != null){
			// Prefixing "" turns each value into a String, so setText takes the text overload; an
			// int passed directly would select setText(int), which reads it as a resource id.
			holder.detailText.setText(""+data.agentname);
	        holder.numText.setText(""+data.agentusercnt);
	        // The currency sign is joined in front of the value as text, e.g. 12.5 becomes
	        // "￥12.5".
	        holder.moneyText.setText("￥"+data.agenttotalcom);
	        // A row whose name contains "合计" (total) gets the red money colour. The else branch
	        // resets the colour so recycled rows do not keep red. A null agentname takes the else branch.
	        if(data.agentname != null && data.agentname.contains("合计")){
	        	holder.moneyText.setTextColor(activity.getResources().getColor(R.color.regedit_color_red));
	        }else {
	        	holder.moneyText.setTextColor(activity.getResources().getColor(R.color.item_txt));
			}
		}
		return convertView;
	}
	public static class AgentRankingHolder{
		/**
		 * Cached views for one row, found once when the row is inflated.
		 */
		TextView detailText,numText,moneyText;
	}
}
