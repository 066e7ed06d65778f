/*
 * Shows the active user's income entries as a paged pull-to-refresh list. When the view is first
 * built, the list is filled from a cached copy of the first page kept per member id. Pulling down
 * reloads from page 1 and pulling up requests the next page. Every page, cached or fetched, goes
 * through handleResponse, which builds rows, skips duplicates, advances pageIndex and turns
 * pull-up on or off. The requesting flag stops overlapping requests, and dataLoaded decides
 * whether onResume starts a refresh.
 */
package cn.valritra.dt.fragment.income;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.cache.DaoHelper;
import cn.valritra.dt.util.ApiHttpClient;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.Config;
import cn.valritra.dt.util.FormatUtils;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.SearchOrderActivity_;
import cn.valritra.zhmm.util.EmptyViews;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.IncomeDetail;
import cn.valritra.zhmm.util.PullRefresh;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.daishudian.dt.dao.base.ComponentCacheInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收入明细列表页面
 */
public class IncomeListFragment extends Fragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	protected FragmentActivity activity;

	private PullToRefreshListView listView;
	/**
	 * Built in onCreate before any view exists, so the cached page can be bound as soon as
	 * onCreateView runs.
	 */
	protected QuickAdapter<IncomeDetail> adapter;

	/**
	 * 页面是否加载完毕
	 */
	protected boolean dataLoaded = false;
	/**
	 * Set just before a request and cleared in every callback; while it is true, loadPage returns
	 * at once.
	 */
	private boolean requesting = false;
	/**
	 * Next page to ask for. Pull-down resets it to 1, and handleResponse raises it only when a
	 * page adds new rows, e.g. 1 becomes 2 after a first page of 20 new entries.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	private int statusFilter = -99;

	protected View rootView;
	public View emptyView;
	private AppSettings networkHelper;
	private Date lastRefreshTime = new Date();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();

		// Rows of type 1 and 2 show the arrow and open the order search with their order number;
		// types 3 to 5 get a fixed logo and a hidden arrow.
		adapter = new QuickAdapter<IncomeDetail>(activity,
				R.layout.app_activity_my_income_item_detail) {
			@Override
			@SuppressLint("ResourceAsColor")
			protected void convert(BaseAdapterHelper holder,
							 final IncomeDetail item) {

				// Row views are recycled, so the previous click handler is cleared first;
				// otherwise a reused row of type 3 to 5 would keep an old order-search listener.
				holder.getView(R.id.ll_item).setOnClickListener(null);
				if (item.type == 1) {
					holder.getView(R.id.iv_right).setVisibility(View.VISIBLE);

					// A leading '+' is stripped before parsing, so "+1.50" gives 1.50 and the
					// store logo, while "-2.00" is below zero and gives the refund icon; a
					// non-numeric value throws NumberFormatException.
					if(new BigDecimal(item.commission.replace("+","")).compareTo(BigDecimal.ZERO) < 0)
						holder.getView(R.id.logo).setBackgroundResource(R.mipmap.refund);
					else
						holder.getView(R.id.logo).setBackgroundResource(R.mipmap.logo_taobao);

					holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setClass(activity, SearchOrderActivity_.class);
							intent.putExtra("keyword", item.orderno);
							startActivity(intent);
						}
					});

				} else if (item.type == 2) {
					holder.getView(R.id.iv_right).setVisibility(View.VISIBLE);

					if(new BigDecimal(item.commission.replace("+","")).compareTo(BigDecimal.ZERO) < 0)
						holder.getView(R.id.logo).setBackgroundResource(R.mipmap.refund);
					else
						holder.getView(R.id.logo).setBackgroundResource(R.mipmap.logo_tmall);

					holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setClass(activity, SearchOrderActivity_.class);
							intent.putExtra("keyword", item.orderno);
							startActivity(intent);
						}
					});

				} else if (item.type == 3) {
					holder.getView(R.id.logo).setBackgroundResource(R.mipmap.logo_renmai);
					holder.getView(R.id.iv_right).setVisibility(View.INVISIBLE);

				} else if(item.type == 4){
					holder.getView(R.id.logo).setBackgroundResource(R.mipmap.logo_xrhb);
					holder.getView(R.id.iv_right).setVisibility(View.INVISIBLE);
				}
				else if(item.type==5){
					holder.getView(R.id.logo).setBackgroundResource(R.mipmap.logo_gouwu);
					holder.getView(R.id.iv_right).setVisibility(View.INVISIBLE);
				}

				// The title is desc followed directly by desc2, with no separator.
				holder.setText(R.id.title,item.desc+item.desc2);
				holder.setText(R.id.date, item.stattime);
				holder.setText(R.id.price, item.commission);



			}

		};

		networkHelper = AppSettings.getInstance(activity);
	}
	
	@Override
	public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated only once and kept in rootView, so listeners are set and the cache
		// is read once per fragment instance; later calls return the same view.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.fragment_income_list, container, false);

			listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
			emptyView = rootView.findViewById(R.id.empty_view);

			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);

			// Only pull-down is allowed at first; handleResponse switches to BOTH once a page with
			// data arrives.
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

					// Starting again at page 1 makes handleResponse clear the old rows before
					// adding the new ones.
					pageIndex = 1;
					loadPage();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

					loadPage();
				}
			});
			
			// Cached rows go through handleResponse like fetched ones, so a non-empty cached page
			// also advances pageIndex.
			loadCachedOrders();
		}
		
		return rootView;
	}

	
	@Override
	public void onDestroyView() {
		// The kept rootView is detached from its old container so onCreateView can hand it to a
		// new one; Android rejects adding a view that still has a parent.
		if(rootView!=null){
			((ViewGroup)rootView.getParent()).removeView(rootView);
		}
		super.onDestroyView();
	}
	
	private void loadCachedOrders(){
		//读取缓存
		try {
			// The key joins the member id with type 14, the same key handleResponse writes. Any
			// failure here, such as bad JSON, is printed and ignored, leaving the list empty.
			ActiveUserInfo account = MainApplication.getInstance().loadActiveUser();
			ComponentCacheInfo cacheInfo = DaoHelper.findComponentCache(String.format(Config.locale, "income_detail_list_%d", account.getMemberid()), (short) 14);
			if(cacheInfo!=null){
				JSONObject json = new JSONObject(cacheInfo.getValue());
				if(json.getBoolean("success")){
					if(json.has("lastRefreshTime")){
						// If the stored text cannot be parsed into a date, the time falls back to
						// now.
						lastRefreshTime = FormatUtils.parseDate(json.getString("lastRefreshTime"), "yyyy-MM-dd HH:mm:ss");
						if(lastRefreshTime==null){
							lastRefreshTime = new Date();
						}
					}
					
					handleResponse(json, false);
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests page pageIndex with pageSize rows. It returns without a request while one is in
	 * flight, or when there is no network; in that case it also ends the refresh spinner so it
	 * does not stay visible.
	 */
	public void loadPage() {
		if (requesting)
			return;
		
		// Hidden up front; handleResponse shows it again only when page 1 comes back empty.
		emptyView.setVisibility(View.GONE);
		if (!networkHelper.checkNetworkAvailable()) {
			UiUtils.makeCustomToast(activity,
					getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
					.show();
			listView.onRefreshComplete();
			return;
		}

		requesting = true;
		// Every failure path resets this to false, so the next onResume retries.
		dataLoaded = true; // 请求时即认为已加载好数据，防止切换activity时多次请求
		
		RequestParams params = new RequestParams();
		params.put("pageindex", String.valueOf(pageIndex));
		params.put("pagesize", String.valueOf(pageSize));


		ApiHttpClient.getInstance().getIncomeDetail(params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable,
										  JSONObject errorResponse) {
						// Each callback first ends the spinner and clears requesting, so a later
						// pull can start a new request.
						listView.onRefreshComplete();
						dataLoaded = false;
						requesting = false;
						Logger.debug("IncomeListFragment", "onFailure statusCode=" + statusCode + " errorResponse=" + errorResponse);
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
						Logger.debug("IncomeListFragment", "onFailure statusCode=" + statusCode + " responseString=" + responseString);
						super.onFailure(statusCode, headers, responseString, throwable);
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
									// The current time is stored inside the response, so the
									// cached copy carries the lastRefreshTime that
									// loadCachedOrders reads back.
									json.put("lastRefreshTime", FormatUtils.formatDate(new Date(), "", "yyyy-MM-dd HH:mm:ss"));
									handleResponse(json, true);
									adapter.notifyDataSetChanged();
								} else {
									// A server-side failure shows the server's "msg" when present,
									// otherwise the generic network message.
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
	
	/**
	 * getJSONArray throws JSONException when "data" is missing, and the caller's catch handles it.
	 * Rows are added to the adapter, but notifying the list is left to the caller.
	 */
	private void handleResponse(JSONObject json, boolean saveCache) throws JSONException{
		JSONArray data = json.getJSONArray("data");
		if (data != null && data.length() > 0) {
			// Only a first page fetched from the network is cached. An existing entry is reused
			// and its value replaced; otherwise a new one is built with the member key and type
			// 14.
			if (saveCache && pageIndex == 1) {
				// 缓存第一页
				ActiveUserInfo account = MainApplication.getInstance().loadActiveUser();
				ComponentCacheInfo cacheInfo = DaoHelper.findComponentCache(String.format(Config.locale, "income_detail_list_%d", 
								account.getMemberid()), (short) 14);
				if(cacheInfo==null){
					cacheInfo = new ComponentCacheInfo();
					cacheInfo.setType((short) 14);
					cacheInfo.setKey(String.format(Config.locale, "income_detail_list_%d", account.getMemberid()));
				}
				cacheInfo.setValue(json.toString());
				cacheInfo.setUpdateTime(new Date());
				DaoHelper.insertComponentCache(cacheInfo);
			}
			
			List<IncomeDetail> list = new ArrayList<IncomeDetail>();
			// On page 1 the old rows are dropped, so a pull-down replaces the list instead of
			// appending to it.
			if (pageIndex == 1 && !adapter.isEmpty()) {
				adapter.clear();
			}
			
			for (int i = 0; i < data.length(); i++) {
				JSONObject orderJson = data.getJSONObject(i);
				IncomeDetail info = JsonUtil.fromJson(orderJson.toString(), IncomeDetail.class);
				// Entries the adapter already contains are skipped, so overlapping pages do not
				// show duplicates.
				if (!adapter.contains(info))
					list.add(info);
			}
			listView.setMode(PullToRefreshBase.Mode.BOTH);

			// If every entry of a page was already present, pageIndex stays the same and the next
			// pull-up asks for that page again.
			if (list.size() > 0) {
				pageIndex++;
				adapter.addAll(list);
			}
		} else {
			// An empty first page clears the list and shows the empty view; an empty later page
			// keeps the rows. Either way, pull-up is switched off.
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
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs when nothing has loaded yet or the last request failed; the refresh starts 100 ms
		// later on the main thread instead of at once.
		if(!dataLoaded) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					PullRefresh.setRefreshing(listView);
				}
			},100);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,  int position, long id) {

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


	}
}
