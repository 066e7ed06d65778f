/*
 * Shows a paged list of orders filtered by the "status" argument, loaded from the API into a
 * pull-to-refresh list. onCreate reads the status and wraps the shared orders list in the adapter.
 * onCreateView inflates the view once and wires the pull gestures to loadOrders: pull-down
 * restarts at page 1, and pull-up asks for the next page. loadOrders allows one request at a time
 * and passes a successful reply to appendOrders, which replaces or extends the list and advances
 * pageIndex. onResume starts a load on its own unless one has already run.
 */
package cn.valritra.dt.fragment.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.Toast;

import cn.valritra.dt.util.ApiHttpClient;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.FormatUtils;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.adapter.OrderAdapter;
import cn.valritra.zhmm.util.EmptyViews;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.Order;
import cn.valritra.zhmm.util.PullRefresh;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends Fragment implements OnItemLongClickListener {
	protected FragmentActivity activity;
	protected View rootView;
	protected OrderAdapter adapter;
	/**
	 * Set when a request starts and cleared on every failure or rejected reply, but left true
	 * after a successful load, so onResume does not reload after data has arrived once.
	 */
	protected boolean refreshing = false;
	/**
	 * Blocks overlapping requests. Every callback clears it, and loadOrders never sets it when it
	 * exits early for lack of network.
	 */
	private boolean requesting = false;
	private PullToRefreshListView listView;
	private Date lastRefreshDate = new Date();
	private List<Order> orders = new ArrayList<Order>();
	public View emptyView;
	/**
	 * 1-based page sent as "pageindex". Pull-down resets it to 1, and appendOrders adds one after
	 * each non-empty page.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * -99 is used when no "status" argument is given, and it is sent to the server unchanged.
	 */
	private int orderStatus = -99;
	private AppSettings networkHelper;
	public HashMap<String, Boolean> checkedItems = new HashMap<String, Boolean>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			orderStatus = args.getInt("status", -99);
		}
		activity = getActivity();
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = new OrderAdapter(activity, orders);
		networkHelper = AppSettings.getInstance(activity);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and reused on later calls. onDestroyView detaches it from its old
		// parent first, since a view that still has a parent cannot be added again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_cpsorder_list, container, false);
			listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
			emptyView = rootView.findViewById(R.id.empty_view);
			listView.setAdapter(adapter);
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Page 1 makes appendOrders clear the old rows before adding the reply.
					pageIndex = 1;
					loadOrders();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// pageIndex already points past the last page loaded, so this fetches the
					// following page.
					loadOrders();
				}
			});
		}
		return rootView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		return false;
	}

	@Override
	public void onDestroyView() {
		AlibcTradeSDK.destory();
		if (rootView != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		super.onDestroyView();
	}

	public void loadOrders() {
		// A pull made during a load is dropped here. Its indicator is closed when the callback of
		// the request already running calls onRefreshComplete.
		if (requesting)
			return;

		emptyView.setVisibility(View.GONE);
		// When offline, the pull indicator is closed and neither flag is set, so a later pull can
		// retry.
		if (!networkHelper.checkNetworkAvailable()) {
			UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
			listView.onRefreshComplete();
			return;
		}
		requesting = true;
		refreshing = true;

		RequestParams params = new RequestParams();
		params.put("pageindex", String.valueOf(pageIndex));
		params.put("pagesize", String.valueOf(pageSize));
		params.put("status", String.valueOf(orderStatus));

		ApiHttpClient.getInstance().getOrderDetailList(params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				listView.onRefreshComplete();

				refreshing = false;
				requesting = false;
				Logger.debug("OrderListFragment", "onFailure statusCode=" + statusCode + " errorResponse=" + errorResponse);
				UiUtils.makeCustomToast(activity, activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listView.onRefreshComplete();
				refreshing = false;
				requesting = false;
				UiUtils.makeCustomToast(activity, activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
				Logger.debug("OrderListFragment", "onFailure statusCode=" + statusCode + " responseString=" + responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				listView.onRefreshComplete();
				// Cleared before parsing so that a new pull can start even if the reply turns out
				// to be an error.
				requesting = false;

				if (response == null) {
					refreshing = false;
					return;
				}
				try {
					// Data is accepted only with "success": true. Otherwise the server's "msg" is
					// shown if present, or the generic network tip if not.
					if (!response.has("success") || response.getBoolean("success") == false) {
						if (response.has("msg")) { // 加载错误
							UiUtils.makeCustomToast(activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
						} else {
							UiUtils.makeCustomToast(activity, activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
						}
						refreshing = false;
					} else { // 加载数据
						// appendOrders reads only "data", so this timestamp does not affect the
						// rows shown.
						response.put("lastRefreshTime", FormatUtils.formatDate(new Date(), "", "yyyy-MM-dd HH:mm:ss"));
						appendOrders(response, false);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					UiUtils.makeCustomToast(activity, activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
					refreshing = false;
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Parses the "data" array of the response and appends it to the order list.
	 */
	private void appendOrders(JSONObject response, boolean append) throws JSONException {
		// Example: the first load gets 20 rows, so the list holds 20 and pageIndex becomes 2. A
		// pull-up then sends pageindex=2 and appends its rows after those 20.
		if (pageIndex == 1) {
			orders.clear();
			lastRefreshDate = new Date();
		}
		List<Order> datas = JsonUtil.parseList(response.getString("data"), Order[].class);
		// In every branch a non-empty page turns on both pull directions, so pull-up stays
		// available for the next page.
		if (datas.size() > 0) {
			if (pageIndex == 1) {
				if (datas.size() == pageSize) {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			} else {
				if (datas.size() < pageSize) {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					listView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
			if (datas.size() > 0) {
				pageIndex++;
				orders.addAll(datas);
			}
		} else {
			// An empty page leaves pageIndex unchanged and allows only pull-down. On page 1 it
			// also means there are no orders at all, so the empty view is shown.
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			if (pageIndex == 1) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		EmptyViews.attachEmptyView(activity, listView.getRefreshableView(), 4);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
		// The refresh is posted through a Handler made on the main thread and runs 100 ms later.
		if (refreshing == false) { // 自动加载
			new Handler().postDelayed(new Runnable() {
				public void run() {
					PullRefresh.setRefreshing(listView);
				}
			}, 100);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
