/*
 * Shows a pull-to-refresh grid of items fetched page by page from the list API and filtered by
 * sort order, category and adv selection. onCreate builds the item adapter, and setupViews then
 * reads the public view fields and initial* values, so they must already be assigned before it
 * runs. setupViews wires the sort, category and pull listeners, and restores the adv list,
 * category list and first item page from the per-member component cache (types 12, 11 and 10). A
 * pre-draw hook then triggers the first live refresh. requestItems sends the current filter
 * fields; its callback hands the JSON to applyItems, applyAdvs and applyCategories, which update
 * the adapter, the shared lists and the cache. collectItem posts one item to the collect API and,
 * on success, marks its button as collected.
 */
package cn.valritra.dt.fragment.index;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import cn.valritra.zhmm.R;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.daishudian.dt.dao.base.ComponentCacheInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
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
 * Holds the filter state (categoryId, sortField, advId, searchFlag) and paging state (pageIndex,
 * loading) shared by all listeners and network callbacks; every change of filter ends in
 * refreshList, which starts a fresh page-1 request.
 */
public class DaiGouFragment extends Fragment implements AdapterView.OnItemClickListener {

    /* Date last updated time */
    private Date lastRefreshTime = new Date();
    /* Page data */
    private int pageIndex = 1, pageSize = 20;
    /* Search flag */
    private String searchFlag = "2";
    /* The page will refresh flag */
    protected boolean needsRefresh = false;
    /* Request in progress flag; adv and category config loaded flag */
    private boolean loading = false, configLoaded = false;

    /**
     * The pattern multiplies by 100 and keeps one decimal, e.g. 0.123 formats as "12.3%". It is
     * static, so every instance shares it.
     */
    private static DecimalFormat percentFormat = new DecimalFormat("0.0%");
    private ArrayList<ItemMenu> categories = new ArrayList<ItemMenu>();
    private ArrayList<CollaborationInfo> advConfigs = new ArrayList<CollaborationInfo>();
    /**
     * Current request filters sent by requestItems; advId starts null until the adv list or an
     * initial value sets it.
     */
    private String categoryId = "0", sortField = "default", advId = null;
    protected FragmentActivity activity;
    private final String logTag = "DaiGouFragment";

    private AdvFilterPopup advPopup;
    private CategoryPopup categoryPopup;
    protected QuickAdapter<Item> itemAdapter;

    protected View rootView;
    
    /**
     * Used here only for checkNetworkAvailable before each request.
     */
    private AppSettings networkHelper;
    
    public InputMethodManager inputMethodManager;
    /**
     * When non-empty, these preset the filters in setupViews and hide the controls that would
     * change them.
     */
    public String initialCategoryId, initialSortField, initialAdvId, initialNotice;
    public TextView footprintText, noticeText;
    public LayoutInflater layoutInflater;
    public Button advButton;
    public ImageButton actionButton;
    public ImageView categoryIcon;
    public PullToRefreshGridView refreshGridView;
    public View emptyView, headerView;
    public RadioGroup sortGroup;
    public RadioButton priceSortButton;
    public SlideMenu categoryMenu;
    public SlideView categorySlideView;
    
    /**
     * 显示分类弹窗
     */
    public void showCategoryPopup() {
    	 // Created once and reused, so the selection listener from createCategoryPopup is
    	 // registered only once.
    	 if (categoryPopup == null) {
             categoryPopup = createCategoryPopup();
         }
         // The list is passed on every show because applyCategories may have refilled it since the
         // last time.
         categoryPopup.setCategories(categories);
         // Dismissing a visible popup before showing it again re-anchors it instead of stacking a
         // second drop-down.
         if (categoryPopup.isShowing()) {
             categoryPopup.dismiss();
         }
         categoryPopup.setAnimationStyle(0);  
         View view1 = layoutInflater.inflate(
                 R.layout.fragment_index, null);
         footprintText = (TextView) view1.findViewById(R.id.tv_zuji);
         // Anchored under the category icon; update() applies the zero animation style set above.
         categoryPopup.showAsDropDown(categoryIcon);
         categoryPopup.update();
    }
    
    /**
     * 显示广告弹窗
     */
    public void showAdvPopup() {
        // Lazily created on first show, like the category popup.
        if (advPopup == null) {
            advPopup = createAdvPopup();
        }
        // The current advId is passed so the popup can mark the active selection.
        advPopup.setAdvConfigs(advConfigs, advId);
        if (advPopup.isShowing()) {
            advPopup.dismiss();
        }
        advPopup.setAnimationStyle(0);
        advPopup.showAsDropDown(advButton);
        advPopup.update();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cached because the network callbacks and toasts use it after
        // onCreate.
        activity = getActivity();
        networkHelper = AppSettings.getInstance(activity);
        ActivityHelper.addActivity(activity);

        // Each grid cell uses the grid_bc_item layout; convert rebinds text, image, tags and
        // listeners whenever a cell is reused for another item.
        itemAdapter = new QuickAdapter<Item>(activity, R.layout.grid_bc_item) {
            @Override
            protected void convert(final BaseAdapterHelper viewHelper, final Item item) {
                float commissionrate;
               
                Float _saleprice = item.getCouponprice();
                Float _price =item.getPrice();
                String _title = item.getTitle();
                String _imgurl = item.getImageurl();
                String _commissionrate = item.getCommissionrate();
                viewHelper.setText(R.id.title, _title);
                // The branch is chosen by the numeric commission, but the displayed percentage
                // comes from the rate string, which must parse as a float here.
                if (item.getCommission() > 0) {
                    // The rate string is scaled by 0.0001, e.g. "1230" gives 0.123, which is
                    // rounded to four places and shown as "12.3%".
                    commissionrate = Float.parseFloat(_commissionrate) * (float)0.0001;
                    // Round to four decimal places
                    commissionrate = Math.round(commissionrate * 10000) / (float) 10000;
                    viewHelper.setText(R.id.commission_rate, percentFormat.format(commissionrate));
                } else {
                    // Items without a positive commission show a fixed placeholder text instead of
                    // a percentage.
                    viewHelper.setText(R.id.commission_rate, "不详");
                }

                // The coupon price wins only when present and positive; a null or zero coupon
                // price falls back to the list price, e.g. coupon 0 and price 19.9 shows "19.9".
                if (_saleprice != null && _saleprice > 0.0f) {
                    viewHelper.setText(R.id.price, _saleprice+"");
                } else {
                    viewHelper.setText(R.id.price, _price+"");
                }

                TextView titleView = viewHelper.getView(R.id.title);
                // Tapping either the title or the image opens the item through ItemNavigator; grid
                // item clicks themselves do nothing.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	ItemNavigator.openItem(item);
                    }
                });

                NetworkImageView imageView = viewHelper.getView(R.id.img);
                imageView.setImageUrl(_imgurl, 2);
                // The image is tagged with the item's openiid so it can be found by tag in the
                // grid.
                imageView.setTag("item_" + item.getOpeniid());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	ItemNavigator.openItem(item);
                    }
                });

                final Button button = viewHelper.getView(R.id.collect);
                // collectItem's callback finds this button by the same "shoucang_" + openiid tag
                // once the request returns.
                button.setTag("shoucang_" + item.getOpeniid());
                // A disabled button ignores clicks, so a collected item needs no listener; the
                // enabled branch sets a new listener because recycled cells may carry one for
                // another item.
                if (item.getCollected()) {
                    button.setEnabled(false);
                    button.setBackgroundResource(R.mipmap.collected);
                } else {
                    button.setBackgroundResource(R.mipmap.collect);
                    button.setEnabled(true);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            collectItem(item);
                        }
                    });
                }
            }
        };
    }
    /**
     * Initial values are applied before the listeners are registered and before the cache loads,
     * so the cached category list selects the preset category.
     */
    protected void setupViews() {
    	emptyView.setVisibility(View.GONE);
        // A preset category hides both the category menu and the adv button and clears advId.
        if (!TextUtils.isEmpty(initialCategoryId)) {
            categoryId = initialCategoryId;
            advId = null;
            categoryMenu.setVisibility(View.GONE);
            advButton.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(initialSortField)) {
            sortField = initialSortField;
            advId = null;
        }

        // This runs after the checks above, so an initial adv id overrides the advId they cleared,
        // e.g. a preset category plus a preset adv keeps the adv.
        if (!TextUtils.isEmpty(initialAdvId)) {
            advId = initialAdvId;
            categoryMenu.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(initialNotice)) {
            noticeText.setVisibility(View.VISIBLE);
            noticeText.setText(initialNotice);
        }

        // No change listener is registered on sortGroup yet, so checking a radio here sets the UI
        // without starting a refresh.
        if (TextUtils.isEmpty(initialSortField)) {
            sortGroup.check(R.id.zonghe);
            sortField = "default";
        } else {
            // A preset sort field is matched to a radio button by view tag; if no button carries
            // that tag, the sort still applies but no radio is checked.
            View view = sortGroup.findViewWithTag(initialSortField);
            if (view != null) {
                sortGroup.check(view.getId());
            }
            sortField = initialSortField;
        }
        
        // The menu position indexes the categories list directly, so the menu must have been
        // filled from that same list.
        categorySlideView.setOnMenuChangeListener(new SlideView.OnMenuChangeListener() {
			@Override
			public void onMenuChanged(int position) {
				searchFlag = "2";
				categoryId = "" + categories.get(position).getId();
				refreshList();
			}
		});
       
       priceSortButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The first tap from any other sort gives ascending price, then each tap flips it,
               // e.g. default → priceasc → pricedesc → priceasc, with an up or down arrow in the
               // label.
               if (sortField.equals("pricedesc")) {
                   sortField = "priceasc";
                   priceSortButton.setText("价格↑");
               } else if (sortField.equals("priceasc")) {
                   sortField = "pricedesc";
                   priceSortButton.setText("价格↓");
               } else {
                   sortField = "priceasc";
                   priceSortButton.setText("价格↑");
               }
               searchFlag = "2";
               refreshList();
           }
       });
       
       sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(RadioGroup group, int checkedId) {
               // The price radio has no case here: it leaves sortField unchanged and does not
               // refresh, because the price button's click listener does both.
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
               // Choosing any other sort clears the arrow from the price label and refreshes from
               // page 1.
               if(checkedId != R.id.jiage){
            	   priceSortButton.setText("价格");
            	   searchFlag = "2";
                   refreshList();
               }
           }
       });
       
       refreshGridView.setAdapter(itemAdapter);
       // Pull-up starts disabled; applyItems turns it on only after a full page arrives.
       refreshGridView.setMode(Mode.PULL_FROM_START);
       refreshGridView.setShowIndicator(false);
       refreshGridView.setOnItemClickListener(this);
       refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
           @Override
           public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
              // Resetting to page 1 makes applyItems cache the response and replace the adapter
              // contents instead of appending.
              pageIndex = 1;
              requestItems();
              // The label is built before the response arrives, so it shows the time of the
              // previous successful refresh.
              String label = "上次更新时间：" + DateUtil.formatRelative(lastRefreshTime);
              refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
           }

           @Override
           public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
               // Pull-up keeps pageIndex, which applyItems already advanced past the last loaded
               // page.
               requestItems();
           }
       });
       // The cached adv and category lists are loaded before the items; loadCachedCategories also
       // sets needsRefresh.
       loadCachedAdvs();
       loadCachedCategories();
       loadCachedItems();
       // On the first draw after needsRefresh is set, a refresh is posted one second later and the
       // listener removes itself so it fires only once; returning true lets the draw go on.
       refreshGridView.getViewTreeObserver().addOnPreDrawListener(
               new ViewTreeObserver.OnPreDrawListener() {
                   public boolean onPreDraw() {
                       if (needsRefresh) {
                           new Handler().postDelayed(new Runnable() {
                               public void run() {
                                   refreshList();
                               }
                           }, 1000);
                           refreshGridView.getViewTreeObserver().removeOnPreDrawListener(this);
                       }
                       return true;
                   }
               });
       
    }

    @Override
    public void onDestroyView() {
        // The retained rootView is detached from its container when the fragment's view is torn
        // down.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Reports this page to the analytics agent under the fragment's name.
        com.umeng.analytics.MobclickAgent.onPageStart("DaiGouFragment");
        com.umeng.analytics.MobclickAgent.onResume(activity);
    }

    public void refreshList() {
        // Pull-from-start mode is set first so setRefreshing goes through onPullDownToRefresh,
        // which resets pageIndex and calls requestItems.
        refreshGridView.setMode(Mode.PULL_FROM_START);
        refreshGridView.setRefreshing();
    }

    private void loadCachedItems() {
        try {
            ActiveUserInfo activeUserInfo = MainApplication.getInstance().loadActiveUser();
            // The cache key is per member, e.g. member 42 gives "bc_item_list_42" with type 10,
            // the same key applyItems writes.
            ComponentCacheInfo cacheInfo = DaoHelper.findComponentCache(
                    String.format(Config.locale, "bc_item_list_%d",
                            activeUserInfo.getMemberid()),
                    (short) 10);
            if (cacheInfo != null) {
                JSONObject jsonResponse = new JSONObject(cacheInfo.getValue());
                // Only a cached response that had succeeded is shown.
                if (jsonResponse.getBoolean("success")) {
                    if (jsonResponse.has("lastRefreshTime")) {
                        // The timestamp was stamped by requestItems before caching; an unparseable
                        // value falls back to now.
                        lastRefreshTime = FormatUtils.parseDate(jsonResponse
                                .getString("lastRefreshTime"), "yyyy-MM-dd HH:mm:ss");
                        if (lastRefreshTime == null) {
                            lastRefreshTime = new Date();
                        }
                    }
                    // savedCache false stops the cached page from being written back; pageIndex
                    // still advances as for a live page until a pull-down resets it.
                    applyItems(jsonResponse, false);
                    itemAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            // Any failure here, such as no active user or bad JSON, only logs and leaves the grid
            // as it was.
            e.printStackTrace();
        }
    }

    private void loadCachedAdvs() {
        try {
            ActiveUserInfo activeUserInfo = MainApplication.getInstance().loadActiveUser();
            // Same per-member key scheme with type 12, written by applyAdvs.
            ComponentCacheInfo cacheInfo = DaoHelper.findComponentCache(
                    String.format(Config.locale, "bc_adv_type_%d",
                            activeUserInfo.getMemberid()),
                    (short) 12);
            if (cacheInfo != null) {
                JSONObject jsonResponse = new JSONObject(cacheInfo.getValue());
                if (jsonResponse.getBoolean("success")) {
                    JSONArray array = jsonResponse.getJSONArray("advarray");
                    // The list is cleared and refilled in place, so popups holding this same list
                    // object see the new entries.
                    advConfigs.clear();
                    for (int i = 0; i < array.length(); i++) {
                        CollaborationInfo advConfig = new CollaborationInfo(array.getJSONObject(i));
                        advConfigs.add(advConfig);
                    }

                    // Select the initial adv if one was given, else the first one
                    if (initialAdvId == null) {
                        CollaborationInfo advConfig = advConfigs.get(0);
                        if (advConfig != null) {
                            advId = advConfig.getId();
                            advButton.setText(advConfig.getName());
                        } else {
                            advId = "";
                        }
                    } else {
                        // A preset adv id is kept even if no cached config matches it; only the
                        // button label depends on finding a match.
                        advId = initialAdvId;
                        for (CollaborationInfo advConfig : advConfigs) {
                            if (advId != null && !advId.equals("") && advConfig != null && advConfig.getId().equals(advId)) {
                                advButton.setText(advConfig.getName());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadCachedCategories() {//加载商品分类
        try {
            // Set before the lookup, so the pre-draw refresh happens even with no cache or a
            // failed read.
            needsRefresh = true;
            ActiveUserInfo activeUserInfo = MainApplication.getInstance().loadActiveUser();
            ComponentCacheInfo cacheInfo = DaoHelper.findComponentCache(
                    String.format(Config.locale, "bc_category_type_%d",
                            activeUserInfo.getMemberid()),
                    (short) 11);
            if (cacheInfo != null) {
                JSONObject jsonResponse = new JSONObject(cacheInfo.getValue());
                if (jsonResponse.getBoolean("success")) {
                    JSONArray array = jsonResponse.getJSONArray("category");
                    categories.clear();
                    for (int i = 0; i < array.length(); i++) {
                        ItemMenu itemMenu = new ItemMenu(array.getJSONObject(i));
                        categories.add(itemMenu);
                    }
                    // Fills the menu from the same list that the slide listener indexes by
                    // position.
                    categoryMenu.setCategoryList(categories);   
                    // categoryId starts as "0", so on a first load the entry with id "0" is
                    // selected if one exists.
                    for (ItemMenu item : categories) {
                        if (categoryId != null && !categoryId.equals("") && item != null && item.getId().equals(categoryId)) {
                        	categorySlideView.setCurrentItem(categories.indexOf(item));
                        }
                    }
                    //默认选择第一个分类
                    if (categoryId == null || categoryId.equals("")) {
                    	categorySlideView.setCurrentItem(0);
                    }
                }
                // This sits outside the success check, so the menu is reset to the first entry
                // whenever a cache record exists.
                categoryMenu.setCurrentItem(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void requestItems() {
        // The refresh started by setRefreshing must still be completed, or the spinner would keep
        // showing.
        if (loading) {//如果正在加载数据
            refreshGridView.onRefreshComplete();
            return;
        }
        if (!networkHelper.checkNetworkAvailable()) {
            UiUtils.makeCustomToast(activity,getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();  
            refreshGridView.onRefreshComplete();
            return;
        }
        // The empty view is hidden while loading; applyItems shows it again if page 1 comes back
        // empty.
        emptyView.setVisibility(View.GONE);
        // Set before the asynchronous call; the success handler and both failure handlers clear
        // it.
        loading = true;
        RequestParams rp = new RequestParams();
        rp.put("pageindex", String.valueOf(pageIndex));
        rp.put("pagesize", String.valueOf(pageSize));
        rp.put("sortfield", sortField);
        rp.put("advuid", advId);
        rp.put("categoryid", categoryId);
        rp.put("searchflag", searchFlag);
        rp.put("source", 2);
        rp.put("timestamp", String.valueOf(System.currentTimeMillis()));
        rp.put("keyword", "");
        // Categories are requested with the list until an adv or category response has set
        // configLoaded.
        if (!configLoaded) {
            rp.put("loadcategory", "true");
        }
        ApiHttpClient.getInstance().getBcList(rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonResponse) {
                loading = false;
                if (jsonResponse == null) {
                    refreshGridView.onRefreshComplete();
                    return;
                }
                try {
                    if (jsonResponse.has("success") && jsonResponse.getBoolean("success")) {
                        // The response is stamped with the current time before applyItems caches
                        // it, so loadCachedItems can restore lastRefreshTime later.
                        jsonResponse.put("lastRefreshTime", FormatUtils.formatDate(new Date(),"","yyyy-MM-dd HH:mm:ss"));
                        applyItems(jsonResponse, true);
                        itemAdapter.notifyDataSetChanged();
                        // Adv and category lists are applied only when the response carries them.
                        if (jsonResponse.has("advarray")) {
                            applyAdvs(jsonResponse, true);
                        }
                        if (jsonResponse.has("category")) {
                            applyCategories(jsonResponse, true);
                        }
                    } else {
                    	// A failed result shows the server's msg when one is given, else the
                    	// generic network error text.
                    	if ( jsonResponse.has("msg")) {
                            UiUtils.makeCustomToast(activity, jsonResponse.getString("msg"), Toast.LENGTH_SHORT).show();  
                        } else {
                            UiUtils.makeCustomToast(activity,activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();  
                        }
                    }
                } catch (Exception e) {
                	UiUtils.makeCustomToast(activity,activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show(); 
                    e.printStackTrace();
                } finally {
                    refreshGridView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loading = false;
                refreshGridView.onRefreshComplete();
                UiUtils.makeCustomToast(activity,activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();  
                Logger.debug(logTag, "onFailure statusCode=" + statusCode + " errorResponse=" + errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                loading = false;
                refreshGridView.onRefreshComplete();
                UiUtils.makeCustomToast(activity,activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show(); 
                Logger.debug(logTag, "onFailure statusCode=" + statusCode + " responseString=" + responseString);
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Grid item clicks do nothing here; opening an item goes through the title and image listeners
     * set in convert.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	
        
    }
    private void applyItems(JSONObject jsonObject, boolean savedCache) throws JSONException {
        // getJSONArray throws JSONException when "data" is missing, which reaches the caller's
        // catch.
        JSONArray noteArray = jsonObject.getJSONArray("data");
        if (noteArray != null && noteArray.length() > 0) {
            if (savedCache) {
                // Only a live first page is cached and clears the adapter, and only once it has
                // items, so old items stay visible until their replacement arrives.
                if (pageIndex == 1) {
                    ActiveUserInfo activeUserInfo = MainApplication.getInstance().loadActiveUser();
                    ComponentCacheInfo cacheInfo = DaoHelper.findComponentCache(
                            String.format(Config.locale, "bc_item_list_%d",
                                    activeUserInfo.getMemberid()),
                            (short) 10);
                    if (cacheInfo == null) {
                        cacheInfo = new ComponentCacheInfo();
                        cacheInfo.setType(Short.valueOf((short) 10));
                        cacheInfo.setKey(String.format(Config.locale,
                                "bc_item_list_%d", activeUserInfo.getMemberid()));
                    }
                    // The whole response, including the timestamp added by requestItems, is stored
                    // under the item key.
                    cacheInfo.setValue(jsonObject.toString());
                    cacheInfo.setUpdateTime(new Date());
                    DaoHelper.insertComponentCache(cacheInfo);
                    itemAdapter.clear();
                }
            }
            List<Item> itemList = new ArrayList<Item>();
            for (int i = 0; i < noteArray.length(); i++) {
                Item item = new Item(noteArray.getJSONObject(i));
                // Items already in the adapter are skipped, so overlapping pages do not add
                // duplicates.
                if (!itemAdapter.contains(item)) {
                    itemList.add(item);
                }
            }
            if (pageIndex == 1) {
                lastRefreshTime = new Date();
            }
            // pageIndex advances only when something new was added, e.g. a page made entirely of
            // duplicates leaves it unchanged, so the next pull-up asks for the same page.
            if (itemList.size() > 0) {
                pageIndex++;
                itemAdapter.addAll(itemList);
            }
            // A full page suggests more data and enables pull-up, e.g. 20 items gives BOTH while
            // 13 gives pull-down only.
            if (noteArray.length() == pageSize) {
                refreshGridView.setMode(Mode.BOTH);
            } else {
                refreshGridView.setMode(Mode.PULL_FROM_START);
            }
        } else {
            refreshGridView.setMode(Mode.PULL_FROM_START);
            // An empty first page clears the grid and shows the empty view; an empty later page
            // only shows a toast saying there are no more items.
            if (pageIndex == 1) {
                itemAdapter.clear();
                emptyView.setVisibility(View.VISIBLE);
            } else {
            	UiUtils.makeCustomToast(activity,"没有更多了~~~", Toast.LENGTH_SHORT).show(); 
            }
        }
    }

    private void applyAdvs(JSONObject jsonObject, boolean savedCache) throws JSONException {
        // Like applyItems, this throws when the key is missing; requestItems checks
        // has("advarray") first.
        JSONArray array = jsonObject.getJSONArray("advarray");
        if (array != null && array.length() > 0) {
            ActiveUserInfo activeUserInfo = MainApplication.getInstance().loadActiveUser();
            ComponentCacheInfo cacheInfo = DaoHelper.findComponentCache(
                    String.format(Config.locale, "bc_adv_type_%d",
                            activeUserInfo.getMemberid()),
                    (short) 12);
            if (cacheInfo == null) {
                cacheInfo = new ComponentCacheInfo();
                cacheInfo.setType(Short.valueOf((short) 12));
                cacheInfo.setKey(String.format(Config.locale,
                        "bc_adv_type_%d", activeUserInfo.getMemberid()));
            }
            // The whole response is stored under the adv key; loadCachedAdvs reads only its
            // advarray.
            cacheInfo.setValue(jsonObject.toString());
            cacheInfo.setUpdateTime(new Date());
            DaoHelper.insertComponentCache(cacheInfo);
        }
        // An empty array leaves the previous advConfigs in place.
        if (array != null && array.length() > 0) {
            advConfigs.clear();
            for (int i = 0; i < array.length(); i++) {
                CollaborationInfo advConfig = new CollaborationInfo(array.getJSONObject(i));
                advConfigs.add(advConfig);
            }
        }
        // Once set, requestItems stops sending loadcategory.
        configLoaded = true;
        // Select the initial adv if one was given, else the first one
        if (initialAdvId == null) {
            CollaborationInfo advConfig = advConfigs.get(0);
            if (advConfig != null) {
                advId = advConfig.getId();
                advButton.setText(advConfig.getName());
            } else {
                advId = "";
            }
        } else {
            // As in loadCachedAdvs, a preset adv id wins over the first entry, and only a matching
            // config changes the label.
            advId = initialAdvId;
            for (CollaborationInfo advConfig : advConfigs) {
                if (advId != null && !advId.equals("") && advConfig != null && advConfig.getId().equals(advId)) {
                    advButton.setText(advConfig.getName());
                }
            }
        }
    }

    private void applyCategories(JSONObject jsonObject, boolean savedCache) throws JSONException {
        JSONArray array = jsonObject.getJSONArray("category");
        if (array != null && array.length() > 0) {
            ActiveUserInfo activeUserInfo = MainApplication.getInstance().loadActiveUser();
            ComponentCacheInfo cacheInfo = DaoHelper.findComponentCache(
                    String.format(Config.locale, "bc_category_type_%d",
                            activeUserInfo.getMemberid()),
                    (short) 11);
            if (cacheInfo == null) {
                cacheInfo = new ComponentCacheInfo();
                cacheInfo.setType(Short.valueOf((short) 11));
                cacheInfo.setKey(String.format(Config.locale,
                        "bc_category_type_%d", activeUserInfo.getMemberid()));
            }
            // The whole response is cached under the category key; loadCachedCategories reads only
            // its category array.
            cacheInfo.setValue(jsonObject.toString());
            cacheInfo.setUpdateTime(new Date());
            DaoHelper.insertComponentCache(cacheInfo);
        }

        // An empty array leaves the previous categories in place, but the menu is still refreshed
        // and re-selected below.
        if (array != null && array.length() > 0) {
            categories.clear();
            for (int i = 0; i < array.length(); i++) {
                ItemMenu itemMenu = new ItemMenu(array.getJSONObject(i));
                categories.add(itemMenu);
            }
        }
        configLoaded = true;
        categoryMenu.setCategoryList(categories);
        // Select the category matching categoryId
        for (ItemMenu item : categories) {
            if (categoryId != null && !categoryId.equals("") && item != null && item.getId().equals(categoryId)) {
            	categorySlideView.setCurrentItem(categories.indexOf(item));
            }
        }
        //默认选择第一个分类
        if (categoryId == null || categoryId.equals("")) {
        	categorySlideView.setCurrentItem(0);
        }
    }

    private AdvFilterPopup createAdvPopup() {
        AdvFilterPopup viewPopup = new AdvFilterPopup(activity);
        viewPopup.setOnFilterSelectListener(new AdvFilterPopup.OnFilterSelectListener() {
            @Override
            public void onItemSelected(SelectItem selectItem) {
                if (selectItem != null) {
                    // Choosing an adv replaces the filter, updates the button label and starts a
                    // page-1 refresh.
                    advId = ((SelectItem) selectItem).getId();
                    advButton.setText(((SelectItem) selectItem).getName());
                    refreshList();
                }
            }
        });
        return viewPopup;
    }

    private CategoryPopup createCategoryPopup() {
        CategoryPopup viewPopup = new CategoryPopup(activity);
        viewPopup.setOnCategorySelectListener(new CategoryPopup.OnCategorySelectListener() {
            @Override
            public void onCategorySelected(SelectItem selectItem) {
                if (selectItem != null) {
                    categoryId = ((SelectItem) selectItem).getId();
                    // The selected id is mapped back to its list position, e.g. ids "0","5","9"
                    // with "9" selected gives position 2; an id not in the list falls back to
                    // position 0.
                    int selectPosition = 0;
                    for (int i = 0; i < categories.size(); i++) {
                        if (categoryId.equals(categories.get(i).getId())) {
                            selectPosition = i;
                            break;
                        }
                    }
                    categoryMenu.setCurrentItem(selectPosition);
                    refreshList();
                }
            }
        });
        return viewPopup;
    }
    /**
     * Posts one item to the collect API behind a modal progress dialog, then updates that item's
     * button from the response.
     */
    @SuppressLint("NewApi")
	public void collectItem(final Item item) {
        // Without a network, nothing is sent and no dialog is shown.
        if (!networkHelper.checkNetworkAvailable()) {
            UiUtils.makeCustomToast(activity,getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show(); 
            return;
        }
        // The dialog cannot be cancelled by back or outside taps, so it stays until a callback
        // dismisses it.
        final DialogFragment dialog = ((ProgressDialogFragment.ProgressDialogBuilder) ((ProgressDialogFragment.ProgressDialogBuilder) ProgressDialogFragment.createBuilder(activity,
                getFragmentManager()).setMessage(R.string.add_item_loading).setCancelable(false)).setCancelableOnTouchOutside(false)).show();
        RequestParams rp = new RequestParams();
        rp.put("openiid", item.getOpeniid());
        rp.put("title", item.getTitle());
        rp.put("price", item.getPrice());
        rp.put("advdesc", item.getAdvdesc());
        rp.put("picurl", item.getImageurl());
        rp.put("commission", item.getCommission());
        rp.put("bcitemid", item.getBcitemid());
        ApiHttpClient.getInstance().addBcCollect(rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                dialog.dismiss();
                if (response != null) {
                    try {
                        if (response.has("success") && response.getBoolean("success")) {
                            // The button is found by the tag set in convert; if its cell has
                            // scrolled away or been reused, the lookup fails and neither the item
                            // flag nor the toast is updated.
                            Button button = (Button) (refreshGridView.findViewWithTag("shoucang_" + item.getOpeniid()));
                            if (button != null) {
                            	button.setEnabled(false);
                            	item.setCollected(true);
                                button.setBackgroundResource(R.mipmap.collected);
                            	// Other EventBus subscribers are told about the new collection
                            	// through a ModeState(1) event.
                            	de.greenrobot.event.EventBus.getDefault().post(new ModeState(1));
                            	UiUtils.makeCustomToast(activity,activity.getString(R.string.add_item_success), Toast.LENGTH_SHORT).show(); 
                            }
                        } else {
                        	// getString throws if the failure response has no msg, and the catch
                        	// below then shows the generic error.
                        	UiUtils.makeCustomToast(activity, response.getString("msg"), Toast.LENGTH_SHORT).show(); 
                        }
                    } catch (Exception e) {
                    	UiUtils.makeCustomToast(activity,activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show(); 
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Logger.debug(logTag, "onSuccess statusCode=" + statusCode);
                super.onSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dialog.dismiss();
                UiUtils.makeCustomToast(activity,activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show(); 
                Logger.debug(logTag, "onFailure statusCode=" + statusCode + " errorResponse=" + errorResponse);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
                UiUtils.makeCustomToast(activity,activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show(); 
                Logger.debug(logTag, "onFailure statusCode=" + statusCode + " responseString=" + responseString);
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

}
