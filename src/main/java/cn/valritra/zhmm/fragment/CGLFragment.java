/*
 * Shows one tab of shop items, using a category setup fetched from the server, as either a
 * category-node list, a coupon list, a compact single-column list or a two-column grid. initTabs
 * wires the tab and filter listeners and calls loadCategories. Its reply stores event, coupon mode
 * and layout, fills categoryList and the slide menu, and then calls setupListView to pick and bind
 * the visible view. finishRefresh, called after any tab, sort or filter change, clears the busy
 * flag and passes the visible view to PullRefresh.setRefreshing; the pull listeners call
 * loadGridPage or loadListPage, which append pages into itemList. All item adapters share
 * itemList, and pageIndex, requesting and requestSerial coordinate the paging. The public view
 * fields must be assigned before initTabs runs, because it and every later step dereference them.
 */
package cn.valritra.zhmm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.component.MineMenuPopupWindow;
import cn.valritra.dt.event.Priority;
import cn.valritra.dt.fragment.BaseFragment;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.DateUtil;
import cn.valritra.dt.util.FormatUtils;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.TaskUtils;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.view.SlideMenu2;
import cn.valritra.dt.view.SlideView;
import cn.valritra.dt.vo.SelectItem;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.SearchYhqActivity_;
import cn.valritra.zhmm.adapter.CategoryNodeAdapter;
import cn.valritra.zhmm.adapter.CouponListAdapter;
import cn.valritra.zhmm.adapter.ItemListAdapter;
import cn.valritra.zhmm.adapter.ProductGridAdapter;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.util.PullRefresh;
import cn.valritra.zhmm.vo.Categorylist;
import cn.valritra.zhmm.vo.Condition;
import cn.valritra.zhmm.vo.Item;
import cn.valritra.zhmm.vo.Zhuanqu;
import cn.valritra.zhmm.widgets.CategoryPopup;
import cn.valritra.zhmm.widgets.PriceFilterPopup;
import cn.valritra.zhmm.widgets.SortFilterPopup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class CGLFragment extends BaseFragment{

	//公共成员
	private AppSettings appSettings;
	/**
	 * Set from getActivity in onCreate; used as the Context for adapters, popups and toasts, and
	 * as the key given to ActivityHelper.
	 */
	protected FragmentActivity hostActivity;

	/**
	 * Only one of the list view and the grid view is visible at a time; setupListView picks which
	 * one, and finishRefresh and the loaders must act on that same one.
	 */
	public PullToRefreshListView pullListView;
	public PullToRefreshGridView pullGridView;
	
	/**
	 * Receives either category names or the first category's label names from loadCategories.
	 */
	public SlideMenu2 slideMenu;

	/**
	 * Its menu-change listener, set in initTabs, switches currentCategory and rebuilds the list.
	 */
	public SlideView slideView;

	public ImageButton actionButton;

	public RadioGroup tabGroup;

	public RadioButton firstTab;

	public View contentView;

	/**
	 * Shown until tapped once; the tap stores the dismissal through appSettings.setHelpDsh.
	 */
	public View tipView;

	/**
	 * Shown when the first page comes back with no items; hidden again as each load starts.
	 */
	public View emptyView;
	public InputMethodManager inputMethodManager;

	/**
	 * Anchor view for the category dropdown.
	 */
	public ImageView arrowImage;

	/**
	 * listAdapter and compactAdapter are recreated on every setupListView in their modes, while
	 * gridAdapter is built once in onCreate; all three read the shared itemList.
	 */
	protected CouponListAdapter listAdapter;
	protected CategoryNodeAdapter categoryAdapter;
	private ProductGridAdapter gridAdapter;
	private ItemListAdapter compactAdapter;
	public LinearLayout filterBar;
	public RadioButton sortTab;
	public RadioButton volumeTab;
	public RadioButton priceTab;
	public TextView sortArrow;
	public TextView priceArrow;
	
	/**
	 * Rebuilt on every category load that parses, and passed to the search screen; it stays null
	 * before that.
	 */
	public Zhuanqu zhuanquInfo;
	/**
	 * Category whose condition, batchid and task list drive the item queries; loaders and
	 * setupListView assume it is non-null.
	 */
	public Categorylist currentCategory;

	private SortFilterPopup sortPopup;
	private CategoryPopup categoryPopup;
	private MineMenuPopupWindow menuPopup;
	

	/**
	 * Page name reported to MobclickAgent.onPageEnd when the fragment pauses.
	 */
	private final String pageName = "BCItemListPage";
	/**
	 * Reset when page 1 arrives; shown as relative time in the pull-down "last updated" label.
	 */
	private Date lastUpdateTime = new Date();
	/**
	 * 1-based page to request next; each non-empty reply adds 1, and pull-down resets it to 1 so
	 * the next reply replaces itemList.
	 */
	private int pageIndex = 1;
	/**
	 * Replaced from appSettings in onCreate. loadListPage sends this field, loadGridPage sends
	 * appSettings.getPageSize() directly, and appendGridItems compares reply sizes to this field
	 * to decide whether more pages exist.
	 */
	private int pageSize = 50;
	/**
	 * Layout code from the server: 1 and 3 select the compact list (3 also pads dividers), and any
	 * other value selects the grid, unless node or coupon mode wins first.
	 */
	private int layoutType = 2;
	/**
	 * Price presets from the category reply, handed to node adapters and the price filter popup;
	 * null until a category load parses.
	 */
	private ArrayList<String> filterPriceList;

	/**
	 * Server-supplied mode. "keyword" and "product" pick which filters the item queries send; with
	 * any other value only paging and sort are sent. When empty, a grid pull-down reloads
	 * categories instead of items.
	 */
	private String event;

	/**
	 * Price bounds as strings from the price popup; in keyword mode "0" means "not set", so the
	 * category's own bound is sent instead.
	 */
	String startPrice = "0";
	String endPrice = "0";
	private boolean isCoupon = false;
	/**
	 * True while an item query is in flight; blocks overlapping loads.
	 */
	private boolean requesting = false;
	/**
	 * Incremented by each load and captured by its callbacks, so a reply whose number is no longer
	 * current is dropped. Example: load A takes 3, finishRefresh clears requesting and load B
	 * takes 4; A's reply sees 3 != 4 and returns.
	 */
	private int requestSerial = 0;
	/**
	 * Refilled in place with clear and addAll, so the same list object stays referenced by
	 * zhuanquInfo and the slide menu.
	 */
	private ArrayList<Categorylist> categoryList = new ArrayList<Categorylist>();

	/**
	 * In coupon mode with labels, the tabs list these labels; the chosen one is sent as "label"
	 * only by loadListPage in product mode.
	 */
	private ArrayList<String> labelList = new ArrayList<String>();
	private String selectedLabel = "";

	/**
	 * Sort code sent as "sortfield": "default" at start, "volume" from the volume tab, or whatever
	 * code the sort popup returns.
	 */
	private String sortField = "default";
	/**
	 * Copied from currentCategory.isnode; 1 means the node list, which has no paging, and then
	 * finishRefresh only clears requesting.
	 */
	private int nodeMode = 0;
	private List<Categorylist.Categorynodelist> nodeList = new ArrayList<Categorylist.Categorynodelist>();

	/**
	 * Single item store shared by the grid, compact and coupon adapters; appendGridItems and
	 * appendListItems clear it on page 1 and append otherwise.
	 */
	private ArrayList<Item> itemList = new ArrayList<Item>();
	/**
	 * 0 until the first automatic refresh fires; only a setupListView that runs while it is still
	 * 0 schedules that refresh.
	 */
	private int loadStep = 0;
	/**
	 * Filter state kept across price popups, because each popup is rebuilt from these fields; -2
	 * is the type before any submit.
	 */
	public boolean filterSeller = false;
	public boolean filterWarranty = false;
	public int filterType = -2;
	
	/**
	 * 显示目录Popup
	 */
	public void showCategoryPopup() {
		// Created once and reused; the content is reset below on every show because the categories
		// or labels may have been reloaded.
		if (categoryPopup == null) {
			categoryPopup = createCategoryPopup();
		}
		if (isCoupon) {
			categoryPopup.setTags(labelList);
		} else {
			categoryPopup.setCategories(categoryList);
		}
		// A PopupWindow that is already showing ignores showAsDropDown, so it is dismissed first
		// to make the new show and anchor take effect.
		if (categoryPopup.isShowing()) {
			categoryPopup.dismiss();
		}
		categoryPopup.setAnimationStyle(0);
		categoryPopup.showAsDropDown(arrowImage);
		categoryPopup.update();
	}
	
	/**
	 * 启动搜索
	 */
	public void startSearch() {
		Intent intent = new Intent(hostActivity,
				SearchYhqActivity_.class);
		// zhuanquInfo is still null if no category load has parsed yet.
		intent.putExtra("zhuanqu", zhuanquInfo);
		startActivity(intent);
		// Must follow startActivity to replace the default transition for this launch.
		hostActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// --------------------------------------------------------------------------------------
	// | 事件消息处理区
	// --------------------------------------------------------------------------------------
	public void onEventMainThread(Priority event) {
		// EventBus calls this on the main thread for each posted Priority, because onCreate
		// registered the fragment; only the grid is redrawn.
		gridAdapter.notifyDataSetChanged();
	}

	// --------------------------------------------------------------------------------------
	// | 生命周期管理区
	// --------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = getActivity();
		// 读取应用数据
		appSettings = AppSettings.getInstance(hostActivity);
		// 注册事件
		EventBus.getDefault().register(this);
		// 初始化列表适配器
		gridAdapter = new ProductGridAdapter(getActivity(), itemList, "TAB2", "product");
		ActivityHelper.addActivity(hostActivity);
		// Overrides the 50 default before any page is requested.
		pageSize = appSettings.getPageSize();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化公共数据
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Cleared on each new view so that a request cut short with an earlier view cannot leave
		// all later loads blocked.
		requesting = false;
		return rootView;
	}

	/**
	 * 初始化列表区域
	 */
	protected void setupListView(){
		// Runs after each category load and each tab or popup switch; currentCategory must already
		// be set.
		nodeMode = currentCategory.isnode;
		nodeList = currentCategory.categorynodelist;
		// Node mode shows category nodes in the list with the filter bar hidden; no refresh
		// listener or automatic load is set up on this path.
		if (nodeMode == 1) {
			//多级目录
			filterBar.setVisibility(View.GONE);
			pullListView.setVisibility(View.VISIBLE);
			pullGridView.setVisibility(View.GONE);

			nodeList = currentCategory.categorynodelist;
			categoryAdapter = new CategoryNodeAdapter(hostActivity, nodeList, event, filterPriceList, isCoupon, "TAB2", layoutType);
			pullListView.setAdapter(categoryAdapter);
			categoryAdapter.notifyDataSetChanged();
		} else {
			if (isCoupon) {
				//优惠券列表
				filterBar.setVisibility(View.GONE);
				pullListView.setVisibility(View.VISIBLE);
				pullGridView.setVisibility(View.GONE);

				listAdapter = new CouponListAdapter(hostActivity, itemList, "TAB2");
				pullListView.setAdapter(listAdapter);

				pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(final PullToRefreshBase<ListView> base) {
						// The load is posted 300 ms later on the main looper. onRefreshComplete
						// here runs right after loadListPage returns, and the query callbacks call
						// it again when the reply arrives.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Back to page 1 so that appendListItems clears itemList before
								// adding the reply.
								pageIndex = 1;
								loadListPage();
								pullListView.onRefreshComplete();
								String label = "上次更新时间：" + DateUtil.formatRelative(lastUpdateTime);
								base.getLoadingLayoutProxy().setLastUpdatedLabel(label);
							}}, 300);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> base) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// pageIndex is kept, so the next page is fetched and appended.
								loadListPage();
								listAdapter.notifyDataSetChanged();
								pullListView.onRefreshComplete();
							}}, 300);
					}
				});
			} else if (layoutType == 1  || layoutType == 3) {
				//单列紧缩列表
				compactAdapter = new ItemListAdapter(getActivity(), itemList, "TAB2", layoutType, "product");
				filterBar.setVisibility(View.VISIBLE);
				pullGridView.setVisibility(View.GONE);
				pullListView.setVisibility(View.VISIBLE);

				if (layoutType == 3) {
					// Layout 3 uses the same compact adapter and adds padding of 10 to the list
					// dividers.
					pullListView.setDividerPadding(10);
				}

				pullListView.setAdapter(compactAdapter);
				pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								pageIndex = 1;
								loadListPage();
								pullListView.onRefreshComplete();
								String label = "上次更新时间：" + DateUtil.formatRelative(lastUpdateTime);
								refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
							}
						}, 300);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								loadListPage();
								pullListView.onRefreshComplete();
							}
						}, 300);
					}
				});
			} else {
				//双列列表
				filterBar.setVisibility(View.VISIBLE);
				pullGridView.setVisibility(View.VISIBLE);
				pullListView.setVisibility(View.GONE);

				pullGridView.setAdapter(gridAdapter);
				// Starts as pull-down only; appendGridItems turns on pull-up once a full page
				// comes back.
				pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				pullGridView.setShowIndicator(false);

				pullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
						pageIndex = 1;
						// With no event the pull-down refetches the category setup, which ends in
						// setupListView, rather than reloading a page directly; loadCategories'
						// callbacks end the pull animation.
						if(TextUtils.isEmpty(event)){
							loadCategories();
						}else{
							loadGridPage();
						}

						String label = "上次更新时间：" + DateUtil.formatRelative(lastUpdateTime);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
						// Runs without the 300 ms delay used by the list modes; loadGridPage
						// itself ends the pull animation.
						loadGridPage();
					}
				});
			}

			// The first setup in a paged mode triggers one refresh after 500 ms; later setups rely
			// on their callers to call finishRefresh.
			if(loadStep == 0){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadStep = 1;
						finishRefresh();
					}
				}, 500);
			}
		}
	}
	/**
	 * 初始化
	 */
	protected void initTabs() {

		// Must run after the view fields are assigned; it hides the empty view, wires the tab
		// listeners and then starts the category load.
		emptyView.setVisibility(View.GONE);

		// 切换目录
		slideView.setOnMenuChangeListener(new SlideView.OnMenuChangeListener() {
			@Override
			public void onMenuChanged(int position) {
				// In coupon mode with labels every tab shares the first category and a tab only
				// changes the label; otherwise the tab position indexes the category list.
				if(isCoupon){
					// 优惠券(或分类Tab是优惠券)
					if (labelList.size() > 0) {
						// 有标签，切换标签
						selectedLabel = labelList.get(position);
					}
					// 使用单一的目录
					currentCategory = labelList.size() > 0 ? categoryList.get(0) : categoryList.get(position);
				} else {
					// 非优惠券(或分类Tab不是优惠券)
					currentCategory = categoryList.get(position);
				}
				// Example with labels ["a", "b"] in coupon mode: tapping tab 1 sets selectedLabel
				// to "b" and keeps categoryList.get(0); the list is then rebuilt and a fresh load
				// starts.
				setupListView();
				finishRefresh();
			}
		});

		// 排序
		sortArrow.setBackgroundResource(R.mipmap.ic_down_red);
		sortTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sortArrow.setBackgroundResource(R.mipmap.ic_up_red);
				priceArrow.setBackgroundResource(R.mipmap.ic_down_black);

				ColorStateList selectedColor = getResources().getColorStateList(R.color.tab_selected);
				sortTab.setTextColor(selectedColor);
				ColorStateList normalColor = getResources().getColorStateList(R.color.tab_normal);
				volumeTab.setTextColor(normalColor);
				priceTab.setTextColor(normalColor);

				// Keeps only one dropdown open: the price popup is closed before the sort popup
				// opens.
				if (filterPopup != null && filterPopup.isShowing()) {
					filterPopup.dismiss();
				}

				// Created once; createSortPopup also turns the arrow red-up.
				if(sortPopup == null){
					sortPopup = createSortPopup();
				}

				// The current sortField is passed along with the four labels, presumably so the
				// popup can mark the active choice.
				sortPopup.setOptions(new String[]{"综合排序", "价格从高到低", "价格从低到高", "返利从高到低"}, sortField);

				if (sortPopup.isShowing()) {
					sortPopup.dismiss();
				}
				sortPopup.setAnimationStyle(0);
				sortPopup.showAsDropDown(tabGroup);
				sortPopup.update();

			}
		});

		volumeTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Choosing volume puts the sort tab back to its default label, closes both
				// dropdowns, sets sortField to "volume" and restarts the load.
				sortTab.setText("综合排序");
				ColorStateList selectedColor = getResources().getColorStateList(R.color.tab_selected);
				volumeTab.setTextColor(selectedColor);
				ColorStateList normalColor = getResources().getColorStateList(R.color.tab_normal);
				sortTab.setTextColor(normalColor);
				priceTab.setTextColor(normalColor);

				sortArrow.setBackgroundResource(R.mipmap.ic_down_black);
				priceArrow.setBackgroundResource(R.mipmap.ic_down_black);

				if(sortPopup != null && sortPopup.isShowing()){
					sortPopup.dismiss();
				}
				if(filterPopup != null && filterPopup.isShowing()){
					filterPopup.dismiss();
				}

				sortField =  "volume";
				finishRefresh();
			}
		});

		priceTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ColorStateList selectedColor = getResources().getColorStateList(R.color.tab_selected);
				priceTab.setTextColor(selectedColor);
				ColorStateList normalColor = getResources().getColorStateList(R.color.tab_normal);
				sortTab.setTextColor(normalColor);
				volumeTab.setTextColor(normalColor);

				sortArrow.setBackgroundResource(R.mipmap.ic_down_black);
				priceArrow.setBackgroundResource(R.mipmap.ic_up_red);

				if(sortPopup != null && sortPopup.isShowing()){
					sortPopup.dismiss();
				}

				// Rebuilt on every click, unlike the sort popup, so it always starts from the
				// latest filterPriceList and filter fields.
				filterPopup = createFilterPopup();
				if (filterPopup.isShowing()) {
					filterPopup.dismiss();
				}
				filterPopup.setAnimationStyle(0);
				filterPopup.showAsDropDown(tabGroup);
				filterPopup.update();

			}
		});
		// 加载目录数据
		loadCategories();

		// The bar is hidden when event is "product" at this point; setupListView sets it visible
		// again in the compact and grid layouts.
		if (event != null && event.equals("product")) {
			filterBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts a new load rather than ending one: clears requesting so that the load is not blocked,
	 * then, in paged modes, passes the visible view to PullRefresh.setRefreshing. The grid is
	 * reset to pull-down only, so pull-up comes back only after a full page.
	 */
	public void finishRefresh(){
		requesting = false;
		if (nodeMode != 1) {
			if (isCoupon || layoutType == 1  || layoutType == 3) {
				PullRefresh.setRefreshing(pullListView);
			} else {
				pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				PullRefresh.setRefreshing(pullGridView);
			}
		}
	}
	/**
	 * 当某个Activity或Fragment销毁时调用
	 */
	@Override
	public void onDestroy() {
		// Undoes onCreate's ActivityHelper.addActivity and EventBus registration before super.
		ActivityHelper.removeActivity(hostActivity);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 当Activity或Fragment暂停时调用
	 */
	@Override
	public void onPause() {
		// The sort and menu popups are closed on pause.
		if (this.sortPopup != null) {
			sortPopup.dismiss();
		}
		if (this.menuPopup != null) {
			menuPopup.dismiss();
		}
		super.onPause();
		// Reports the end of this page to MobclickAgent after super.onPause.
		com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
	}

	/**
	 * 当Activity或Fragment重新启动时调用
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 加载目录数据
	 */
	public void loadCategories() {
		// Sends empty params. The reply must hold "categorylist" (a JSON string), "event",
		// "coupon", "layout" and "filterpricelist"; a missing key throws JSONException, which is
		// only printed and leaves earlier steps applied. Example: without "filterpricelist", the
		// categories and slide menu are updated but setupListView is not called.
		RequestParams params = new RequestParams();
		ApiClient.getInstance().request("/dt/sys/category_cz", params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				try {
					// Ends the grid pull animation, since a grid pull-down with no event is one
					// path into this method.
					pullGridView.onRefreshComplete();
					
					String categoryListStr = response.getString("categorylist");
					event = response.getString("event");
					isCoupon = response.getBoolean("coupon");
					layoutType = response.getInt("layout");
					zhuanquInfo = new Zhuanqu();
					zhuanquInfo.event = event;
					zhuanquInfo.coupon = isCoupon;
					zhuanquInfo.layout = layoutType;
					zhuanquInfo.areaid = "TAB2";
					List<Categorylist> data = JsonUtil.parseList(categoryListStr, Categorylist[].class);
					categoryList.clear();
					categoryList.addAll(data);
					// On an empty list it returns before setupListView, so currentCategory keeps
					// its old value and zhuanquInfo.categorylist stays unset.
					if (categoryList.isEmpty()) {
						return;
					}
					// The category list is non-empty here.
					currentCategory = categoryList.get(0);
					zhuanquInfo.categorylist = categoryList;
					
					// Coupon mode with labels on the first category shows those labels as tabs;
					// otherwise the tabs are the categories, with the first one selected.
					if (isCoupon) {
						if (data.get(0).labellist != null && data.get(0).labellist.length > 0) {
							labelList.clear();
							Collections.addAll(labelList, data.get(0).labellist);
							slideMenu.setNameList(labelList);
						} else {
							slideMenu.setCategoryList(categoryList);
							slideMenu.setCurrentItem(0);
						}
					} else {
						slideMenu.setCategoryList(categoryList);
						slideMenu.setCurrentItem(0);
					}

					// Parsed only after the slide menu is updated, and needed before setupListView
					// hands it to the node adapter.
					String filterPriceJson = response.getString("filterpricelist");
					filterPriceList = JsonUtil.parseList(filterPriceJson, String[].class);
						
					// 加载列表
					setupListView();
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String errorResponse) {
				pullGridView.onRefreshComplete();
			}
		});

		// Runs right after the request is issued, whatever its result; the tip shows until the
		// user has dismissed it once.
		if (!appSettings.isHelpDsh()) {
			tipView.setVisibility(View.VISIBLE);
			tipView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					tipView.setVisibility(View.GONE);
					appSettings.setHelpDsh(true);
				}
			});
		}
	}

	/**
	 * Builds the query for page pageIndex from currentCategory and the filter fields, sends it
	 * with queryItems, and lets appendGridItems merge the reply into itemList.
	 */
	public void loadGridPage() {
		// requesting blocks overlapping loads; it is cleared in the latest request's success and
		// failure callbacks, and by finishRefresh, whose new load supersedes older replies.
		if (requesting) {
			// While busy it only ends the pull animation, so the spinner does not hang.
			pullGridView.onRefreshComplete();
		} else if (!appSettings.checkNetworkAvailable()) {
			// 网络异常不进行请求
			UiUtils.makeCustomToast(hostActivity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
			pullGridView.onRefreshComplete();
		} else {
			emptyView.setVisibility(View.GONE);
			requesting = true;

			// 加载下一页的数据
			Condition condition = currentCategory.condition;

			RequestParams params = new RequestParams();
			final int serial = ++requestSerial;
			params.put("pageindex", String.valueOf(pageIndex));
			// Reads the page size from appSettings rather than the pageSize field that
			// appendGridItems compares against.
			params.put("pagesize", String.valueOf(appSettings.getPageSize()));
			params.put("sortfield", sortField);

			int batchid;
			// 使用分类中的筛选条件进行搜索
			if (currentCategory != null && currentCategory.tasklist.size() > 0) {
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
			// Keyword mode sends the condition's category and product filters. categoryid is
			// nodecategoryid when non-zero (nodecategoryid 0 and categoryid 12 send 12). For
			// prices the user's value wins unless it is "0", then the condition's, then "0":
			// startPrice "0" with a condition value of "10" sends "10".
			if ("keyword".equals(event)) {
				int categoryid = condition.categoryid;
				params.put("categoryid", condition.nodecategoryid != 0 ? condition.nodecategoryid : categoryid);
				params.put("producttype", condition.producttype);
				params.put("seller", condition.seller);
				params.put("warranty", condition.warranty);
				params.put("mallitem", condition.mallitem);
				params.put("overseas", condition.overseas);
				params.put("sellpromise", condition.sellpromise);
				params.put("keywordstr", condition.keywordstr);
				if (startPrice != null && !"0".equals(startPrice)) {
					params.put("startprice", startPrice);
				} else if (condition.startprice != null) {
					params.put("startprice", condition.startprice);
				} else {
					params.put("startprice", "0");
				}
				if (endPrice != null && !"0".equals(endPrice)) {
					params.put("endprice", endPrice);
				} else if (condition.endprice != null) {
					params.put("endprice", condition.endprice);
				} else {
					params.put("endprice", "0");
				}
			} else if ("product".equals(event)) {
				params.put("batchid", batchid);
				params.put("event", "product");
				if (startPrice != null) {
					params.put("startprice", startPrice);
				}
				if (endPrice != null) {
					params.put("endprice", endPrice);
				}
			}

			// A fixed client version string goes with every item query.
			params.put("clientversion", "2.1.6");
			ApiClient.getInstance().queryItems(params, new JsonResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					// A stale reply returns early without touching requesting or the pull view;
					// the newer load owns both.
					if (serial != requestSerial) {
						return;
					}
					requesting = false;
					if (response == null) {
						pullGridView.onRefreshComplete();
						return;
					}
					try {
						// Adds a local timestamp to the reply; appendGridItems reads only "data".
						response.put("lastRefreshTime", FormatUtils.formatDate(new Date(), "", "yyyy-MM-dd HH:mm:ss"));
						
						// 加载商品列表
						appendGridItems(response,true);
						gridAdapter.notifyDataSetChanged();
						if (response.has("advarray")) {
						}
						response.has("category");
					} catch (Exception ex) {
						UiUtils.makeCustomToast(hostActivity, hostActivity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
						ex.printStackTrace();
					}finally {
						pullGridView.onRefreshComplete();
					}
				}

				@Override
				public void onFailure(int statusCode, String errorResponse) {
					if (serial != requestSerial) {
						return;
					}
					requesting = false;
					pullGridView.onRefreshComplete();
					UiUtils.makeCustomToast(hostActivity, hostActivity.getString(R.string.error_network_tip),
							Toast.LENGTH_SHORT).show();
					Logger.debug("BCIndexFragment", "onFailure statusCode=" + statusCode + " errorResponse=" + errorResponse);
				}
			});
		}
	}

	/**
	 * Same flow as loadGridPage, with these differences: when busy it leaves the view alone, it
	 * sends the pageSize field, product mode adds the selected label, and isCoupon decides which
	 * adapter is notified.
	 */
	public void loadListPage() {
		if (requesting) {
			// 正在请求中，不重复请求
		} else if (!appSettings.checkNetworkAvailable()) {
			// 网络异常不进行请求
			UiUtils.makeCustomToast(hostActivity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
			pullListView.onRefreshComplete();
		} else {
			emptyView.setVisibility(View.GONE);
			requesting = true;

			// 加载下一页的数据
			Condition condition = currentCategory.condition;

			RequestParams params = new RequestParams();
			params.put("pageindex", String.valueOf(pageIndex));
			final int serial = ++requestSerial;
			params.put("pagesize", String.valueOf(pageSize));
			params.put("sortfield", sortField);

			int batchid;
			// 使用分类中的筛选条件进行搜索
			if (currentCategory != null && currentCategory.tasklist.size() > 0) {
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
			if ("keyword".equals(event)) {
				int categoryid = condition.categoryid;
				params.put("categoryid", condition.nodecategoryid != 0 ? condition.nodecategoryid : categoryid);
				params.put("producttype", condition.producttype);
				params.put("seller", condition.seller);
				params.put("warranty", condition.warranty);
				params.put("mallitem", condition.mallitem);
				params.put("overseas", condition.overseas);
				params.put("sellpromise", condition.sellpromise);
				params.put("keywordstr", condition.keywordstr);
				if (startPrice != null && !"0".equals(startPrice)) {
					params.put("startprice", startPrice);
				} else if (condition.startprice != null) {
					params.put("startprice", condition.startprice);
				} else {
					params.put("startprice", "0");
				}
				if (endPrice != null && !"0".equals(endPrice)) {
					params.put("endprice", endPrice);
				} else if (condition.endprice != null) {
					params.put("endprice", condition.endprice);
				} else {
					params.put("endprice", "0");
				}
			} else if ("product".equals(event)) {
				params.put("batchid", batchid);
				params.put("event", "product");
				// The label chosen from the tabs or the category popup; it stays "" when none is
				// chosen.
				params.put("label", selectedLabel);
				if (startPrice != null) {
					params.put("startprice", startPrice);
				}
				if (endPrice != null) {
					params.put("endprice", endPrice);
				}
			}

			params.put("clientversion", "2.1.6");
			ApiClient.getInstance().queryItems(params, new JsonResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					if (serial != requestSerial) {
						return;
					}
					requesting = false;
					if (response == null) {
						pullListView.onRefreshComplete();
						return;
					}
					try {
						response.put("lastRefreshTime", FormatUtils.formatDate(new Date(), "", "yyyy-MM-dd HH:mm:ss"));
						
						// 加载商品列表
						appendListItems(response,true);
						// isCoupon picks the adapter here, matching the one that setupListView
						// bound for that mode.
						if(isCoupon){
							listAdapter.notifyDataSetChanged();
						}else{
							compactAdapter.notifyDataSetChanged();
						}
					} catch (Exception ex) {
						UiUtils.makeCustomToast(hostActivity, hostActivity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
						ex.printStackTrace();
					}finally {
						pullListView.onRefreshComplete();
					}
				}

				@Override
				public void onFailure(int statusCode, String errorResponse) {
					if (serial != requestSerial) {
						return;
					}
					requesting = false;
					pullListView.onRefreshComplete();
					UiUtils.makeCustomToast(hostActivity, hostActivity.getString(R.string.error_network_tip),
							Toast.LENGTH_SHORT).show();
					Logger.debug("BCIndexFragment", "onFailure statusCode=" + statusCode + " errorResponse=" + errorResponse);
				}
			});
		}
	}
	/**
	 * Page 1 clears itemList first, so a refresh replaces rather than appends. A reply of exactly
	 * pageSize items turns on pull-up, and a shorter one turns it off. Example with pageSize 50:
	 * page 1 brings 50, giving BOTH and pageIndex 2; page 2 brings 12, giving pull-down only and
	 * pageIndex 3.
	 */
	private void appendGridItems(JSONObject response, boolean append) throws JSONException {
		if (pageIndex == 1) {
			itemList.clear();
			lastUpdateTime = new Date();
		}
		// 拼接数据
		String data = response.getString("data");
		// 实体数据
		ArrayList<Item> arrayList = JsonUtil.parseList(data, Item[].class);
		// An empty reply leaves pageIndex unchanged, and shows the empty view only when nothing is
		// loaded yet.
		if (arrayList.size() > 0) {
			if (arrayList.size() == pageSize) {
				pullGridView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			pageIndex += 1;
			itemList.addAll(arrayList);
		} else {
			pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			if (pageIndex == 1) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Unlike the grid, any non-empty page turns on pull-up, so paging stops only after a page
	 * comes back empty. Example: 12 items on page 1 still give BOTH and pageIndex 2, and an empty
	 * page 2 switches to pull-down only.
	 */
	private void appendListItems(JSONObject response, boolean append) throws JSONException {
		if (pageIndex == 1) {
			itemList.clear();
			lastUpdateTime = new Date();
		}
		// 拼接数据
		String data = response.getString("data");
		// 实体数据
		ArrayList<Item> arrayList = JsonUtil.parseList(data, Item[].class);
		if (arrayList.size() > 0) {
			pullListView.setMode(PullToRefreshBase.Mode.BOTH);
			
			pageIndex += 1;
			itemList.addAll(arrayList);
		} else {
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			if (pageIndex == 1) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The selection index means a label in coupon-with-labels mode, else a category; a null
	 * selection is ignored.
	 */
	private CategoryPopup createCategoryPopup() {
		CategoryPopup popup = new CategoryPopup(hostActivity);
		popup.setListener(new CategoryPopup.CategorySelectListener() {
			@Override
			public void onSelect(SelectItem item) {
				if (item != null) {
					if (isCoupon) {
						// 优惠券(或分类Tab是优惠券)
						if (labelList.size() > 0) {
							// 有标签，切换标签
							selectedLabel = labelList.get(item.getIndex());
						}
						// 使用单一的目录
						currentCategory = categoryList.get(0);
						// Keeps the slide menu tab in step with the popup choice before the list
						// is rebuilt.
						slideMenu.setCurrentItem(item.getIndex());
					} else {
						// 非优惠券(或分类Tab不是优惠券)
						currentCategory = categoryList.get(item.getIndex());
						slideMenu.setCurrentItem(item.getIndex());
					}
					// 重新载入商品列表
					setupListView();
					finishRefresh();
				}
			}
		});
		return popup;
	}

	/**
	 * Turns the sort arrow red-up when first created. Each choice stores the code, restarts the
	 * load, and sets the tab text for the four known codes; any other code leaves the text as it
	 * was.
	 */
	private SortFilterPopup createSortPopup() {
		sortArrow.setBackgroundResource(R.mipmap.ic_up_red);
		SortFilterPopup popup = new SortFilterPopup(hostActivity);
		popup.setCallback(new SortFilterPopup.SortChangeListener() {
			@Override
			public void onSortChanged(String sortCode) {
				sortField = sortCode;
				finishRefresh();
				sortArrow.setBackgroundResource(R.mipmap.ic_down_red);
				if ("default".equals(sortCode)) {
					sortTab.setText("综合排序");
				} else if ("pricedesc".equals(sortCode)) {
					sortTab.setText("价格从高到低");
				} else if ("priceasc".equals(sortCode)) {
					sortTab.setText("价格从低到高");
				} else if ("commrate".equals(sortCode)) {
					sortTab.setText("返利从高到低");
				}
			}

			@Override
			public void onDismiss() {
				// Puts the arrow back to red-down whenever the sort popup closes, whether or not a
				// choice was made.
				sortArrow.setBackgroundResource(R.mipmap.ic_down_red);
			}
		});

		return popup;
	}

	/**
	 * Rebuilt by createFilterPopup on every price-tab click.
	 */
	private PriceFilterPopup filterPopup;

	/**
	 * Built from the stored filter fields so a reopened popup shows the last choices;
	 * INPUT_METHOD_NEEDED lets the popup take the soft keyboard.
	 */
	public PriceFilterPopup createFilterPopup() {
		final PriceFilterPopup popup = new PriceFilterPopup(hostActivity, filterPriceList, filterSeller, filterWarranty, filterType);
		popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popup.setCallback(new PriceFilterPopup.FilterCallback() {
			@Override
			public void onSubmit(boolean warranty, boolean seller, String start, String end, int filterType) {
				priceArrow.setBackgroundResource(R.mipmap.ic_down_red);
				filterSeller = seller;
				filterWarranty = warranty;
				startPrice = start;
				endPrice = end;
				CGLFragment.this.filterType = filterType;
				finishRefresh();
			}

			@Override
			public void onCancel() {
				// Cancel only resets the price tab's colour and arrow; the stored filter values
				// stay as they were.
				ColorStateList normalColor = hostActivity.getResources().getColorStateList(R.color.tab_normal);
				priceTab.setTextColor(normalColor);
				priceArrow.setBackgroundResource(R.mipmap.ic_down_black);
			}
		});

		return popup;
	}
	@Override
	public int getLayoutResId() {
		return R.layout.app_fragment_bc_index;
	}

}
