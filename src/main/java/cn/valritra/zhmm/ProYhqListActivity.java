/*
 * Shows the products of one promotional area, the Zhuanqu passed in the intent, in a
 * pull-to-refresh list or grid and pages results in through ApiClient.getProductList.
 * initListeners runs once the views are bound. It reads the area, fills the slide menu with
 * categories or coupon labels, picks the first category and calls setupListViews, which picks a
 * display mode from the category's node flag, the coupon flag and layoutType. The sort tabs,
 * filter popup, price dialog, slide menu and category popup change shared fields (sortField,
 * startPrice, endPrice, label, currentCategory) and then call resetRefreshState. resetRefreshState
 * hands the visible view to PullRefresh.setRefreshing. The pull listeners reset pageIndex and load
 * a page into the shared items list that the list, coupon and grid adapters wrap.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritra.dt.component.MineMenuPopupWindow;
import cn.valritra.dt.event.Priority;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.FormatUtils;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.TaskUtils;
import cn.valritra.dt.util.DateUtil;
import cn.valritra.dt.view.SlideMenu2;
import cn.valritra.dt.view.SlideView;
import cn.valritra.dt.vo.SelectItem;
import cn.valritra.zhmm.adapter.CategoryNodeAdapter;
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
import cn.valritra.zhmm.vo.PidVo;
import cn.valritra.zhmm.vo.Zhuanqu;
import cn.valritra.zhmm.views.PriceFilterDialog;
import cn.valritra.zhmm.widgets.CategoryPopup;
import cn.valritra.zhmm.widgets.PriceFilterPopup;
import cn.valritra.zhmm.widgets.SortFilterPopup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity public class ProYhqListActivity extends BaseActivity {

	@ViewById(R.id.pull_refresh_list) public PullToRefreshListView listView;
	@ViewById(R.id.pull_refresh_grid) public PullToRefreshGridView gridView;
	@ViewById public SlideMenu2 slideMenu;
	@ViewById public SlideView slideView;
	@ViewById(R.id.btnTop) public ImageButton topButton;
	@ViewById(R.id.btnAction) public ImageButton actionButton;
	@ViewById public LinearLayout filterBar;
	@ViewById public RadioGroup tabGroup;
	@ViewById public RadioButton defaultSortTab;
	@ViewById public RadioButton priceSortTab;
	@ViewById public RadioButton rebateSortTab;
	@ViewById(R.id.defaultSortTabArrow) public TextView sortArrow;
	@ViewById(R.id.rebateSortTabArrow) public TextView filterArrow;
	@ViewById public RelativeLayout bulletinLayout;
	@ViewById public TextView bulletinText;
	@ViewById public ImageView bulletinClose;
	@ViewById public View overlay;
	@ViewById public View emptyView;
	@ViewById public View toolbarView;
	
	/**
	 * Anchor under which showIndexPopup drops the category or label popup.
	 */
	@ViewById(R.id.indexAnchorView) public ImageView anchorView;
	
	/**
	 * Injected from the extra, and initListeners reads the same extra again before using it.
	 */
	@Extra("zhuanqu") public Zhuanqu zhuanqu;

	/**
	 * Self reference set in onCreate; the anonymous listeners use it as their Context.
	 */
	protected ProYhqListActivity activity;
	public InputMethodManager inputMethodManager;
	private ItemListAdapter listAdapter;
	protected ProductGridAdapter gridAdapter;

	protected CategoryNodeAdapter nodeAdapter;

	protected CouponListAdapter couponAdapter;
	private MineMenuPopupWindow dialog;
	private SortFilterPopup sortPopup;
	private CategoryPopup indexPopup;
	private PriceFilterPopup filterPopup;
	private AppSettings appSettings;

	/**
	 * Same name is passed to the analytics page start in onResume and page end in onPause, so the
	 * two calls pair up.
	 */
	private final String pageName = "ProListPage";
	/**
	 * Stamped when a first page is appended; the pull listeners show it as a relative last-updated
	 * label.
	 */
	private Date lastRefreshDate = new Date();

	/**
	 * One-based index of the next page to request. Appending a non-empty page increments it, and a
	 * pull-down sets it back to 1 so the next append clears items first.
	 */
	private int pageIndex = 1;
	/**
	 * Replaced in onCreate by the configured page size. appendGridItems compares a page's length
	 * with it to decide whether pull-up stays enabled.
	 */
	private int pageSize = 50;
	/**
	 * Copied from currentCategory.isnode in setupListViews. A value of 1 selects node mode, where
	 * resetRefreshState does nothing.
	 */
	private int nodeFlag = 0;
	/**
	 * Taken from zhuanqu.layout: 1 or 3 gives the item list, any other value gives the grid.
	 */
	private int layoutType = 2;
	/**
	 * Set when a request starts and cleared in both response callbacks; while set, further load
	 * calls return at once.
	 */
	private boolean loading = false;
	/**
	 * Position in the slide menu. In coupon label mode it indexes labelList rather than
	 * categoryList.
	 */
	private int selectedIndex;
	private Categorylist currentCategory;

	private ArrayList<Categorylist> categoryList = new ArrayList<Categorylist>();

	/**
	 * Filled only in coupon mode and only when the first category carries a label list.
	 */
	private ArrayList<String> labelList = new ArrayList<String>();

	/**
	 * Sent as startprice and endprice. Both start at "0" and are set by the price dialog or the
	 * filter popup.
	 */
	private String startPrice = "0";
	private String endPrice = "0";
	/**
	 * Sort popup values are default, pricedesc, priceasc and commrate; the price tab sets volume
	 * directly.
	 */
	private String sortField = "default";
	/**
	 * Stays 0 until setupListViews schedules the first automatic refresh, and is then set to 1 so
	 * the refresh runs once.
	 */
	private int initState = 0;
	private boolean isCoupon = false;
	/**
	 * Coupon label chosen from the slide menu or category popup, sent as label in product-event
	 * list requests.
	 */
	private String label = "";

	/**
	 * Shared by the list, coupon and grid adapters; the append methods clear and fill it in place
	 * so the adapters see the changes.
	 */
	private ArrayList<Item> items = new ArrayList<Item>();
	private List<Categorylist.Categorynodelist> nodeList = new ArrayList<>();

	/**
	 * Price ranges from the area, each either two numbers joined by a hyphen or one number
	 * followed by a suffix.
	 */
	private ArrayList<String> filterPrices;

	/**
	 * Filter popup state, passed into each new PriceFilterPopup so it reopens showing the last
	 * submitted choice.
	 */
	public boolean filterSeller = false;

	public boolean filterMall = false;

	public int filterRange = -2;

	PriceFilterDialog categoryPopup;
	/**
	 * Opens a dialog listing filterPrices; choosing one sets the price bounds and starts a
	 * refresh.
	 */
	public void showCategoryPopup() {
		categoryPopup = new PriceFilterDialog(activity, filterPrices, new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				categoryPopup.dismiss();

				// For "20-50" the split gives two parts, so start is 20 and end is 50. For 100
				// followed by the suffix there is one part, so the suffix is stripped, start
				// becomes 100 and end becomes 0.
				String[] list = filterPrices.get(position).split("-");
				if(list.length == 2) {
					startPrice = list[0];
					endPrice = list[1];
					resetRefreshState();
				} else {
					startPrice = filterPrices.get(position).replace("以上", "");
					endPrice = "0";
					resetRefreshState();
				}
			}

		});

		categoryPopup.show();
	}

	/**
	 * Opens the search screen for the same area and slides it in from the right.
	 */
	@Click public void actionButton() {
		Intent intent;
		intent = new Intent(activity, SearchYhqActivity_.class);
		intent.putExtra("zhuanqu", zhuanqu);
		startActivity(intent);

		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	/**
	 * Built lazily once and then refilled on every call with labels in coupon mode or categories
	 * otherwise. A showing popup is dismissed first, so each call ends with it shown fresh under
	 * the anchor.
	 */
	public void showIndexPopup() {
		if(indexPopup == null) {
			indexPopup = createIndexPopup();
		}

		if (isCoupon) {
			indexPopup.setTags(labelList);
		} else {
			indexPopup.setCategories(categoryList);
		}

		if (indexPopup.isShowing()) {
			indexPopup.dismiss();
		} 
		// PopupWindow treats style 0 as no animation.
		indexPopup.setAnimationStyle(0);
		indexPopup.showAsDropDown(anchorView);
		indexPopup.update();
	}

	// 处理事件回调
	public void onEventMainThread(Priority event) {
		// EventBus calls this on the main thread when a Priority is posted. gridAdapter stays null
		// until grid mode has been built, hence the check.
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		appSettings = AppSettings.getInstance(activity);
		ActivityHelper.addActivity(activity);
		
		// The page size comes from settings, so appendGridItems judges full pages by the same size
		// the requests send.
		pageSize = appSettings.getPageSize();
	}

	/**
	 * Needs currentCategory and zhuanqu set. Each call builds a new adapter and refresh listener
	 * for the chosen mode, replacing those from the previous call.
	 */
	protected void setupListViews()  {

		nodeFlag = currentCategory.isnode;
		nodeList = currentCategory.categorynodelist;

		// Node mode lists the category's nodes. Pulling only redraws the adapter and closes the
		// header 300 ms later; no request is made.
		if (nodeFlag == 1) {
			toolbarView.setVisibility(View.GONE);
			filterBar.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setMode(Mode.PULL_FROM_START);
			gridView.setVisibility(View.GONE);

			nodeList = currentCategory.categorynodelist;
			nodeAdapter = new CategoryNodeAdapter(activity, nodeList, zhuanqu.event, filterPrices, isCoupon, zhuanqu.areaid, layoutType);
			listView.setAdapter(nodeAdapter);
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					nodeAdapter.notifyDataSetChanged();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 300);
				}
				
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					nodeAdapter.notifyDataSetChanged();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 300);
				}
			});

			nodeAdapter.notifyDataSetChanged();
		} else {

			// Coupon mode shows items through CouponListAdapter in the list view with the toolbar
			// and filter bar hidden.
			if(isCoupon) {
				toolbarView.setVisibility(View.GONE);
				filterBar.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.setMode(Mode.PULL_FROM_START);
				gridView.setVisibility(View.GONE);

				couponAdapter = new CouponListAdapter(this, items, zhuanqu.areaid);
				listView.setAdapter(couponAdapter);
				listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						couponAdapter.notifyDataSetChanged();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Resetting to page 1 makes appendListItems clear items before
								// adding the new page.
								pageIndex = 1;
								loadListPage();

								// loadListPage only starts an asynchronous request, so the header
								// closes before the response arrives, and the label shows the time
								// of the previous load.
								listView.onRefreshComplete();

							    // Update the LastUpdatedLabel
								String label = "上次更新时间：" + DateUtil.formatRelative(lastRefreshDate);
							    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
							}
						}, 300);
					}
					
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// pageIndex was already advanced by the last append, so this asks
								// for the following page.
								loadListPage();
								couponAdapter.notifyDataSetChanged();
								listView.onRefreshComplete();
							}
						}, 300);
					}
				});
			} else {
				// Layouts 1 and 3 use the list view with ItemListAdapter and keep the filter bar
				// visible.
				if (layoutType == 1 || layoutType == 3) {
					listAdapter = new ItemListAdapter(this, items, zhuanqu.areaid, layoutType, zhuanqu.event);
					filterBar.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					listView.setAdapter(listAdapter);
					listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									pageIndex = 1;
									loadListPage();

									listView.onRefreshComplete();

									// Update the LastUpdatedLabel
									String label = "上次更新时间：" + DateUtil.formatRelative(lastRefreshDate);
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

									listView.onRefreshComplete();
								}
							}, 300);
						}
					});
				} else {
					// Grid mode calls loadGridPage straight from the listener, and loadGridPage
					// closes the header itself on every path.
					gridAdapter = new ProductGridAdapter(this, items, zhuanqu.areaid, zhuanqu.event);
					toolbarView.setVisibility(View.VISIBLE);
					filterBar.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					gridView.setAdapter(gridAdapter);
					gridView.setMode(Mode.PULL_FROM_START);
					gridView.setShowIndicator(false);
					gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
						@Override
						public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
							pageIndex = 1;
							loadGridPage();

							// Update the LastUpdatedLabel
							String label = "上次更新时间：" + DateUtil.formatRelative(lastRefreshDate);
							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						}
						
						@Override
						public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
							loadGridPage();
						}
					});
				}
			}

			// Only the first setup schedules this refresh, 500 ms later. Later category switches
			// call resetRefreshState themselves, and node mode never reaches here.
			if(initState == 0) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						initState = 1;
						resetRefreshState();
					}
				}, 500);
			}

		}
	}

	@AfterViews
	protected void initListeners() {
		// Registers for onEventMainThread; onDestroy unregisters.
		de.greenrobot.event.EventBus.getDefault().register(this);

		emptyView.setVisibility(View.GONE);

		slideView.setOnMenuChangeListener(new SlideView.OnMenuChangeListener() {
			
			@Override
			public void onMenuChanged(int index) {
				// In coupon mode with labels the slide menu lists labels rather than categories: the
				// index chooses the label, and the category is always the first one.
				if (isCoupon) {
					if (labelList.size() > 0)
						label = labelList.get(index);
					selectedIndex = index;
					// With labels the category is always the first one; without labels the index
					// picks the category, just as in the non-coupon branch.
					currentCategory = labelList.size() > 0 ? zhuanqu.categorylist.get(0) : zhuanqu.categorylist.get(index);
				} else {
					selectedIndex = index;
					currentCategory = zhuanqu.categorylist.get(selectedIndex);
				}
				
				setupListViews();
				resetRefreshState();
			}
		});
		sortArrow.setBackgroundResource(R.mipmap.ic_down_red);

		// Highlights this tab, closes the filter popup and shows the sort popup. The new sort is
		// applied by the popup's callback in createSortPopup.
		defaultSortTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				sortArrow.setBackgroundResource(R.mipmap.ic_up_red);
				filterArrow.setBackgroundResource(R.mipmap.ic_down_black);
				ColorStateList csl = activity.getResources().getColorStateList(R.color.tab_selected); 
				defaultSortTab.setTextColor(csl);

				csl = activity.getResources().getColorStateList(R.color.tab_normal); 
				priceSortTab.setTextColor(csl);
				rebateSortTab.setTextColor(csl);
				if(filterPopup != null && filterPopup.isShowing()) {
					filterPopup.dismiss();
				}

				if(sortPopup == null) {
					sortPopup = createSortPopup();
				}

				// sortField is passed so the popup can mark the current choice. The texts match
				// the values mapped back in createSortPopup.
				sortPopup.setOptions(new String[]{"综合排序","价格从高到低", "价格从低到高", "返利从高到低"}, sortField);

				if (sortPopup.isShowing()) {
					sortPopup.dismiss();
				}
				sortPopup.setAnimationStyle(0);
				sortPopup.showAsDropDown(tabGroup);
				sortPopup.update();

			}
		});

		// Switches straight to volume sorting without a popup, restores the default tab text and
		// refreshes.
		priceSortTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				defaultSortTab.setText("综合排序");
				ColorStateList csl = activity.getResources().getColorStateList(R.color.tab_selected); 
				priceSortTab.setTextColor(csl);

				csl = activity.getResources().getColorStateList(R.color.tab_normal); 
				defaultSortTab.setTextColor(csl);
				rebateSortTab.setTextColor(csl);
				sortArrow.setBackgroundResource(R.mipmap.ic_down_black);
				filterArrow.setBackgroundResource(R.mipmap.ic_down_black);
				if(sortPopup != null && sortPopup.isShowing()) {
					sortPopup.dismiss();
				}
				if(filterPopup != null && filterPopup.isShowing()) {
					filterPopup.dismiss();
				}

				sortField = "volume";
				resetRefreshState();
			}
		});

		// Opens a newly built filter popup on every click, seeded with the stored filter fields,
		// after closing the sort popup.
		rebateSortTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ColorStateList csl = activity.getResources().getColorStateList(R.color.tab_selected); 
				rebateSortTab.setTextColor(csl);

				csl = activity.getResources().getColorStateList(R.color.tab_normal); 
				defaultSortTab.setTextColor(csl);
				priceSortTab.setTextColor(csl);

				sortArrow.setBackgroundResource(R.mipmap.ic_down_black);
				filterArrow.setBackgroundResource(R.mipmap.ic_up_red);

				if(sortPopup != null && sortPopup.isShowing()) {
					sortPopup.dismiss();
				}

				filterPopup = createFilterPopup();

				if (filterPopup.isShowing()) {
					filterPopup.dismiss();
				}
				filterPopup.setAnimationStyle(0);
				filterPopup.showAsDropDown(tabGroup);
				filterPopup.update();
			}
		});

		zhuanqu = (Zhuanqu) getIntent().getSerializableExtra("zhuanqu");
		isCoupon = zhuanqu.coupon;
		layoutType = zhuanqu.layout;

		if (zhuanqu != null) {
			categoryList.clear();
			categoryList.addAll(zhuanqu.categorylist);
			labelList.clear();
			selectedIndex = 0;
			
			// In coupon mode the menu lists categories when the first category has no labels, and
			// otherwise that category's labels.
			if (isCoupon) {
				if (zhuanqu.categorylist.get(0).labellist == null
						|| zhuanqu.categorylist.get(0).labellist.length <= 0) {
					slideMenu.setCategoryList(categoryList);
					slideMenu.setCurrentItem(selectedIndex);
				} else {
					Collections.addAll(labelList,
							zhuanqu.categorylist.get(0).labellist);
					slideMenu.setNameList(labelList);
				}
			} else {
				slideMenu.setCategoryList(categoryList);
				slideMenu.setCurrentItem(selectedIndex);
			}

			if(zhuanqu.filterpricelist != null) {
				// Copied into a new list; an area without prices gives an empty list.
				filterPrices = new ArrayList<String>(Arrays.asList(zhuanqu.filterpricelist));
			} else {
				filterPrices = new ArrayList<String>();
			}
		}

		// selectedIndex is 0 here, so the first category is shown first.
		currentCategory = zhuanqu.categorylist.get(selectedIndex);
		setupListViews();

		// The product event hides the toolbar and filter bar even in modes where setupListViews
		// showed them.
		if(zhuanqu.event != null && zhuanqu.event.equals("product")) {
			toolbarView.setVisibility(View.GONE);
			filterBar.setVisibility(View.GONE);
		}

		// The help overlay shows once per named area; tapping it stores a flag so it stays hidden
		// afterwards. Each area has its own flag.
		if(!appSettings.isHelp9k9() && zhuanqu.areaname.equals("9块9包邮")) {
			overlay.setVisibility(View.VISIBLE);
			overlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					overlay.setVisibility(View.GONE);
					appSettings.setHelp9k9(true);
				}
			});
		}

		if(!appSettings.isHelpCf() && zhuanqu.areaname.equals("超级返")) {
			overlay.setVisibility(View.VISIBLE);
			overlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					overlay.setVisibility(View.GONE);
					appSettings.setHelpCf(true);
				}
			});
		}

        PidVo pidVo = appSettings.findPidVo(zhuanqu.areaid);
        // Read before putStringIfAbsent runs, so the comparison below uses the value stored before
        // this visit.
        String bulletin = appSettings.getOrCreateString(zhuanqu.areaid, "");
        if(pidVo != null){
            appSettings.putStringIfAbsent(zhuanqu.areaid, pidVo.bulletin);
        }

        // A switchflag of 1, or no pid entry, hides the bulletin. Otherwise the bulletin appears
        // only when it is non-empty and differs from the one the user last closed.
        if(pidVo == null || pidVo.switchflag == 1){
            bulletinLayout.setVisibility(View.GONE);
        }else{
            if(pidVo.bulletin == null || "".equals(pidVo.bulletin)){
                bulletinLayout.setVisibility(View.GONE);
            } else if (!pidVo.bulletin.equals(bulletin)) {
                // 比较公告
                bulletinLayout.setVisibility(View.VISIBLE);
                bulletinText.setText(pidVo.bulletin);
            } else {
                bulletinLayout.setVisibility(View.GONE);
            }

        }
        
        bulletinClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Stores the shown text under the area id, so that bulletin stays hidden on later
				// visits until a different one arrives.
				appSettings.putString(zhuanqu.areaid, pidVo.bulletin);
				bulletinLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Finishes with the slide-right animation, the reverse of the one used when opening search.
	 */
	void closeActivity() {
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
	
	/**
	 * Does nothing in node mode. It picks the list for coupon and layouts 1 and 3, and otherwise
	 * the grid. The grid mode is set back to pull-from-start first, because the last page may have
	 * left it at BOTH.
	 */
	public void resetRefreshState() {
		if (nodeFlag != 1) {
			if (isCoupon || layoutType == 1 || layoutType == 3) {
				PullRefresh.setRefreshing(listView);
			} else {
				gridView.setMode(Mode.PULL_FROM_START);
				PullRefresh.setRefreshing(gridView);
			}
		}
	}
	
	public void hideSoftInput(View view) {
		inputMethodManager.hideSoftInputFromWindow(
				view.getWindowToken(), 0);
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the register call in initListeners, and removes the activity from
		// ActivityHelper's list.
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		ActivityHelper.removeActivity(activity);
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		// Dismisses the sort popup and menu dialog when the activity pauses, and ends the
		// analytics page.
		if(sortPopup!=null){
			sortPopup.dismiss();
		}
		
		if(dialog!=null){
			dialog.dismiss();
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
	 * Returns at once while a request is running or the network is down, closing the header so it
	 * does not stay open.
	 */
	public void loadGridPage() {
		if (loading) {
			gridView.onRefreshComplete();
			return;
		}

		if (!appSettings.checkNetworkAvailable()){
			gridView.onRefreshComplete();
			return;
		}

		emptyView.setVisibility(View.GONE);
		loading = true;

		RequestParams params = new RequestParams();
		params.put("pageindex", String.valueOf(pageIndex));
		params.put("pagesize", String.valueOf(appSettings.getPageSize()));
		params.put("sortfield", sortField);

		Condition condition = currentCategory.condition;
		int batchid = currentCategory.batchid;
		// When the category has tasks and TaskUtils returns a current one, that task's condition
		// and batchid replace the category's own.
		if (currentCategory != null && currentCategory.tasklist.size() > 0) {
			Categorylist.Task task = TaskUtils
					.getCurrentTask(currentCategory.tasklist);
			if (task != null) {
				condition = task.condition;
				batchid = task.batchid;
			} else {
				condition = currentCategory.condition;
				batchid = currentCategory.batchid;
			}
		}

		if ("keyword".equals(zhuanqu.event)) {
			if (condition != null) {
				int categoryid = condition.categoryid;
				// The node category wins when non-zero: categoryid 12 with nodecategoryid 0 sends
				// 12, and with nodecategoryid 57 sends 57.
				params.put("categoryid", condition.nodecategoryid != 0 ? condition.nodecategoryid : categoryid);
				params.put("nodecategoryid", condition.nodecategoryid);
				params.put("producttype", condition.producttype);
				params.put("seller", condition.seller);
				params.put("warranty", condition.warranty);
				params.put("mallitem", condition.mallitem);
				params.put("overseas", condition.overseas);
				params.put("sellpromise", condition.sellpromise);
				params.put("keywordstr", condition.keywordstr);
				params.put("event", "keyword");

				// Precedence is the selected bound, then the condition's bound, then an empty
				// string. The field starts at "0", so it normally wins.
				if(startPrice != null) {
					params.put("startprice", startPrice);
				} else if (condition.startprice != null) {
					params.put("startprice", condition.startprice);
				} else {
					params.put("startprice", "");
				}
				
				if(endPrice != null) {
					params.put("endprice", endPrice);
				} else if (condition.endprice != null) {
					params.put("endprice", condition.endprice);
				} else {
					params.put("endprice", "");
				}
			}
		} else if ("product".equals(zhuanqu.event)) {
			params.put("batchid", batchid);
			params.put("event", "product");
			if(startPrice != null) {
				params.put("startprice", startPrice);
			}

			if(endPrice != null) {
				params.put("endprice", endPrice);
			}
		}
		params.put("areaid", zhuanqu.areaid);
		params.put("clientversion", "2.1.6");
		ApiClient.getInstance().getProductList(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// Cleared before anything else so that a throwing parse cannot leave loading stuck
				// on.
				loading = false;
				if (response == null) {
					gridView.onRefreshComplete();
					return;
				} 

				try {
					if (response.has("success") && response.getBoolean("success")) {
						response.put("lastRefreshTime", FormatUtils.formatDate(new Date(), "", "yyyy-MM-dd HH:mm:ss"));
						// The response must hold a data string; appendGridItems throws
						// JSONException otherwise. The catch logs it and finally still closes the
						// header.
						appendGridItems(response, true);
						
						gridAdapter.notifyDataSetChanged();
						
						if(response.has("advarray")) {
						} 
						response.has("category");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					gridView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, String errorResponse) {
				loading = false;
				gridView.onRefreshComplete();
				Logger.debug("BCIndexFragment", "onFailure statusCode="+statusCode+" errorResponse="+errorResponse);
			}
		});
	}

	/**
	 * Same request as loadGridPage, plus the coupon label for the product event. The list header
	 * is closed by the pull listeners, not by onSuccess.
	 */
	public void loadListPage() {
		if (loading) {
			return;
		}

		if (!appSettings.checkNetworkAvailable()){
			listView.onRefreshComplete();
			return;
		}

		emptyView.setVisibility(View.GONE);
		loading = true;

		RequestParams params = new RequestParams();
		params.put("pageindex", String.valueOf(pageIndex));
		params.put("pagesize", String.valueOf(appSettings.getPageSize()));
		params.put("sortfield", sortField);

		Condition condition = currentCategory.condition;
		int batchid = currentCategory.batchid;
		if (currentCategory != null && currentCategory.tasklist.size() > 0) {
			Categorylist.Task task = TaskUtils
					.getCurrentTask(currentCategory.tasklist);
			if (task != null) {
				condition = task.condition;
				batchid = task.batchid;
			} else {
				condition = currentCategory.condition;
				batchid = currentCategory.batchid;
			}
		}

		if ("keyword".equals(zhuanqu.event)) {
			if (condition != null) {
				int categoryid = condition.categoryid;
				params.put("categoryid", condition.nodecategoryid != 0 ? condition.nodecategoryid : categoryid);
				params.put("nodecategoryid", condition.nodecategoryid);
				params.put("producttype", condition.producttype);
				params.put("seller", condition.seller);
				params.put("warranty", condition.warranty);
				params.put("mallitem", condition.mallitem);
				params.put("overseas", condition.overseas);
				params.put("sellpromise", condition.sellpromise);
				params.put("keywordstr", condition.keywordstr);
				params.put("event", "keyword");

				if(startPrice != null) {
					params.put("startprice", startPrice);
				} else if (condition.startprice != null) {
					params.put("startprice", condition.startprice);
				} else {
					params.put("startprice", "");
				}
				
				if(endPrice != null) {
					params.put("endprice", endPrice);
				} else if (condition.endprice != null) {
					params.put("endprice", condition.endprice);
				} else {
					params.put("endprice", "");
				}
			}
		} else if ("product".equals(zhuanqu.event)) {
			params.put("batchid", batchid);
			params.put("event", "product");
			params.put("label", label);

			if(startPrice != null) {
				params.put("startprice", startPrice);
			}

			if(endPrice != null) {
				params.put("endprice", endPrice);
			}
		}

		params.put("clientversion", "2.1.6");
		ApiClient.getInstance().getProductList(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				loading = false;
				if (response == null) {
					listView.onRefreshComplete();
					return;
				} 

				try {
					if (response.has("success") && response.getBoolean("success")) {
						response.put("lastRefreshTime", FormatUtils.formatDate(new Date(), "", "yyyy-MM-dd HH:mm:ss"));
						appendListItems(response, true);
						
						// Notifies whichever adapter setupListViews installed for the current
						// mode.
						if(isCoupon) {
							couponAdapter.notifyDataSetChanged();
						} else {
							listAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}

			@Override
			public void onFailure(int statusCode, String errorResponse) {
				loading = false;
				listView.onRefreshComplete();
				Logger.debug("BCIndexFragment", "onFailure statusCode="+statusCode+" errorResponse="+errorResponse);
			}
		});
	}
	
	/**
	 * Page 1 clears items and restamps lastRefreshDate. A full page enables pull-up (BOTH) and a
	 * short or empty page allows only pull-down. With pageSize 50, a page of 50 gives BOTH and
	 * pageIndex goes from 1 to 2, while 37 gives pull-from-start. An empty first page shows
	 * emptyView.
	 */
	private void appendGridItems(JSONObject items, boolean reload) throws JSONException {
		if (pageIndex==1) { // 重新刷新
			this.items.clear();
			lastRefreshDate = new Date();
		}

		// getString throws JSONException when the data key is missing, which the caller's catch
		// handles.
		ArrayList<Item> data = JsonUtil.parseList(items.getString("data"), Item[].class);

		if(data.size()>0) {
			// more
			if(data.size()==pageSize) {
				gridView.setMode(Mode.BOTH);
			} else {
				gridView.setMode(Mode.PULL_FROM_START);
			}

			pageIndex++;

			this.items.addAll(data);
		} else {

			gridView.setMode(Mode.PULL_FROM_START);

			if(pageIndex == 1) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		
	}

	/**
	 * SneakyThrows lets JSONException from getString escape unchecked into loadListPage's catch.
	 */
	@SneakyThrows
	private void appendListItems(JSONObject items, boolean reload) {
		if (pageIndex==1) { // 重新刷新  
			this.items.clear();
			lastRefreshDate = new Date();
		}
		
		ArrayList<Item> data = JsonUtil.parseList(items.getString("data"), Item[].class);

		// Any non-empty page leaves the list in BOTH; only an empty page limits it to
		// pull-from-start.
		if(data.size()>0) {
			// more
			if(pageIndex == 1) {
				if(data.size()==pageSize) {
					listView.setMode(Mode.BOTH);
				} else {
					listView.setMode(Mode.BOTH);
				}
			} else {
				if (data.size() < pageSize) {
					listView.setMode(Mode.BOTH);
				} else {
					listView.setMode(Mode.BOTH);
				}
			}

			if (data.size() > 0) {
				pageIndex++;

				this.items.addAll(data);
			}
		} else {

			listView.setMode(Mode.PULL_FROM_START);

			if(pageIndex == 1) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Selection repeats the slide menu's logic and also moves the slide menu to the chosen item so
	 * the two stay in step.
	 */
	private CategoryPopup createIndexPopup() {
		CategoryPopup popup = new CategoryPopup(activity);
		
		popup.setListener(new CategoryPopup.CategorySelectListener() {
			@Override
			public void onSelect(SelectItem item) {
				if(item != null) {
					if (isCoupon) {
						selectedIndex = item.getIndex();
						if (labelList.size() > 0)
							label = labelList.get(selectedIndex);
						currentCategory = categoryList.get(0);
						slideMenu.setCurrentItem(selectedIndex);
					} else {
						selectedIndex = item.getIndex();
						currentCategory = categoryList.get(item.getIndex());
						slideMenu.setCurrentItem(selectedIndex);
					}
					
					setupListViews();
					resetRefreshState();
				}
			}
		});
		
		return popup;
	}

	/**
	 * Turns the arrow up on creation. The callback stores the chosen value, refreshes, turns the
	 * arrow down and shows the matching option text on the default tab.
	 */
	private SortFilterPopup createSortPopup() {
		sortArrow.setBackgroundResource(R.mipmap.ic_up_red);
		SortFilterPopup popup = new SortFilterPopup(activity);

		popup.setCallback(new SortFilterPopup.SortChangeListener() {
			@Override
			public void onSortChanged(String value) {
				sortField = value;
				resetRefreshState();
				sortArrow.setBackgroundResource(R.mipmap.ic_down_red);

				if("default".equals(value)) {
					defaultSortTab.setText("综合排序");
				} else if ("pricedesc".equals(value)) {
					defaultSortTab.setText("价格从高到低");
				} else if ("priceasc".equals(value)) {
					defaultSortTab.setText("价格从低到高");
				} else if ("commrate".equals(value)){
					defaultSortTab.setText("返利从高到低");
				}
			}

			@Override
			public void onDismiss() {
				sortArrow.setBackgroundResource(R.mipmap.ic_down_red);
			}
		});
		
		return popup;
	}
	
	/**
	 * INPUT_METHOD_NEEDED lets the soft keyboard work with the popup's price fields.
	 */
	public PriceFilterPopup createFilterPopup() {
		PriceFilterPopup popup = new PriceFilterPopup(activity, filterPrices, filterSeller, filterMall, filterRange);
		popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		
		popup.setCallback(new PriceFilterPopup.FilterCallback() {
			@Override
			public void onSubmit(boolean filterMall, boolean filterSeller, String minPrice, String maxPrice, int range) {
				filterArrow.setBackgroundResource(R.mipmap.ic_down_red);
				ProYhqListActivity.this.filterSeller = filterSeller;
				ProYhqListActivity.this.filterMall = filterMall;
				startPrice = minPrice;
				endPrice = maxPrice;
				filterRange = range;
				resetRefreshState();
			}

			@Override
			public void onCancel() {
				ColorStateList csl = activity.getResources().getColorStateList(R.color.tab_normal); 
				rebateSortTab.setTextColor(csl);

				filterArrow.setBackgroundResource(R.mipmap.ic_down_black);
			}
		});
		
		return popup;
	}
}
