package cn.valritra.dt.fragment.income;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.valritra.dt.util.ApiHttpClient;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.Config;
import cn.valritra.dt.util.FormatUtils;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.EmptyViews;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.IncomeInfo;
import cn.valritra.zhmm.util.PullRefresh;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收入按日期列表页面
 */
public class IncomeList2Fragment extends Fragment {

	protected FragmentActivity activity;

	private PullToRefreshListView listView;
	protected QuickAdapter<IncomeInfo> adapter;

	/**
	 * 页面是否加载完毕
	 */
	protected boolean dataLoaded = false;
	private boolean requesting = false;
	private int pageIndex = 1;
	private int pageSize = 20;

	protected View rootView;
	public View emptyView;
	private AppSettings networkHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();

		// 每行一天：推广奖励与代理奖励及两者之和
		adapter = new QuickAdapter<IncomeInfo>(activity,
				R.layout.app_activity_my_income_item) {
			@Override
			protected void convert(BaseAdapterHelper holder, IncomeInfo item) {
				float total = FormatUtils.parseFloat(item.actualcommission, 0f)
						+ FormatUtils.parseFloat(item.actualagentcommission, 0f);
				holder.setText(R.id.date, item.stattime);
				holder.setText(R.id.title, "推广奖励" + item.actualcommission + "  代理奖励" + item.actualagentcommission);
				holder.setText(R.id.price, String.format(Config.locale, "%.2f", total));
			}
		};

		networkHelper = AppSettings.getInstance(activity);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_income_list, container, false);

			listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
			emptyView = rootView.findViewById(R.id.empty_view);

			listView.setAdapter(adapter);

			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					pageIndex = 1;
					loadPage();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					loadPage();
				}
			});
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		if (rootView != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		super.onDestroyView();
	}

	public void loadPage() {
		if (requesting)
			return;

		emptyView.setVisibility(View.GONE);
		if (!networkHelper.checkNetworkAvailable()) {
			UiUtils.makeCustomToast(activity,
					getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
					.show();
			listView.onRefreshComplete();
			return;
		}

		requesting = true;
		dataLoaded = true; // 请求时即认为已加载好数据，防止切换activity时多次请求

		RequestParams params = new RequestParams();
		params.put("pageindex", String.valueOf(pageIndex));
		params.put("pagesize", String.valueOf(pageSize));

		ApiHttpClient.getInstance().getIncomeList(params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable,
										  JSONObject errorResponse) {
						listView.onRefreshComplete();
						dataLoaded = false;
						requesting = false;
						Logger.debug("IncomeList2Fragment", "onFailure statusCode=" + statusCode + " errorResponse=" + errorResponse);
						UiUtils.makeCustomToast(activity,
								activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers,
							String responseString,
							Throwable throwable) {
						listView.onRefreshComplete();
						dataLoaded = false;
						requesting = false;
						UiUtils.makeCustomToast(activity,
								activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
							.show();
						Logger.debug("IncomeList2Fragment", "onFailure statusCode=" + statusCode + " responseString=" + responseString);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject json) {
						listView.onRefreshComplete();
						requesting = false;

						if (json == null) {
							dataLoaded = false;
						} else {
							try {
								if (json.has("success")
										&& json.getBoolean("success")) {
									handleResponse(json);
									adapter.notifyDataSetChanged();
								} else {
									if (json.has("msg")) {
										UiUtils.makeCustomToast(activity,
												json.getString("msg"), Toast.LENGTH_SHORT)
												.show();
									} else {
										UiUtils.makeCustomToast(activity,
												activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
												.show();
									}
									dataLoaded = false;
								}
							} catch (Exception e) {
								UiUtils.makeCustomToast(activity,
										activity.getString(R.string.error_network_tip),
										Toast.LENGTH_SHORT).show();
								dataLoaded = false;
								e.printStackTrace();
							}
						}
					}
				});

	}

	private void handleResponse(JSONObject json) throws JSONException {
		JSONArray data = json.getJSONArray("data");
		if (data != null && data.length() > 0) {
			List<IncomeInfo> list = new ArrayList<IncomeInfo>();
			if (pageIndex == 1 && !adapter.isEmpty()) {
				adapter.clear();
			}

			for (int i = 0; i < data.length(); i++) {
				IncomeInfo info = JsonUtil.fromJson(data.getJSONObject(i).toString(), IncomeInfo.class);
				list.add(info);
			}
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			pageIndex++;
			adapter.addAll(list);
		} else {
			if (pageIndex == 1) {
				adapter.clear();
				emptyView.setVisibility(View.VISIBLE);
			}
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}

		EmptyViews.attachEmptyView(activity, listView.getRefreshableView(),
				3);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!dataLoaded) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					PullRefresh.setRefreshing(listView);
				}
			}, 100);
		}
	}

}
