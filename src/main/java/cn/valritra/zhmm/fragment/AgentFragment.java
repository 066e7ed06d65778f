/*
 * Shows a paged, pull-to-refresh list of agent commission rows fetched from
 * "/dt/finance/agentlist", with header totals above the list. onCreateView inflates the layout and
 * calls loadData, which runs initList. initList builds an adapter over the shared agents list and
 * installs the refresh listener; every request goes through loadAgents. handleAgentResponse parses
 * each reply into AgentsVo, refreshes the header and either replaces or appends rows depending on
 * isRefreshing, moving pageIndex to match. Analytics page timing is started in onResume and ended
 * in onPause.
 */
package cn.valritra.zhmm.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.util.EmptyViews;
import cn.valritra.zhmm.vo.Agent;
import cn.valritra.zhmm.vo.AgentsVo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class AgentFragment extends BaseFragment01 {
	AppSettings prefs;

	private final String logTag = "AgentFragment";
	private final String pageName = "AgentPage";

	public PullToRefreshListView listView;

	private FragmentActivity activity;
	private boolean viewCreated;

	/**
	 * The same list object becomes the adapter's items, so updateItems clears and appends this
	 * list directly.
	 */
	private ArrayList<Agent> agents = new ArrayList<Agent>();
	protected AgentAdapter adapter;
	private int pageIndex = 1;
	private int pageSize = 10;

	private Date createdTime = new Date();
	protected boolean isRefreshing = false;

	TextView rewardLabel;
	TextView countView;
	TextView amountView;
	String totalCommission, agentCount;
	/**
	 * An empty value matches neither branch in updateHeader, so the reward label text is left as
	 * it is.
	 */
	String rewardType = "";

	public static class ViewHolder {
		TextView timeView;
		TextView moneyView;
	}

	public class AgentAdapter extends BaseAdapter {

		private ArrayList<Agent> items;

		AgentAdapter(ArrayList<Agent> items) {
			super();
			this.items = items;
		}

		/**
		 * With refresh true the rows are replaced; with false they are appended, so 10 rows plus a
		 * page of 10 gives 20.
		 */
		public void updateItems(ArrayList<Agent> items, boolean refresh) {
			if (refresh) {
				this.items.clear();
			}
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and looks up the child views only for a new row; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(activity,
						R.layout.app_activity_agent_item, null);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.item_time);
				holder.moneyView = (TextView) convertView
						.findViewById(R.id.item_money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Agent item = items.get(position);
			if (item != null) {
				// The string concatenation turns the value into text, so a null field would show
				// as "null".
				holder.timeView.setText("" + item.stattime);
				holder.moneyView.setText("\uffe5" + item.agentcommission);
			}

			return convertView;
		}

	}

	protected View rootView01;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		prefs = AppSettings.getInstance(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView01 = inflater.inflate(R.layout.app_fragment_agent, container,
				false);

		listView = (PullToRefreshListView) rootView01
				.findViewById(R.id.listview);

		// Only the pull-down gesture is enabled, so in this mode the user cannot start
		// onPullUpToRefresh.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		viewCreated = true;
		// loadData is also called from BaseFragment01.onVisible, and each call runs initList
		// again: it builds a new adapter over the same agents list and schedules another refresh.
		loadData();
		return rootView01;
	}

	public void updateHeader() {
		if (rewardType.equals("1")) {
			rewardLabel.setText("\u9884\u8ba1\u5956\u52b1");
		} else if (rewardType.equals("2")) {
			rewardLabel.setText("\u786e\u8ba4\u5956\u52b1");
		}
		String html = "";
		// TextUtils.isEmpty treats null and "" alike, so a missing total shows "0.0" and a missing
		// count shows "0".
		if (!TextUtils.isEmpty(totalCommission)) {
			html += totalCommission;
		} else {
			html += "0.0";
		}

		String count = "0";
		if (!TextUtils.isEmpty(agentCount)) {
			count = "" + agentCount;
		}

		// The strings are built first, but the views are only written when both of them exist.
		if (countView == null || amountView == null) {
			return;
		}
		countView.setText("\u4eba\u8109\u6570" + count + "\u4e2a");
		amountView.setText(html);

	}

	private void loadAgents() {
		// When offline, only a toast is shown and no request is sent.
		boolean networkAvailable = prefs.checkNetworkAvailable();
		if (!networkAvailable) {
			UiUtils.makeCustomToast(activity,
					getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
		} else {

			RequestParams p = new RequestParams();
			// For example, pageIndex 3 with pageSize 10 asks for the third page of ten rows;
			// status is always 2.
			p.put("pageindex", pageIndex);
			p.put("pagesize", pageSize);
			p.put("status", 2);
			ApiClient.getInstance().request("/dt/finance/agentlist", p,
					new JsonResponseHandler() {
						@Override
						public void onSuccess(int statusCode, JSONObject response) {

							// The refresh indicator is ended before parsing, so it stops even when
							// handleAgentResponse throws; such exceptions are only printed.
							listView.onRefreshComplete();
							try {
								handleAgentResponse(response);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode, String errorResponse) {

							listView.onRefreshComplete();
							UiUtils.makeCustomToast(activity, errorResponse, Toast.LENGTH_SHORT)
									.show();
						};

					});
		}

	}

	private void handleAgentResponse(JSONObject response) {
		AgentsVo agentsVo = JsonUtil.fromJson(response.toString(),
				AgentsVo.class);
		totalCommission = agentsVo.totalagentcom;
		agentCount = agentsVo.agentcount + "";
		updateHeader();
		if (agentsVo.data != null) {
			// A refreshing reply replaces the rows and keeps pageIndex at 1; any other reply
			// appends its rows and advances pageIndex, so a response to page 1 leaves 2 for the
			// next request.
			if (isRefreshing) {
				pageIndex = 1;
				adapter.updateItems(agentsVo.data, isRefreshing);
			} else {
				pageIndex++;
				adapter.updateItems(agentsVo.data, isRefreshing);
			}
			// The empty view is set both for an empty page and for a missing data array.
			if (agentsVo.data.size() == 0) {
				listView.setEmptyView(EmptyViews.createEmptyView(activity, 5));
			}
		} else {
			listView.setEmptyView(EmptyViews.createEmptyView(activity, 5));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	protected void initList() {
		adapter = new AgentAdapter(agents);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Setting isRefreshing makes handleAgentResponse replace the rows instead of
				// appending them.
				isRefreshing = true;
				pageIndex = 1;
				loadAgents();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Uses the current pageIndex and leaves isRefreshing as it is.
				loadAgents();
			}
		});

		// loadAgents is only reached through the refresh listener, so this delayed setRefreshing
		// call, made half a second later, is what shows the refreshing state for the first load.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setRefreshing();
			}
		}, 500);
	}

	@Override
	protected void loadData() {
		viewCreated = false;

		initList();
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(pageName);
		com.umeng.analytics.MobclickAgent.onResume(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
		com.umeng.analytics.MobclickAgent.onPause(activity);
	}
}
