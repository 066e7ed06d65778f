/*
 * Shows a pull-to-refresh list of items that the API loads page by page, for a search word and a
 * Zhuanqu passed in the starting Intent. The subclass binds the views and then calls
 * readIntentExtras. That method picks the category at categoryIndex and calls setupList, which
 * attaches the coupon adapter and pull listeners and, on the first call, schedules startRefresh.
 * Each pull calls requestProducts, which builds request parameters from the category's current
 * task or condition. Its success callback passes the JSON to appendItems, which fills the shared
 * items list and advances pageIndex. The loading flag stops a second request from starting while
 * one is pending.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.DateUtil;
import cn.valritra.dt.util.FormatUtils;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.TaskUtils;
import cn.valritra.zhmm.adapter.CouponListAdapter;
import cn.valritra.zhmm.adapter.ItemListAdapter;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.util.PullRefresh;
import cn.valritra.zhmm.util.SearchHistory;
import cn.valritra.zhmm.vo.Categorylist;
import cn.valritra.zhmm.vo.Condition;
import cn.valritra.zhmm.vo.Item;
import cn.valritra.zhmm.vo.Zhuanqu;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *
 *优惠券列表查询界面
 *
 */
public class ProListYhqSearchActivity extends BaseActivity {

	/**
	 * Set to this in onCreate, so the anonymous listeners and Intent calls can reach the activity.
	 */
	protected ProListYhqSearchActivity activity;

	/**
	 * Bound in the subclass's onViewChanged, so it is null until setContentView has run.
	 */
	public PullToRefreshListView listView;

	public View emptyView;

	public TextView searchEdit;

	/**
	 * Read from the "zhuanqu" Intent extra. Its event, areaid, coupon flag, layout and
	 * categorylist drive what is loaded.
	 */
	public Zhuanqu zhuanqu;


	/**
	 * Filled by the subclass's initInjections before the base onCreate runs.
	 */
	public InputMethodManager inputManager;

	private final String tag = "ProListYhqSearchActivity";

	private AppSettings settings;
	protected CouponListAdapter couponAdapter;
	private ItemListAdapter productAdapter;

	/**
	 * Reset each time page 1 loads, and shown as a relative time in the pull-down header.
	 */
	private Date lastUpdateTime = new Date();
	/**
	 * Next page to request. Pull-down sets it back to 1, and appendItems increments it only when a
	 * page returns rows, so an empty page leaves it unchanged.
	 */
	private int pageIndex = 1;
	/**
	 * Default 50, replaced in onCreate by the saved page size. appendItems compares each page's
	 * row count against it.
	 */
	private int pageSize = 50;

	private Categorylist currentCategory;
	/**
	 * Neither class assigns it, so it keeps 0 and readIntentExtras takes the first entry of
	 * categorylist.
	 */
	private int categoryIndex;
	/**
	 * Copied from the category's isnode. A value of 1 makes setupList skip the adapter, the
	 * listeners and the first load.
	 */
	private int isNode = 0;
	private int layout = 2;// 布局格式
	/**
	 * True while a request is pending. Both response callbacks clear it.
	 */
	private boolean loading = false;

	/**
	 * startPrice and endPrice start as "0" and are not set to null here, so requestProducts sends
	 * them instead of the condition's prices.
	 */
	private String startPrice = "0";
	private String endPrice = "0";
	private String sortField = "default";

	/**
	 * Changes from 0 to 1 when the first automatic refresh fires, so a later setupList call does
	 * not schedule another initial load.
	 */
	private int loadState = 0;

	/**
	 * Taken from zhuanqu.coupon. It decides whether setupList attaches the coupon adapter and
	 * which adapter is notified after a load.
	 */
	private boolean showCoupon = false;
	private String label = "";
	private String searchWord = "";

	private ArrayList<Item> items = new ArrayList<Item>();//已下载的所有数据

	// 打开商品搜索页面
	void openSearchYhq() {
		// Passes the current zhuanqu to the search screen and finishes this activity, so leaving
		// that screen does not return here.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("zhuanqu", zhuanqu);
		intent.setClass(activity, SearchYhqActivity_.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
		activity.finish();
	}

	// 打开商品搜索页面
	void openSearchYhqFromEdit() {
		// Reached by tapping the search text field. It opens the same search screen and finishes
		// this activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("zhuanqu", zhuanqu);
		intent.setClass(activity, SearchYhqActivity_.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
		activity.finish();
	}

	void searchKeyword() {
		// Does nothing for a null or empty word. Otherwise it records the word in history and
		// opens ProListFaxianActivity_ with a condition covering all malls and the word as
		// keyword, and this activity stays open.
		if (!TextUtils.isEmpty(searchWord) && !"".equals(searchWord)) {
			SearchHistory.addHistory(searchWord);

			Condition jsoncondition = new Condition();
			jsoncondition.mallitem = "all";
			jsoncondition.keywordstr = searchWord;

			Intent intent = new Intent(activity, ProListFaxianActivity_.class);
			intent.putExtra("filterpricelist", new ArrayList());
			intent.putExtra("title", searchWord);
			intent.putExtra("condition", jsoncondition);
			intent.putExtra("areaid", "Search");
			intent.putExtra("search", true);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		settings = AppSettings.getInstance(activity);
		// Registers the activity with ActivityHelper. onDestroy removes it, so the two calls must
		// stay paired.
		ActivityHelper.addActivity(activity);

		// Replaces the default 50 before any page is requested.
		pageSize = settings.getPageSize();
	}
	
	@Override
	public void onDestroy() {
		ActivityHelper.removeActivity(activity);
		super.onDestroy();
	}

	protected void setupList() {

		// Needs currentCategory, zhuanqu and listView to be set already, which readIntentExtras
		// guarantees.
		isNode = currentCategory.isnode;

		if (isNode != 1) {
			if (showCoupon) {

				listView.setVisibility(View.VISIBLE);
				// Starts with pull-down only. appendItems widens this to both directions once a
				// page returns rows.
				listView.setMode(Mode.PULL_FROM_START);

				couponAdapter = new CouponListAdapter(this, items,
						zhuanqu.areaid);
				listView.setAdapter(couponAdapter);

				listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						couponAdapter.notifyDataSetChanged();
						// After 300 ms, pageIndex goes back to 1 so the reply replaces the list
						// instead of appending to it. onRefreshComplete runs right after the
						// request is sent, not when the reply arrives.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								pageIndex = 1;
								requestProducts();
								listView.onRefreshComplete();

								// This local label shadows the field of the same name and only
								// feeds the header text.
								String label = "上次更新时间："
										+ DateUtil.formatRelative(lastUpdateTime);
								refreshView.getLoadingLayoutProxy()
										.setLastUpdatedLabel(label);

							}
						}, 300);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pull-up keeps pageIndex as it is, so the request fetches the next page
						// and appendItems appends it.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								requestProducts();
								couponAdapter.notifyDataSetChanged();
								listView.onRefreshComplete();
							}
						}, 300);
					}
				});
			}

			// The initial load is scheduled whether or not showCoupon is set, and runs 500 ms
			// later.
			if (loadState == 0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadState = 1;
						startRefresh();
					}
				}, 500);
			}
		}
	}

	protected void readIntentExtras() {

		// Called from the subclass's onViewChanged, after the views are bound, because it writes
		// searchEdit and setupList uses listView.
		zhuanqu = (Zhuanqu) getIntent().getSerializableExtra(
				"zhuanqu");

		searchWord = getIntent().getStringExtra("searchword");
		searchEdit.setText(searchWord);
			
		// zhuanqu must be present in the Intent. Its fields are read directly.
		showCoupon = zhuanqu.coupon;
		layout = zhuanqu.layout;

		// categorylist must have an entry at categoryIndex.
		currentCategory = zhuanqu.categorylist
				.get(categoryIndex);

		setupList();
	}

    void closeWithAnim() {
		activity.finish();
		// The right-slide pair reverses the left-slide used when the other screens open.
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
    }

	public void startRefresh() {
		// The subclass overrides this to run it on the main thread.
		PullRefresh.setRefreshing(listView);
	}

	public void hideSoftInput(View view) {
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics page tracking uses tag as the page name. onPause ends the page that onResume
		// started.
		com.umeng.analytics.MobclickAgent.onPageEnd(tag);
		com.umeng.analytics.MobclickAgent.onPause(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(tag);
		com.umeng.analytics.MobclickAgent.onResume(activity);
	}

	public void requestProducts() {
		// Returns without doing anything while a request is pending. With no network, it only ends
		// the refresh animation.
		if (!loading) {

			if (!settings.checkNetworkAvailable()) {
				listView.onRefreshComplete();
			} else {

				emptyView.setVisibility(View.GONE);

				loading = true;

				RequestParams params = new RequestParams();
				params.put("pageindex", String.valueOf(pageIndex));
				// pagesize is read from settings again rather than from the pageSize field.
				params.put("pagesize", String.valueOf(settings.getPageSize()));
				params.put("sortfield", sortField);

				// The category's own condition and batchid are used unless it has tasks and
				// TaskUtils returns a current one; that task's condition and batchid then take
				// over.
				int batchid = 0;
				Condition condition = currentCategory.condition;
				if ((currentCategory != null)
						&& (currentCategory.tasklist.size() > 0)) {
					Categorylist.Task task = TaskUtils.getCurrentTask(currentCategory.tasklist);
					if (task != null) {
						condition = task.condition;
						batchid = task.batchid;
					} else {
						batchid = currentCategory.batchid;
					}
				} else {
					batchid = currentCategory.batchid;
				}

				// Only the keyword and product events add filters. Any other event sends only the
				// paging, sort and clientversion fields.
				if ("keyword".equals(zhuanqu.event)) {
					if (condition != null) {

						int categoryid = condition.categoryid;
						// Sends the node category when it is non-zero and the plain category
						// otherwise. For example, nodecategoryid 0 and categoryid 12 send 12.
						params.put(
								"categoryid",
								condition.nodecategoryid != 0 ? condition.nodecategoryid
										: categoryid);

						params.put("nodecategoryid", condition.nodecategoryid);
						params.put("producttype", condition.producttype);

						params.put("seller", condition.seller);
						params.put("warranty", condition.warranty);
						params.put("mallitem", condition.mallitem);
						params.put("overseas", condition.overseas);
						params.put("sellpromise", condition.sellpromise);

						params.put("keywordstr", condition.keywordstr);
						params.put("searchword", searchWord);

						params.put("event", "keyword");

						// The activity's own price takes priority. The condition's price is used
						// only when the field is null, and an empty string is sent when both are
						// null.
						if (startPrice != null) {
							params.put("startprice", startPrice);
						} else {
							if (condition.startprice != null) {
								params.put("startprice", condition.startprice);
							} else {
								params.put("startprice", "");
							}
						}

						if (endPrice != null) {
							params.put("endprice", endPrice);
						} else {
							if (condition.endprice != null) {
								params.put("endprice", condition.endprice);
							} else {
								params.put("endprice", "");
							}
						}
					}

				} else if ("product".equals(zhuanqu.event)) {

					params.put("batchid", batchid);
					params.put("event", "product");
					params.put("label", label);

					params.put("searchword", searchWord);

					if (startPrice != null)
						params.put("startprice", startPrice);
					if (endPrice != null)
						params.put("endprice", endPrice);
				}

				params.put("clientversion", "2.1.6");

				// Both callbacks clear loading, so the next pull can send a request.
				ApiClient.getInstance().get(params, new JsonResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject content) {

						loading = false;
						// A null body ends the refresh and leaves items unchanged.
						if (content == null) {
							listView.onRefreshComplete();
						} else {

							try {

								// Only a reply with success set to true is parsed. A
								// lastRefreshTime stamp is added to it before appendItems runs.
								if (content.has("success")
										&& content.getBoolean("success")) {

									content.put(
											"lastRefreshTime",
											FormatUtils.formatDate(
													new Date(), "",
													"yyyy-MM-dd HH:mm:ss"));

									appendItems(content, true);

									if(showCoupon)
										couponAdapter.notifyDataSetChanged();
									else
										productAdapter.notifyDataSetChanged();
								}

							} catch (Exception e) {
								// Parse errors are only printed. loading was already cleared
								// above.
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(int statusCode, String errorResponse) {
						loading = false;
						listView.onRefreshComplete();

						Logger.debug(tag, "onFailure statusCode=" + statusCode
								+ " errorResponse=" + errorResponse);
					}

				});

			}

		}
	}

	private void appendItems(JSONObject content, boolean append) throws JSONException {
		// Page 1 clears the list and resets the update time before parsing, so a parse that then
		// fails leaves the list empty.
		if (pageIndex == 1) {
			items.clear();
			lastUpdateTime = new Date();
		}

		String dataStr = content.getString("data");
		ArrayList<Item> result = JsonUtil.parseList(dataStr,
				Item[].class);

		// A page with rows switches the list to pull in both directions, adds the rows and
		// advances pageIndex. For example, page 1 with 50 rows leaves pageIndex at 2.
		if (result.size() > 0) {

			if (pageIndex == 1) {
				if (result.size() == pageSize) {
					listView.setMode(Mode.BOTH);
				} else {
					listView.setMode(Mode.BOTH);
				}
			} else {
				if (result.size() < pageSize) {
					listView.setMode(Mode.BOTH);
				} else {
					listView.setMode(Mode.BOTH);
				}
			}

			if (result.size() > 0) {
				pageIndex++;
				items.addAll(result);
			}

		} else {
			// An empty page limits the list to pull-down and leaves pageIndex where it is. On page
			// 1 it also shows the empty view.
			listView.setMode(Mode.PULL_FROM_START);
			if (pageIndex == 1) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}
}
