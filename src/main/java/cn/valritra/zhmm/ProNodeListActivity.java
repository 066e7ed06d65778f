/*
 * Shows a paged list of products for one category node, as a coupon list, a list layout (layout 1
 * or 3) or a grid (any other layout), chosen from Intent extras in initViews. setupAdapters picks
 * the view and adapter, wires pull-to-refresh listeners, and after 300 ms calls startRefresh. A
 * pull-down sets pageIndex to 1, and loadGridPage or loadListPage then builds request parameters
 * from sortField, the price range and the category's condition or current task. On success,
 * appendGridItems or appendListItems refills or extends the shared items list. The sort tab, the
 * tab that sets "volume" and the filter tab change sortField or the filter fields and call
 * startRefresh, while the loading flag keeps a second request from starting before the first one
 * answers.
 */
package cn.valritra.zhmm;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.event.Priority;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.DateUtil;
import cn.valritra.dt.util.FormatUtils;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.TaskUtils;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.adapter.CouponListAdapter;
import cn.valritra.zhmm.adapter.ItemListAdapter;
import cn.valritra.zhmm.adapter.ProductGridAdapter;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.util.PullRefresh;
import cn.valritra.zhmm.vo.Categorylist;
import cn.valritra.zhmm.vo.Condition;
import cn.valritra.zhmm.vo.Item;
import cn.valritra.zhmm.views.PriceFilterDialog;
import cn.valritra.zhmm.widgets.PriceFilterPopup;
import cn.valritra.zhmm.widgets.SortFilterPopup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ProNodeListActivity extends BaseActivity {

	/**
	 * Set to this in onCreate so the anonymous listeners and callbacks below can reach the
	 * activity without qualified this.
	 */
	protected ProNodeListActivity activity;
	protected ProductGridAdapter gridAdapter;
	protected CouponListAdapter listAdapter;
	public LinearLayout sortBar;
	public RadioButton sortTab;
	public RadioButton priceTab;
	public RadioButton commissionTab;
	public TextView sortArrow;
	public TextView priceArrow;
	public TextView categoryTitle;
	public PullToRefreshGridView gridView;
	public PullToRefreshListView listView;
	public InputMethodManager inputMethodManager;
	private SortFilterPopup sortWindow;
	private PriceFilterPopup filterWindow;
	public View headerView;
	public View emptyView;
	public RadioGroup tabGroup;
	public ImageButton backButton;
	public RadioButton defaultTab;
	PriceFilterDialog priceDialog;
	private ItemListAdapter layoutAdapter;
	private AppSettings settings;
	/**
	 * Page name reported to MobclickAgent in onResume and onPause; the two calls must use the same
	 * value.
	 */
	private final String pageName = "BCItemListPage";
	/**
	 * Reset only when page 1 is appended; pull-down listeners format it as the "last updated"
	 * label.
	 */
	private Date lastRefreshDate = new Date();
	/**
	 * One-based index of the next page to request. It returns to 1 on pull-down and is increased
	 * only when a non-empty page is appended.
	 */
	private int pageIndex = 1;
	/**
	 * Overwritten from settings in onCreate. A response of exactly this many items is taken as a
	 * sign that another page may follow.
	 */
	private int pageSize = 50;
	/**
	 * True from the moment a request is sent until onSuccess or onFailure runs.
	 */
	private boolean loading = false;
	/**
	 * Sent as startprice and endprice; while non-null they take precedence over the condition's
	 * own price range in keyword requests.
	 */
	String minPrice = "0";
	String maxPrice = "0";
	/**
	 * Holds one of "default", "pricedesc", "priceasc" or "commrate" from the sort popup, or
	 * "volume" from priceTab.
	 */
	private String sortField = "default";
	/**
	 * Only "keyword" and "product" add parameters beyond paging and sort. It is null when the
	 * Intent lacks the extra, which the equals checks tolerate.
	 */
	private String event = "";
	private String areaId = "";
	private boolean isCoupon = false;
	private ArrayList<Item> items = new ArrayList<Item>();
	private Categorylist.Categorynodelist category;
	/**
	 * 1 and 3 select the list view with ItemListAdapter; every other value selects the grid.
	 */
	private int layout = 2;
	/**
	 * Price ranges from the Intent, shared by showPriceList and the filter popup.
	 */
	private ArrayList<String> priceList;

	/**
	 * Last values submitted from the filter popup; each new popup is built from them, so it
	 * reopens with the previous choices.
	 */
	public boolean selfSupport = false;
	public boolean sellerOnly = false;
	public int warrantyType = -2;

	/**
	 * 显示更多价格范围列表
	 */
	public void showPriceList() {
		// Tapping an entry closes the dialog, stores the range and refreshes. For example,
		// "100-200" gives min "100" and max "200", while "500以上" splits into a single part and
		// gives min "500" with max reset to "0".
		priceDialog = new PriceFilterDialog(activity, priceList, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				priceDialog.dismiss();
				String[] prices = priceList.get(position).split("-");
				if (prices.length == 2) {
					minPrice = prices[0];
					maxPrice = prices[1];
					startRefresh();
				} else {
					minPrice = priceList.get(position).replace("以上", "");
					maxPrice = "0";
					startRefresh();
				}
			}
		});
		priceDialog.show();
	}

	/**
	 * 此方法会在运行于主线程的订阅者中被调用。
	 */
	public void onEventMainThread(Priority priority) {
		// EventBus delivers Priority events here on the main thread; only the grid adapter is
		// redrawn, so the list adapters are untouched.
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		settings = AppSettings.getInstance(activity);
		ActivityHelper.addActivity(activity);
		// 注册事件订阅者
		de.greenrobot.event.EventBus.getDefault().register(this);
		// Read here so the first request already uses the configured page size.
		pageSize = settings.getPageSize();
	}

	/**
	 * Chooses between the coupon list, the list layout and the grid, and makes the other views
	 * invisible. The same condition is repeated in startRefresh, so the two must change together.
	 */
	private void setupAdapters() {
		// 是优惠券时
		if (isCoupon) {
			sortBar.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			// The items list passed to the adapters here is the one that appendListItems and
			// appendGridItems fill before each notifyDataSetChanged.
			listAdapter = new CouponListAdapter(activity, items, areaId);
			listView.setAdapter(listAdapter);
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
					listAdapter.notifyDataSetChanged();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// A pull-down always restarts from page 1, so appendListItems clears
							// items before adding the reply.
							pageIndex = 1;
							loadListPage();
							listView.onRefreshComplete();
							String label = "上次更新时间：" + DateUtil.formatRelative(lastRefreshDate);
							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						}
					}, 300);
				}

				@Override
				public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
					listAdapter.notifyDataSetChanged();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// A pull-up keeps pageIndex as appendListItems left it, so the next
							// page is requested.
							loadListPage();
							listView.onRefreshComplete();
						}
					}, 300);
				}
			});
		} else {
			// 不是优惠券时
			if (layout == 1 || layout == 3) {
				layoutAdapter = new ItemListAdapter(this, items, areaId, layout, event);
				sortBar.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				if (layout == 3) {
					// Extra divider padding is the only difference between layout 3 and layout 1
					// here.
					listView.setDividerPadding(10);
				}
				listView.setAdapter(layoutAdapter);
				listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								pageIndex = 1;
								loadListPage();
								listView.onRefreshComplete();
								String label = "上次更新时间：" + DateUtil.formatRelative(lastRefreshDate);
								refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
							}
						}, 300);
					}

					@Override
					public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								loadListPage();
								listView.onRefreshComplete();
							}
						}, 300);
					}
				});
			} else {
				gridAdapter = new ProductGridAdapter(this, items, areaId, event);
				sortBar.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				gridView.setAdapter(gridAdapter);
				// 刷新模式
				gridView.setMode(Mode.PULL_FROM_START);
				gridView.setShowIndicator(false);
				gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(final PullToRefreshBase<GridView> refreshView) {
						// Unlike the list branches, the grid loads at once without the 300 ms
						// delay.
						pageIndex = 1;
						loadGridPage();
						String label = "上次更新时间：" + DateUtil.formatRelative(lastRefreshDate);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					}

					@Override
					public void onPullUpToRefresh(final PullToRefreshBase<GridView> refreshView) {
						loadGridPage();
					}
				});
			}
		}

		// 手动下拉刷新
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefresh();
			}
		}, 300);
	}

	/**
	 * Requires the view fields to be assigned first, since it dereferences them all. It also
	 * requires the "nodecategory" extra, because category is used immediately and again in every
	 * load.
	 */
	protected void initViews() {
		event = getIntent().getStringExtra("event");
		areaId = getIntent().getStringExtra("areaid");
		isCoupon = getIntent().getBooleanExtra("isCoupon", false);
		// A missing extra falls back to 2, which selects the grid.
		layout = getIntent().getIntExtra("layout", 2);
		priceList = getIntent().getStringArrayListExtra("pricelist");
		emptyView.setVisibility(View.GONE);

		sortArrow.setBackgroundResource(R.mipmap.ic_down_red);
		sortTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortArrow.setBackgroundResource(R.mipmap.ic_up_red);
				priceArrow.setBackgroundResource(R.mipmap.ic_down_black);
				// Highlights this tab and resets the other two to the normal colour, the same
				// pattern every tab handler follows.
				ColorStateList csl = activity.getResources().getColorStateList(R.color.tab_selected);
				sortTab.setTextColor(csl);
				csl = getResources().getColorStateList(R.color.tab_normal);
				priceTab.setTextColor(csl);
				commissionTab.setTextColor(csl);
				// 关闭更多菜单
				if (filterWindow != null && filterWindow.isShowing()) {
					filterWindow.dismiss();
				}
				// Created once and reused; setOptions runs on each click so the current sortField
				// is marked.
				if (sortWindow == null) {
					sortWindow = createSortWindow();
				}
				// These labels match the ones onSortChanged writes back into sortTab.
				String[] options = { "综合排序", "价格从高到低", "价格从低到高", "返利从高到低" };
				sortWindow.setOptions(options, sortField);
				if (sortWindow.isShowing())
					sortWindow.dismiss();
				sortWindow.setAnimationStyle(0);
				sortWindow.showAsDropDown(tabGroup);
				sortWindow.update();
			}
		});
		priceTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching to this tab drops the sort popup's label, but minPrice and maxPrice
				// keep their values.
				sortTab.setText("综合排序");
				ColorStateList csl = getResources().getColorStateList(R.color.tab_selected);
				priceTab.setTextColor(csl);
				csl = activity.getResources().getColorStateList(R.color.tab_normal);
				sortTab.setTextColor(csl);
				commissionTab.setTextColor(csl);
				sortArrow.setBackgroundResource(R.mipmap.ic_down_black);
				priceArrow.setBackgroundResource(R.mipmap.ic_down_black);
				// 关闭排序菜单
				if (sortWindow != null && sortWindow.isShowing()) {
					sortWindow.dismiss();
				}
				// 关闭更多菜单
				if (filterWindow != null && filterWindow.isShowing()) {
					filterWindow.dismiss();
				}
				// 按销量排序
				sortField = "volume";
				startRefresh();
			}
		});
		commissionTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ColorStateList csl = activity.getResources().getColorStateList(R.color.tab_selected);
				commissionTab.setTextColor(csl);
				csl = activity.getResources().getColorStateList(R.color.tab_normal);
				sortTab.setTextColor(csl);
				priceTab.setTextColor(csl);
				sortArrow.setBackgroundResource(R.mipmap.ic_down_black);
				priceArrow.setBackgroundResource(R.mipmap.ic_up_red);
				// 关闭排序菜单
				if (sortWindow != null && sortWindow.isShowing()) {
					sortWindow.dismiss();
				}
				// A new popup is built on every click from selfSupport, sellerOnly and
				// warrantyType, so it reflects the last submission.
				filterWindow = createFilterWindow();
				if (filterWindow.isShowing()) {
					filterWindow.dismiss();
				}
				filterWindow.setAnimationStyle(0);
				filterWindow.showAsDropDown(tabGroup);
				filterWindow.update();
			}
		});

		category = (Categorylist.Categorynodelist) getIntent().getSerializableExtra("nodecategory");
		categoryTitle.setText(category.categoryname);
		setupAdapters();
		// Runs after setupAdapters because that method makes sortBar visible; hiding it earlier
		// would be undone.
		if (event != null) {
			if ("product".equals(event)) {
				sortBar.setVisibility(View.GONE);
				tabGroup.setVisibility(View.GONE);
			}
		}
	}

	void closeWithAnimation() {
		// overridePendingTransition is called right after finish so the exit uses the push-right
		// animation.
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Uses the same view choice as setupAdapters. The grid mode is set back to PULL_FROM_START so
	 * a refresh starts from the top even after pull-up was enabled.
	 */
	public void startRefresh() {
		if (isCoupon || layout == 1 || layout == 3) {
			PullRefresh.setRefreshing(listView);
		} else {
			gridView.setMode(Mode.PULL_FROM_START);
			PullRefresh.setRefreshing(gridView);
		}
	}

	public void hideSoftInput(View view) {
		// inputMethodManager must be assigned before this is called.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy stops further events reaching this activity.
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		ActivityHelper.removeActivity(activity);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Only the sort popup is closed on pause.
		if (sortWindow != null) {
			sortWindow.dismiss();
		}
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
		com.umeng.analytics.MobclickAgent.onPause(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(pageName);
		com.umeng.analytics.MobclickAgent.onResume(activity);
	}

	/**
	 * Shares the loading flag with loadListPage, but only one of the two is wired for a given
	 * layout.
	 */
	public void loadGridPage() {
		// A second pull while a request is pending only clears the indicator, so a page is not
		// appended twice.
		if (loading) {
			gridView.onRefreshComplete();
			return;
		}
		if (!settings.checkNetworkAvailable()) {
			UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
			gridView.onRefreshComplete();
			return;
		}
		emptyView.setVisibility(View.GONE);
		loading = true;
		RequestParams requestParams = new RequestParams();
		requestParams.put("pageindex", String.valueOf(pageIndex));
		requestParams.put("pagesize", String.valueOf(pageSize));
		requestParams.put("sortfield", sortField);
		int batchid;
		// A current task from TaskUtils overrides both the condition and the batch id; otherwise
		// the category's own values are used.
		Condition condition = category.condition;
		if (category != null && category.tasklist.size() > 0) {
			Categorylist.Task task = TaskUtils.getCurrentTask(category.tasklist);
			if (task != null) {
				condition = task.condition;
				batchid = task.batchid;
			} else {
				batchid = category.batchid;
			}
		} else {
			batchid = category.batchid;
		}
		// For keyword events, categoryid prefers the node id. For example, nodecategoryid 0 with
		// categoryid 12 sends 12, and nodecategoryid 7 sends 7.
		if ("keyword".equals(event)) {
			int categoryid = condition.categoryid;
			int nodecategoryid = condition.nodecategoryid;
			requestParams.put("categoryid", (nodecategoryid != 0 ? nodecategoryid : categoryid));
			requestParams.put("nodecategoryid", condition.nodecategoryid);
			requestParams.put("producttype", condition.producttype);
			requestParams.put("seller", Boolean.valueOf(condition.seller));
			requestParams.put("warranty", Boolean.valueOf(condition.warranty));
			requestParams.put("mallitem", condition.mallitem);
			requestParams.put("overseas", Boolean.valueOf(condition.overseas));
			requestParams.put("sellpromise", Boolean.valueOf(condition.sellpromise));
			requestParams.put("keywordstr", condition.keywordstr);
			requestParams.put("event", "keyword");
			// Price fallback order is the activity field, then the condition's value, then "0".
			if (minPrice != null) {
				requestParams.put("startprice", minPrice);
			} else {
				if (condition.startprice != null) {
					requestParams.put("startprice", condition.startprice);
				} else {
					requestParams.put("startprice", "0");
				}
			}
			if (maxPrice != null) {
				requestParams.put("endprice", maxPrice);
			} else {
				if (condition.endprice != null) {
					requestParams.put("endprice", condition.endprice);
				} else {
					requestParams.put("endprice", "0");
				}
			}
		} else if ("product".equals(event)) {
			requestParams.put("batchid", batchid);
			requestParams.put("event", "product");
			if (minPrice != null) {
				requestParams.put("startprice", minPrice);
			}
			if (maxPrice != null) {
				requestParams.put("endprice", maxPrice);
			}
		}

		ApiClient.getInstance().get(requestParams, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject json) {
				// Cleared before any other check so that a null or failed reply does not block
				// later loads.
				loading = false;
				if (json == null) {
					gridView.onRefreshComplete();
					return;
				}
				try {
					// A reply without "success" or with success=false shows the server's "msg" if
					// present, otherwise the generic network tip.
					if (json.has("success") && json.getBoolean("success")) {
						json.put("lastRefreshTime", FormatUtils.formatDate(new Date(), "", "yyyy-MM-dd HH:mm:ss"));
						appendGridItems(json, true);
						gridAdapter.notifyDataSetChanged();
					} else {
						if (json.has("msg")) {
							UiUtils.makeCustomToast(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
						} else {
							UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				} finally {
					gridView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, String errorResponse) {
				loading = false;
				gridView.onRefreshComplete();
				UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
				Logger.error("BCIndexFragment", "onFailure statusCode=" + statusCode + " errorResponse=" + errorResponse);
			}
		});
	}

	public void loadListPage() {
		// Unlike loadGridPage, a busy call returns without calling onRefreshComplete; the callers
		// in setupAdapters call it right after this method.
		if (loading) {
			return;
		}
		if (!settings.checkNetworkAvailable()) {
			UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
			listView.onRefreshComplete();
			return;
		}
		emptyView.setVisibility(View.GONE);
		loading = true;
		RequestParams requestParams = new RequestParams();
		requestParams.put("pageindex", String.valueOf(pageIndex));
		requestParams.put("pagesize", String.valueOf(pageSize));
		requestParams.put("sortfield", sortField);
		int batchid;
		// Parameter building matches loadGridPage line for line; only the view and the adapter
		// notified afterwards differ.
		Condition condition = category.condition;
		if (category != null && category.tasklist.size() > 0) {
			Categorylist.Task task = TaskUtils.getCurrentTask(category.tasklist);
			if (task != null) {
				condition = task.condition;
				batchid = task.batchid;
			} else {
				batchid = category.batchid;
			}
		} else {
			batchid = category.batchid;
		}
		if ("keyword".equals(event)) {
			int categoryid = condition.categoryid;
			int nodecategoryid = condition.nodecategoryid;
			requestParams.put("categoryid", (nodecategoryid != 0 ? nodecategoryid : categoryid));
			requestParams.put("nodecategoryid", condition.nodecategoryid);
			requestParams.put("producttype", condition.producttype);
			requestParams.put("seller", Boolean.valueOf(condition.seller));
			requestParams.put("warranty", Boolean.valueOf(condition.warranty));
			requestParams.put("mallitem", condition.mallitem);
			requestParams.put("overseas", Boolean.valueOf(condition.overseas));
			requestParams.put("sellpromise", Boolean.valueOf(condition.sellpromise));
			requestParams.put("keywordstr", condition.keywordstr);
			requestParams.put("event", "keyword");
			if (minPrice != null) {
				requestParams.put("startprice", minPrice);
			} else {
				if (condition.startprice != null) {
					requestParams.put("startprice", condition.startprice);
				} else {
					requestParams.put("startprice", "0");
				}
			}
			if (maxPrice != null) {
				requestParams.put("endprice", maxPrice);
			} else {
				if (condition.endprice != null) {
					requestParams.put("endprice", condition.endprice);
				} else {
					requestParams.put("endprice", "0");
				}
			}
		} else if ("product".equals(event)) {
			requestParams.put("batchid", batchid);
			requestParams.put("event", "product");
			if (minPrice != null) {
				requestParams.put("startprice", minPrice);
			}
			if (maxPrice != null) {
				requestParams.put("endprice", maxPrice);
			}
		}

		ApiClient.getInstance().get(requestParams, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject json) {
				loading = false;
				if (json == null) {
					listView.onRefreshComplete();
					return;
				}
				try {
					if (json.has("success") && json.getBoolean("success")) {
						json.put("lastRefreshTime", FormatUtils.formatDate(new Date(), "", "yyyy-MM-dd HH:mm:ss"));
						appendListItems(json, true);
						// The adapter to notify follows the branch taken in setupAdapters: the
						// coupon adapter or the layout adapter.
						if (isCoupon) {
							listAdapter.notifyDataSetChanged();
						} else {
							layoutAdapter.notifyDataSetChanged();
						}
					} else {
						if (json.has("msg")) {
							UiUtils.makeCustomToast(activity, json.getString("msg"), Toast.LENGTH_SHORT).show();
						} else {
							UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				} finally {
					listView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, String errorResponse) {
				loading = false;
				listView.onRefreshComplete();
				UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
				Logger.error("BCIndexFragment", "onFailure statusCode=" + statusCode + " errorResponse=" + errorResponse);
			}
		});
	}

	/**
	 * isRefresh is not read; page 1 alone decides whether items is cleared.
	 */
	private void appendGridItems(JSONObject json, boolean isRefresh) throws JSONException {
		if (pageIndex == 1) {
			items.clear();
			lastRefreshDate = new Date();
		}
		ArrayList<Item> nextItems = JsonUtil.parseList(json.getString("data"), Item[].class);
		// With pageSize 50, a reply of 50 items enables pull-up (Mode.BOTH), while 20 items allows
		// only pull-down. In both cases pageIndex goes from 1 to 2.
		if (nextItems.size() > 0) {
			if (nextItems.size() == pageSize) {
				gridView.setMode(Mode.BOTH);
			} else {
				gridView.setMode(Mode.PULL_FROM_START);
			}
			pageIndex++;
			items.addAll(nextItems);
		} else {
			gridView.setMode(Mode.PULL_FROM_START);
			if (pageIndex == 1) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				UiUtils.makeCustomToast(activity, "没有更多了~~~", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Same paging rules as appendGridItems, applied to listView.
	 */
	private void appendListItems(JSONObject json, boolean isRefresh) throws JSONException {
		if (pageIndex == 1) {
			items.clear();
			lastRefreshDate = new Date();
		}
		ArrayList<Item> nextItems = JsonUtil.parseList(json.getString("data"), Item[].class);
		if (nextItems.size() > 0) {
			if (nextItems.size() == pageSize) {
				listView.setMode(Mode.BOTH);
			} else {
				listView.setMode(Mode.PULL_FROM_START);
			}
			pageIndex++;
			items.addAll(nextItems);
		} else {
			listView.setMode(Mode.PULL_FROM_START);
			if (pageIndex == 1) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				UiUtils.makeCustomToast(activity, "没有更多了~~~", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private SortFilterPopup createSortWindow() {
		// The arrow points up while the popup is open; both callbacks set it back to down.
		sortArrow.setBackgroundResource(R.mipmap.ic_up_red);
		SortFilterPopup window = new SortFilterPopup(activity);
		window.setCallback(new SortFilterPopup.SortChangeListener() {

			@Override
			public void onSortChanged(String type) {
				// Stored before startRefresh so the request sends the new sort field. A type not
				// listed below leaves the tab label unchanged.
				sortField = type;
				startRefresh();
				sortArrow.setBackgroundResource(R.mipmap.ic_down_red);
				if ("default".equals(type)) {
					sortTab.setText("综合排序");
				} else if ("pricedesc".equals(type)) {
					sortTab.setText("价格从高到低");
				} else if ("priceasc".equals(type)) {
					sortTab.setText("价格从低到高");
				} else if ("commrate".equals(type)) {
					sortTab.setText("返利从高到低");
				}
			}

			@Override
			public void onDismiss() {
				sortArrow.setBackgroundResource(R.mipmap.ic_down_red);
			}
		});
		return window;
	}

	public PriceFilterPopup createFilterWindow() {
		PriceFilterPopup window = new PriceFilterPopup(activity, priceList, selfSupport, sellerOnly, warrantyType);
		// INPUT_METHOD_NEEDED lets the popup's fields receive soft-keyboard input.
		window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		window.setCallback(new PriceFilterPopup.FilterCallback() {

			@Override
			public void onCancel() {
				// Cancelling only restores the tab's colour and arrow; the stored filters stay as
				// they were.
				ColorStateList csl = activity.getResources().getColorStateList(R.color.tab_normal);
				commissionTab.setTextColor(csl);
				priceArrow.setBackgroundResource(R.mipmap.ic_down_black);
			}

			@Override
			public void onSubmit(boolean sellerOnly, boolean selfSupport, String minPrice, String maxPrice,
					int warrantyType) {
				priceArrow.setBackgroundResource(R.mipmap.ic_down_red);
				// Parameter names shadow the fields, hence the qualified this. All five are stored
				// before startRefresh so the new request uses them.
				ProNodeListActivity.this.selfSupport = selfSupport;
				ProNodeListActivity.this.sellerOnly = sellerOnly;
				ProNodeListActivity.this.minPrice = minPrice;
				ProNodeListActivity.this.maxPrice = maxPrice;
				ProNodeListActivity.this.warrantyType = warrantyType;
				startRefresh();
			}
		});
		return window;
	}

}
