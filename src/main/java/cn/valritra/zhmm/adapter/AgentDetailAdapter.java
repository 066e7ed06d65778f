/*
 * Shows a list of AgentData2 records as rows, each with the record's nickname and regtime text.
 * getView inflates a row only when the list view offers no recycled one, and keeps the row's two
 * TextViews in a holder stored as the view tag so later binds skip findViewById.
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

public class AgentDetailAdapter extends BaseAdapter{

	private ArrayList<AgentData2>agents;
	private Activity activity;

	public AgentDetailAdapter(ArrayList<AgentData2> agents,Activity activity) {
		this.agents = agents;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for a position.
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
		AgentDetailHolder holder;

		if(convertView==null){
            holder = new AgentDetailHolder();
            convertView = View.inflate(activity, R.layout.app_activity_agent_detail_item, null);
            holder.nicknameText = (TextView) convertView.findViewById(R.id.nickname);
            holder.timeText = (TextView) convertView.findViewById(R.id.agenttime);
            convertView.setTag(holder);
        }else{
        	holder = (AgentDetailHolder) convertView.getTag();
        }
		AgentData2 data = agents.get(position);
		// A null record leaves the row untouched, so a recycled row keeps the text it showed
		// before.
		if(data != null){
			holder.nicknameText.setText(data.nickname);
			holder.timeText.setText(data.regtime);
		}
		return convertView;
	}
	
	/**
	 * Holds the two looked-up TextViews for one row; a recycled row reads it back from its tag.
	 */
	public static class AgentDetailHolder{
		TextView nicknameText,timeText;
	}
}
