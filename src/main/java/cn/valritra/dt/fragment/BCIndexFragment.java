/*
 * Shows a pull-to-refresh grid of items that can be filtered by category, by adv type and by sort
 * order, and lets the user add an item to their collection. setupViews first shows the per-member
 * JSON cached in DaoHelper, then the first draw triggers a network reload. Each user action writes
 * the shared filter fields (categoryId, advId, sortField, searchFlag) and calls reloadItems, which
 * goes through the pull-down callback to loadItemPage, which reads those fields. Successful
 * page-one responses, and the category and adv-type lists that come with them until configLoaded
 * is set, are written back to the cache for the next start.
 */
package cn.valritra.dt.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.cache.DaoHelper;
import cn.valritra.dt.component.AdvFilterPopup;
import cn.valritra.dt.component.CategoryPopup;
import cn.valritra.dt.component.MineMenuPopupWindow;
import cn.valritra.dt.event.ModeState;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.ApiHttpClient;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.Config;
import cn.valritra.dt.util.DateUtil;
import cn.valritra.dt.util.FormatUtils;
import cn.valritra.dt.util.ItemNavigator;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.view.NetworkImageView;
import cn.valritra.dt.view.SlideMenu;
import cn.valritra.dt.view.SlideView;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.dt.vo.CollaborationInfo;
import cn.valritra.dt.vo.Item;
import cn.valritra.dt.vo.ItemMenu;
import cn.valritra.dt.vo.SelectItem;
import cn.valritra.zhmm.MyZujiActivity_;
import cn.valritra.zhmm.R;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.daishudian.dt.dao.base.ComponentCacheInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import eu.inmite.android.lib.dialogs.ProgressDialogFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BC商品列表
 */
public class BCIndexFragment extends BaseFragment {

	protected FragmentActivity activity;
	private AppSettings settings;
	private final String pageName = "BCItemListPage";

	public ImageButton actionButton;
	public ImageView categoryButton;
	public TextView titleText;
	public SlideMenu categoryMenu;
	public SlideView categoryPager;
	public RadioGroup sortGroup;
	public Button advButton;
	public RadioButton priceButton;
	public View headerView;
	public PullToRefreshGridView itemGrid;
	public View emptyView;

	protected QuickAdapter<Item> itemAdapter;
	private MineMenuPopupWindow filterPopup;
	private AdvFilterPopup advPopup;
	private CategoryPopup categoryPopup;
	/**
	 * The "0.0%" pattern multiplies by 100 and keeps one decimal, so 0.155 becomes "15.5%".
	 */
	private static DecimalFormat PERCENT_FORMAT = new DecimalFormat("0.0%");
	public InputMethodManager inputMethodManager;

	/**
	 * Shown in the pull-down "last updated" label; it is restored from the cached lastRefreshTime
	 * and reset whenever page 1 is parsed.
	 */
	private Date lastRefreshDate = new Date();
	/**
	 * 1-based index of the next page to request; pull-down resets it to 1 and parseItems advances
	 * it only after a page added at least one new item.
	 */
	private int pageIndex = 1;
	/**
	 * A response holding exactly this many rows is taken as "there may be more" and turns on
	 * pull-up loading.
	 */
	private int pageSize = 20;

	/**
	 * 进入BC列表之前的指定参数
	 */
	public String initCategoryId;
	public String initTitle;
	public String initSortField;
	public String initAdvId;

	/**
	 * Set by loadCachedCategories and read by the pre-draw listener in setupViews, which then
	 * schedules one delayed reload.
	 */
	protected boolean needsRefresh = false;
	/**
	 * Set while a list request is pending; loadItemPage drops overlapping pulls while it is set,
	 * and every response callback clears it.
	 */
	private boolean requestInFlight = false;
	/**
	 * Stays false until parseAdvConfigs or parseCategories has run; until then each list request
	 * asks the server to include the category and adv-type lists.
	 */
	private boolean configLoaded = false;

	private ArrayList<ItemMenu> categoryMenus = new ArrayList<ItemMenu>();
	private ArrayList<CollaborationInfo> advConfigs = new ArrayList<CollaborationInfo>();

	/**
	 * Filter state read by loadItemPage only when it builds a request; changing these fields sends
	 * nothing until reloadItems is called.
	 */
	private String categoryId = "0";
	private String searchKeyword = "";
	private String sortField = "default";
	private String advId = null;
	/**
	 * Every user-driven filter change resets this back to "2" before reloading.
	 */
	private String searchFlag = "2";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity is registered with ActivityHelper here and removed again in onDestroy.
		super.onCreate(savedInstanceState);

		activity = getActivity();
		settings = AppSettings.getInstance(activity);
		ActivityHelper.addActivity(activity);

		// Binds one Item to each grid_bc_item cell. Cells are reused, so both branches of the
		// collect-button check set the enabled flag and the background, and each bind sets the
		// view tags afresh.
		itemAdapter = new QuickAdapter<Item>(activity, R.layout.grid_bc_item) {

			@Override
			protected void convert(BaseAdapterHelper holder, final Item item) {

				Float price = item.getPrice();
				Float couponprice = item.getCouponprice();
				String title = item.getTitle();
				String picurlSquare = item.getImageurl();

				holder.setText(R.id.title, title);

				// The rate string is scaled by 0.0001 and rounded to four decimals: for example
				// "1550" gives 1550 × 0.0001 = 0.155, then round(1550) / 10000 = 0.155, shown as
				// "15.5%". A commission of zero or less shows "不详" instead, and the rate string is
				// not parsed at all.
				if (item.getCommission() > 0) {
					float rate = Float.parseFloat(item.getCommissionrate());
					float rate2 = (float) (Math.round(rate * 0.0001f * 10000) / 10000f);

					holder.setText(R.id.commission_rate,
							PERCENT_FORMAT.format(rate2));
				} else {
					holder.setText(R.id.commission_rate, "不详");
				}
				// The coupon price is shown when it is present and above zero; otherwise the list
				// price is shown. For example, a coupon of 0.0 and a price of 39.9 shows "39.9".
				holder.setText(R.id.price, ((couponprice != null)
						&& (couponprice.floatValue() > 0.0F) ? "" + couponprice
						: "" + price));

				((TextView) holder.getView(R.id.title))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ItemNavigator.openItem(item);
							}
						});

				NetworkImageView networkImage = (NetworkImageView) holder
						.getView(R.id.img);
				networkImage.setImageUrl(picurlSquare, 2);
				// The "item_" tag gives each image a per-item lookup key.
				networkImage.setTag("item_" + item.getOpeniid());
				networkImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ItemNavigator.openItem(item);
					}
				});

				Button collectBtn = (Button) holder.getView(R.id.collect);

				// addToCollection finds this exact "shoucang_" + openiid tag after the server
				// answers, so the tag format must stay the same in both places.
				collectBtn.setTag("shoucang_" + item.getOpeniid());
				// A collected item gets a disabled button. The listener is attached only in the
				// other branch.
				if (item.getCollected()) {
					collectBtn.setEnabled(false);
					collectBtn.setBackgroundResource(R.mipmap.collected);
				} else {
					collectBtn.setBackgroundResource(R.mipmap.collect);
					collectBtn.setEnabled(true);
					collectBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							addToCollection(item);
						}
					});
				}

			}
		};

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is a field of the base fragment; this override adds nothing to the base view
		// creation.
		rootView = super.onCreateView(inflater, container, savedInstanceState);

		return rootView;
	}

	/**
	 * 从头刷新商品列表
	 */
	public void reloadItems() {
		// The mode is set back to pull-from-start before setRefreshing. That makes the library run
		// onPullDownToRefresh, which resets pageIndex to 1 and calls loadItemPage, instead of
		// running the pull-up path.
		itemGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		itemGrid.setRefreshing();
	}

	/**
	 * 显示分类列表
	 */
	public void showCategoryPopup() {
		// The popup is created once and reused. It gets the current categoryMenus on every show,
		// so categories parsed later appear the next time it opens.
		if (categoryPopup == null) {
			categoryPopup = createCategoryPopup();
		}
		categoryPopup.setCategories(categoryMenus);
		// A popup that is already showing is dismissed first, so the showAsDropDown call below
		// anchors it again under the button.
		if (categoryPopup.isShowing()) {
			categoryPopup.dismiss();
		}
		categoryPopup.setAnimationStyle(0);
		categoryPopup.showAsDropDown(categoryButton);
		categoryPopup.update();
	}

	/**
	 * 显示AdvType筛选列表
	 */
	public void showAdvPopup() {
		// Same lazy create-and-reshow pattern as the category popup. The current advId is passed
		// in along with the configs.
		if (advPopup == null) {
			advPopup = createAdvPopup();
		}
		advPopup.setAdvConfigs(advConfigs, advId);
		if (advPopup.isShowing()) {
			advPopup.dismiss();
		}
		advPopup.setAnimationStyle(0);
		advPopup.showAsDropDown(advButton);
		advPopup.update();

	}

	/**
	 * 设置AdvType筛选
	 */
	private AdvFilterPopup createAdvPopup() {
		// A selection stores the chosen id in advId, puts its name on the button and reloads from
		// page 1. A null selection changes nothing.
		final AdvFilterPopup popup = new AdvFilterPopup(activity);
		popup.setOnFilterSelectListener(new AdvFilterPopup.OnFilterSelectListener() {

			@Override
			public void onItemSelected(SelectItem item) {
				if (item != null) {
					advId = item.getId();
					advButton.setText(item.getName());
					reloadItems();
				}
			}
		});
		return popup;
	}

	/**
	 * 设置分类筛选
	 */
	private CategoryPopup createCategoryPopup() {
		final CategoryPopup popup = new CategoryPopup(activity);
		popup.setOnCategorySelectListener(new CategoryPopup.OnCategorySelectListener() {

			@Override
			public void onCategorySelected(SelectItem item) {
				if (item == null) {
					return;
				}
				// The selected id is looked up in categoryMenus so that the slide menu can move to
				// the matching position.
				categoryId = item.getId();
				int i = 0;
				for (int size = categoryMenus.size(); i < size; i++) {
					ItemMenu category = categoryMenus.get(i);
					if (categoryId.equals(category.getId())) {
						break;
					}
				}
				// 未找到时回到第一项
				if (i >= categoryMenus.size()) {
					i = 0;
				}
				categoryMenu.setCurrentItem(i);
				reloadItems();
			}
		});
		return popup;
	}

	@Override
	public void onDestroy() {

		ActivityHelper.removeActivity(activity);
		super.onDestroy();
	}

	/**
	 * Reads the public view fields, so they must be assigned before this runs. The init* checks
	 * run in order, and later ones win. For example, initCategoryId = "12" with initAdvId = "5"
	 * gives categoryId "12" and advId first null, then "5", and both the category menu and the adv
	 * button end up hidden.
	 */
	protected void setupViews() {
		emptyView.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(initCategoryId)) {
			categoryId = initCategoryId;
			advId = null;
			categoryMenu.setVisibility(View.GONE);
			advButton.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(initSortField)) {
			sortField = initSortField;
			advId = null;
		}
		if (!TextUtils.isEmpty(initAdvId)) {
			advId = initAdvId;
			categoryMenu.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(initTitle)) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(initTitle);
		}

		if (TextUtils.isEmpty(initSortField)) {
			sortGroup.check(R.id.zonghe);
			sortField = "default";
		} else {
			// Sort radio buttons are found by a tag equal to the sort field name. If none matches,
			// no radio is checked, but sortField still takes the init value.
			View view = sortGroup.findViewWithTag(initSortField);
			if (view != null) {
				sortGroup.check(view.getId());
			}
			sortField = initSortField;
		}

		// Swiping the category pager selects categoryMenus[newPos] by position and reloads from
		// page 1.
		categoryPager
				.setOnMenuChangeListener(new SlideView.OnMenuChangeListener() {

					@Override
					public void onMenuChanged(int newPos) {
						searchFlag = "2";
						categoryId = ""
								+ ((ItemMenu) categoryMenus.get(newPos))
										.getId();
						reloadItems();
					}
				});

		priceButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Toggles the price order: pricedesc goes to priceasc (↑), priceasc goes to
				// pricedesc (↓), and any other sort, such as "volume", starts at priceasc (↑).
				if (sortField.equals("pricedesc")) {
					sortField = "priceasc";
					priceButton.setText("价格↑");
				} else if (sortField.equals("priceasc")) {
					sortField = "pricedesc";
					priceButton.setText("价格↓");
				} else {
					sortField = "priceasc";
					priceButton.setText("价格↑");
				}
				searchFlag = "2";
				reloadItems();
			}
		});

		sortGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Checking the jiage radio leaves sortField unchanged, because the price
						// button's own click listener above sets it.
						switch (checkedId) {
						case R.id.zonghe:
							sortField = "default";
							break;
						case R.id.lirun:
							sortField = "commrate";
							break;
						case R.id.xiaoliang:
							sortField = "volume";
							break;
						}
						// The price label is reset when another sort is chosen, so the next price
						// click starts from ascending again.
						if (checkedId != R.id.jiage) {
							priceButton.setText("价格");
							searchFlag = "2";
							reloadItems();
						}
					}
				});

		itemGrid.setAdapter(itemAdapter);
		itemGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		itemGrid.setShowIndicator(false);
		itemGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down always restarts at page 1, and parseItems then replaces the list
				// instead of appending to it.
				pageIndex = 1;
				loadItemPage();
				// The label is built right after the request starts, while lastRefreshDate still
				// holds the previous load's time.
				String label = "上次更新时间："
						+ DateUtil.formatRelative(lastRefreshDate);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-up requests the pageIndex that the last parse advanced to.
				loadItemPage();
			}

		});

		// Cached adv configs and categories are loaded before the cached items.
		// loadCachedCategories also sets needsRefresh, which the listener below depends on.
		loadCachedAdvConfigs();
		loadCachedCategories();
		loadCachedItems();

		// On the first draw after needsRefresh is set, this schedules a single reload one second
		// later and removes itself; without the removal, every frame would queue another reload.
		itemGrid.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					public boolean onPreDraw() {
						if (needsRefresh == true) {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									reloadItems();
								}
							}, 1000L);

							itemGrid.getViewTreeObserver()
									.removeOnPreDrawListener(this);
						}

						return true;
					}
				});
	}

	@Override
	public void onPause() {
		// The popups are dismissed before the pause. The analytics page end and pause calls here
		// pair with the start and resume calls in onResume.
		if (advPopup != null) {
			advPopup.dismiss();
		}
		if (filterPopup != null) {
			filterPopup.dismiss();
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
	 * Restores the last page-one response saved for the current member. An unparsable
	 * lastRefreshTime falls back to now. Items are parsed with caching off, so nothing is written
	 * back or cleared. Any failure, such as a missing user or bad JSON, is only printed, and the
	 * grid stays as it was.
	 */
	private void loadCachedItems() {
		try {
			ActiveUserInfo user = MainApplication.getInstance()
					.loadActiveUser();
			ComponentCacheInfo cacheInfo = DaoHelper.findComponentCache(
					String.format(Config.locale, "bc_item_list_%d", user.getMemberid()),
					(short) 10);
			if (cacheInfo != null) {
				JSONObject response = new JSONObject(cacheInfo.getValue());
				if (response.getBoolean("success")) {
					if (response.has("lastRefreshTime")) {
						lastRefreshDate = FormatUtils.parseDate(
								response.getString("lastRefreshTime"),
								"yyyy-MM-dd HH:mm:ss");
						if (lastRefreshDate == null) {
							lastRefreshDate = new Date();
						}
					}
					parseItems(response, false);
					itemAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds advConfigs from the cached "advarray" and picks the current adv id the same way
	 * parseAdvConfigs does, but without saving anything.
	 */
	private void loadCachedAdvConfigs() {
		try {
			ActiveUserInfo user = MainApplication.getInstance()
					.loadActiveUser();
			ComponentCacheInfo cacheInfo = DaoHelper.findComponentCache(
					String.format(Config.locale, "bc_adv_type_%d", user.getMemberid()),
					(short) 12);
			if (cacheInfo != null) {
				JSONObject response = new JSONObject(cacheInfo.getValue());
				if (response.getBoolean("success")) {
					JSONArray advArray = response.getJSONArray("advarray");
					advConfigs.clear();
					for (int i = 0; i < advArray.length(); i++) {
						CollaborationInfo item = new CollaborationInfo(
								advArray.getJSONObject(i));
						advConfigs.add(item);
					}
					// Only a null initAdvId selects the first config. This replaces any advId that
					// setupViews had cleared. An empty-string initAdvId goes to the else branch,
					// sets advId to "", and matches no config.
					if (initAdvId == null) {
						CollaborationInfo config = advConfigs.get(0);
						if (config != null) {
							advId = config.getId();
							advButton.setText(config.getName());
						} else {
							advId = "";
						}
					} else {
						advId = initAdvId;
						for (CollaborationInfo config : advConfigs) {
							if ((advId != null) && (!"".equals(advId))
									&& (config != null)) {
								if (config.getId().equals(advId)) {
									advButton.setText(config.getName());
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadCachedCategories() {
		try {
			// Set before the cache read, so even when the read fails the first draw still
			// schedules a network reload.
			needsRefresh = true;
			ActiveUserInfo user = MainApplication.getInstance()
					.loadActiveUser();
			ComponentCacheInfo cacheInfo = DaoHelper
					.findComponentCache(
							String.format(Config.locale, "bc_category_type_%d",
									user.getMemberid()), (short) 11);
			if (cacheInfo != null) {
				JSONObject response = new JSONObject(cacheInfo.getValue());
				if (response.getBoolean("success")) {
					JSONArray menuItems = response.getJSONArray("category");

					categoryMenus.clear();
					for (int i = 0; i < menuItems.length(); i++) {
						ItemMenu menu = new ItemMenu(menuItems.getJSONObject(i));
						categoryMenus.add(menu);
					}

					categoryMenu.setCategoryList(categoryMenus);

					// Moves the pager to the category whose id equals categoryId. With the default
					// "0", a category with id "0" is selected if there is one; if none matches,
					// the pager is not moved.
					for (ItemMenu category : categoryMenus) {
						if ((categoryId != null) && (!"".equals(categoryId))
								&& (category != null)) {
							if (category.getId().equals(categoryId)) {
								int pos = categoryMenus.indexOf(category);
								categoryPager.setCurrentItem(pos);
							}
						}
					}
					if ((categoryId == null) || ("".equals(categoryId))) {
						categoryPager.setCurrentItem(0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取商品列表数据
	 */
	public void loadItemPage() {
		// A pull made while a request is pending only ends the refresh animation, so at most one
		// list request runs at a time.
		if (requestInFlight) {
			itemGrid.onRefreshComplete();
			return;
		}
		// Without a network the request is never sent, and requestInFlight stays false, so the
		// next pull can try again.
		if (!settings.checkNetworkAvailable()) {
			UiUtils
					.makeCustomToast(activity,
							getString(R.string.error_network_tip),
							Toast.LENGTH_SHORT).show();
			itemGrid.onRefreshComplete();
			return;
		}

		emptyView.setVisibility(View.GONE);
		requestInFlight = true;

		RequestParams params = new RequestParams();

		// The page number and size are sent as strings, and the timestamp changes on every call.
		params.put("pageindex", String.valueOf(pageIndex));
		params.put("pagesize", String.valueOf(pageSize));
		params.put("sortfield", sortField);
		params.put("advuid", advId);
		params.put("categoryid", categoryId);
		params.put("searchflag", searchFlag);
		params.put("source", 2);
		params.put("timestamp",
				String.valueOf(System.currentTimeMillis()));
		params.put("keyword", "");

		// The category and adv-type lists are requested only until one response has been parsed
		// with them.
		if (!configLoaded) {
			params.put("loadcategory", "true");
		}

		ApiHttpClient.getInstance().getBcList(params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				requestInFlight = false;
				itemGrid.onRefreshComplete();
				UiUtils
						.makeCustomToast(activity,
								activity.getString(R.string.error_network_tip),
								Toast.LENGTH_SHORT).show();
				Logger.debug("BCIndexFragment", "onFailure statusCode="
						+ statusCode + " errorResponse=" + errorResponse);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				requestInFlight = false;
				itemGrid.onRefreshComplete();
				UiUtils
						.makeCustomToast(activity,
								activity.getString(R.string.error_network_tip),
								Toast.LENGTH_SHORT).show();
				Logger.debug("BCIndexFragment", "onFailure statusCode="
						+ statusCode + " responseString=" + responseString);
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// The flag is cleared first, so even a null or failing response allows the next
				// request.
				requestInFlight = false;
				if (response == null) {
					itemGrid.onRefreshComplete();
					return;
				}
				try {
					if (response.has("success") && response.getBoolean("success")) {
						// lastRefreshTime is added before parseItems saves the response, so the
						// cached JSON carries the time that loadCachedItems reads back.
						response.put(
								"lastRefreshTime",
								FormatUtils.formatDate(new Date(), "",
										"yyyy-MM-dd HH:mm:ss"));
						// Passing true lets parseItems save page one to the cache and clear the
						// old list before adding the new items.
						parseItems(response, true);
						itemAdapter.notifyDataSetChanged();

						if (response.has("advarray")) {
							parseAdvConfigs(response, true);
						}

						if (response.has("category")) {
							parseCategories(response, true);
						}
					} else {
						// A failed response shows the server's "msg" if there is one, otherwise
						// the generic network tip.
						if (response.has("msg")) {
							UiUtils.makeCustomToast(activity,
									response.getString("msg"),
									Toast.LENGTH_SHORT).show();
						} else {
							UiUtils.makeCustomToast(activity,
									activity.getString(R.string.error_network_tip),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					UiUtils
							.makeCustomToast(activity,
									activity.getString(R.string.error_network_tip),
									Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} finally {
					// Runs for success, for failure and for parse exceptions alike, so the pull
					// indicator always stops.
					itemGrid.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * When cached is true and pageIndex is 1, the response is saved under the member's item-list
	 * key and the adapter is cleared, so the new page replaces the list. Items already in the
	 * adapter are skipped, which relies on Item equality. pageIndex advances only when at least
	 * one item is new, so a page made only of duplicates is requested again on the next pull.
	 */
	private void parseItems(JSONObject response, boolean cached)
			throws JSONException {
		JSONArray data = response.getJSONArray("data");
		List<Item> items;
		if ((data != null) && (data.length() > 0)) {
			if ((cached) && (this.pageIndex == 1)) {
				ActiveUserInfo user = MainApplication.getInstance()
						.loadActiveUser();
				ComponentCacheInfo cacheInfo = DaoHelper.findComponentCache(
						String.format(Config.locale, "bc_item_list_%d",
								user.getMemberid()), (short) 10);
				if (cacheInfo == null) {
					cacheInfo = new ComponentCacheInfo();
					cacheInfo.setType(Short.valueOf((short) 10));
					cacheInfo.setKey(String.format(Config.locale, "bc_item_list_%d",
							user.getMemberid()));
				}
				cacheInfo.setValue(response.toString());
				cacheInfo.setUpdateTime(new Date());
				DaoHelper.insertComponentCache(cacheInfo);
				itemAdapter.clear();
			}
			items = new ArrayList<Item>();
			for (int i = 0; i < data.length(); i++) {
				Item item = new Item(data.getJSONObject(i));
				if (!itemAdapter.contains(item)) {
					items.add(item);
				}
			}
			if (this.pageIndex == 1) {
				lastRefreshDate = new Date();
			}
			if (items.size() > 0) {
				this.pageIndex += 1;
				itemAdapter.addAll(items);
			}

			// With pageSize 20, a page of 20 rows enables both directions, while a page of 13 rows
			// allows only pull-down.
			if (data.length() == this.pageSize) {
				itemGrid.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				itemGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else {
			itemGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			if (this.pageIndex == 1) {
				itemAdapter.clear();
				emptyView.setVisibility(View.VISIBLE);
			} else {
				UiUtils.makeCustomToast(activity, "没有更多了~~~",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Saves the response under the member's adv-type key and replaces advConfigs, but only when
	 * "advarray" is non-empty. configLoaded is set either way, so later requests stop asking for
	 * the lists.
	 */
	private void parseAdvConfigs(JSONObject response, boolean cached)
			throws JSONException {

		JSONArray advArray = response.getJSONArray("advarray");
		if ((advArray != null) && (advArray.length() > 0)) {
			ActiveUserInfo user = MainApplication.getInstance()
					.loadActiveUser();
			ComponentCacheInfo cacheInfo = DaoHelper.findComponentCache(
					String.format(Config.locale, "bc_adv_type_%d", user.getMemberid()),
					(short) 12);
			if (cacheInfo == null) {
				cacheInfo = new ComponentCacheInfo();
				cacheInfo.setType(Short.valueOf((short) 12));
				cacheInfo.setKey(String.format(Config.locale, "bc_adv_type_%d",
						user.getMemberid()));
			}
			cacheInfo.setValue(response.toString());
			cacheInfo.setUpdateTime(new Date());
			DaoHelper.insertComponentCache(cacheInfo);
		}

		if ((advArray != null) && (advArray.length() > 0)) {
			advConfigs.clear();
			for (int i = 0; i < advArray.length(); i++) {
				CollaborationInfo item = new CollaborationInfo(advArray.getJSONObject(i));
				advConfigs.add(item);
			}
		}
		configLoaded = true;
		// With no initAdvId, the first config becomes the current filter and its name goes on the
		// button. An empty list returns early and leaves advId as it was.
		if (initAdvId == null) {
			if (advConfigs.isEmpty()) {
				return;
			}
			CollaborationInfo config = advConfigs.get(0);
			if (config != null) {
				advId = config.getId();
				advButton.setText(config.getName());
			} else {
				advId = "";
			}
		} else {
			// A given initAdvId always wins over the server list. The list is only searched for a
			// matching name to put on the button.
			advId = initAdvId;
			for (CollaborationInfo config : advConfigs) {
				if ((advId != null) && (!"".equals(advId)) && (config != null)) {
					if (config.getId().equals(advId)) {
						advButton.setText(config.getName());
					}
				}
			}
		}
	}

	/**
	 * Same save-then-replace pattern as parseAdvConfigs, using the category key. setCategoryList
	 * is still called when the array is empty, and in that case it receives the existing menus.
	 */
	private void parseCategories(JSONObject response, boolean cached)
			throws JSONException {
		JSONArray categories = response.getJSONArray("category");
		if ((categories != null) && (categories.length() > 0)) {
			ActiveUserInfo user = MainApplication.getInstance()
					.loadActiveUser();
			ComponentCacheInfo cacheInfo = DaoHelper.findComponentCache(
					String.format(Config.locale, "bc_category_type_%d",
							user.getMemberid()), (short) 11);
			if (cacheInfo == null) {
				cacheInfo = new ComponentCacheInfo();
				cacheInfo.setType(Short.valueOf((short) 11));
				cacheInfo.setKey(String.format(Config.locale, "bc_category_type_%d",
						user.getMemberid()));
			}
			cacheInfo.setValue(response.toString());
			cacheInfo.setUpdateTime(new Date());
			DaoHelper.insertComponentCache(cacheInfo);
		}

		if ((categories != null) && (categories.length() > 0)) {
			categoryMenus.clear();
			for (int i = 0; i < categories.length(); i++) {
				ItemMenu menu = new ItemMenu(categories.getJSONObject(i));
				categoryMenus.add(menu);
			}
		}
		configLoaded = true;
		categoryMenu.setCategoryList(categoryMenus);

		for (ItemMenu category : categoryMenus) {
			if ((categoryId != null) && (!"".equals(categoryId))
					&& (category != null)) {
				if (category.getId().equals(categoryId)) {
					int pos = categoryMenus.indexOf(category);
					categoryPager.setCurrentItem(pos);
				}
			}
		}
		// An empty or null categoryId moves the pager back to the first category.
		if ((categoryId == null) || ("".equals(categoryId))) {
			categoryPager.setCurrentItem(0);
		}

	}

	@SuppressLint("NewApi")
	public void addToCollection(final Item item) {
		// Without a network, nothing is sent and no dialog is shown.
		if (!settings.checkNetworkAvailable()) {
			UiUtils
					.makeCustomToast(activity,
							getString(R.string.error_network_tip),
							Toast.LENGTH_SHORT).show();
			return;
		}
		// The progress dialog cannot be cancelled by back or by an outside touch. Each JSON and
		// failure callback below dismisses it.
		final DialogFragment dialog = ((ProgressDialogFragment.ProgressDialogBuilder) ((ProgressDialogFragment.ProgressDialogBuilder) ProgressDialogFragment
				.createBuilder(activity, getFragmentManager())
				.setMessage(R.string.add_item_loading).setCancelable(false)).setCancelableOnTouchOutside(false)).show();

		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("openiid", item.getOpeniid());
		params.put("title", item.getTitle());
		params.put("price", item.getPrice());
		params.put("advdesc", item.getAdvdesc());
		params.put("picurl", item.getImageurl());
		params.put("commission", item.getCommission());
		params.put("bcitemid", item.getBcitemid());

		ApiHttpClient.getInstance().addBcCollect(params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						dialog.dismiss();
						if (response == null) {
							return;
						}

						try {
							if (response.has("success")
									&& response.getBoolean("success")) {
								// The item's cell is found again through the "shoucang_" tag set
								// in convert. If no cell currently carries that tag, the item is
								// not marked collected, and neither the event nor the success
								// toast happens.
								Button collectButton = (Button) itemGrid
										.findViewWithTag("shoucang_"
												+ item.getOpeniid());
								if (collectButton != null) {
									collectButton.setEnabled(false);
									item.setCollected(true);
									collectButton
											.setBackgroundResource(R.mipmap.collected);

									// Posts a ModeState on the default EventBus so that
									// subscribers can react to the new collection entry.
									de.greenrobot.event.EventBus.getDefault()
											.post(new ModeState(
													1));
									UiUtils.makeCustomToast(
											activity,
											activity.getString(R.string.add_item_success),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								// A response without "msg" throws here, and the catch below then
								// shows the network tip instead.
								UiUtils.makeCustomToast(activity,
										response.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							UiUtils
									.makeCustomToast(activity,
											activity.getString(R.string.error_network_tip),
											Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// A plain-text success body is only logged and passed to the base handler.
						// It does not dismiss the dialog.
						Logger.debug("BCIndexFragment",
								"onSuccess statusCode=" + statusCode);
						super.onSuccess(statusCode, headers, responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						dialog.dismiss();
						UiUtils
								.makeCustomToast(activity,
										activity.getString(R.string.error_network_tip),
										Toast.LENGTH_SHORT).show();
						Logger.debug("BCIndexFragment", "onFailure statusCode="
								+ statusCode + " errorResponse="
								+ errorResponse);

						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						dialog.dismiss();
						UiUtils
								.makeCustomToast(activity,
										activity.getString(R.string.error_network_tip),
										Toast.LENGTH_SHORT).show();
						Logger.debug("BCIndexFragment", "onFailure statusCode="
								+ statusCode + " responseString="
								+ responseString);
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

				});
	}

	void openFootprintPage() {
		// Opens the footprint screen with a slide-left transition.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setClass(activity, MyZujiActivity_.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_bc_index;
	}

}
