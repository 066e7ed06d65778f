/*
 * Shows a paged, pull-to-refresh grid of products, either as a browse list or as search results
 * depending on the launch intent, and reloads it whenever the sort, price filter or category
 * changes. Each change stores a field such as sortField, categoryId or startPrice and calls
 * reloadList. reloadList starts a pull-from-start refresh, and that callback resets pageIndex to 1
 * and calls loadData, which builds the request from those fields. parseResponse appends each page
 * to items, the list the adapter shows, and offers a pull from the end only after a full page.
 * isLoading and requestSeq keep overlapping requests from mixing pages, and the lifecycle methods
 * hide the floating ad and popups when the screen goes away.
 */
package cn.valritra.zhmm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.component.MineMenuPopupWindow;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.DateUtil;
import cn.valritra.dt.util.FormatUtils;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.vo.SelectItem;
import cn.valritra.zhmm.adapter.ProductGridAdapter;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.FloatingAdManager;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.util.PullRefresh;
import cn.valritra.zhmm.vo.Categorylist;
import cn.valritra.zhmm.vo.Condition;
import cn.valritra.zhmm.vo.Item;
import cn.valritra.zhmm.widgets.CategoryPopup;
import cn.valritra.zhmm.widgets.PriceFilterPopup;
import cn.valritra.zhmm.widgets.SortFilterPopup;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ProListFaxianActivity extends BaseActivity {

    private final String pageName = "ProListFaxianPage";
    public PullToRefreshGridView gridView;
    public RadioButton filterButton;
    public RadioButton comprehensiveSortButton;
    public RadioButton salesSortButton;
    public RadioGroup sortRadioGroup;
    public TextView searchEdit;
    public View emptyView;
    public View helpView;
    public TextView sortArrow;
    public TextView filterArrow;
    public TextView titleText;
    public ImageView filterDivider;
    protected ProductGridAdapter adapter;
    public Categorylist.Categorynodelist categoryNode;
    public InputMethodManager inputMethodManager;
    private Date lastUpdateTime = new Date();
    private ProListFaxianActivity activity;
    /**
     * Next page to request, starting at 1. parseResponse increments it only when a page brings
     * items, and the pull-from-start callback sets it back to 1.
     */
    private int pageIndex = 1;
    /**
     * Replaced in onCreate by the configured page size. A page with exactly this many items is
     * what enables loading more from the end.
     */
    private int pageSize = 50;
    private String title = "";
    private AppSettings appConfig;
    /**
     * Set only while a request is in flight. A second pull for a later page during that time is
     * ended at once without sending a request; a page 1 reload replaces the request in flight.
     */
    private boolean isLoading = false;
    /**
     * Incremented by each request sent. A reply whose captured number no longer matches was
     * overtaken by a later request and is dropped. For example, a page 2 request takes 3 and a
     * reload then takes 4, so the late reply for 3 returns without touching items or isLoading.
     */
    private int requestSeq = 0;

    private MineMenuPopupWindow popupDialog;
    private Condition condition;
    private ArrayList<Categorylist> categoryList = new ArrayList<Categorylist>();

    private SortFilterPopup sortPopup;
    private PriceFilterPopup filterPopup;
    private CategoryPopup categoryPopup;
    /**
     * These start as null, so loadData uses condition.startprice and condition.endprice until a
     * filter submit sets them.
     */
    String startPrice = null;
    String endPrice = null;

    /**
     * Sent as categoryid. It starts at "0" and is replaced from the launch condition or by a
     * category chosen in the category popup.
     */
    private String categoryId = "0";

    private String keyword = "";
    /**
     * Sent as sortfield. It stays "default" until the sort popup picks a value or the sales button
     * sets "volume".
     */
    private String sortField = "default";
    public String sortOrder = "default";
    private ArrayList<String> filterPriceList;
    public String pageType = "";
    /**
     * The list shared with the adapter. parseResponse clears it on page 1 and appends later pages,
     * and the success handler then notifies the adapter.
     */
    private ArrayList<Item> items = new ArrayList<Item>();
    

    /**
     * Filter state read by loadData and passed into each new filter popup, so the popup reopens
     * with the last submitted choice. filterFlag starts at -2 and is only stored and handed back
     * to the popup.
     */
    public boolean cashCoupon = false;
    public boolean mallOnly = false;
    public int filterFlag = -2;

    /**
     * Finishes with the slide-out-right transition. It is bound to one back button, and
     * dismissActivity does the same for the other.
     */
    void closeActivity() {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }


    void dismissActivity() {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    void openZujiPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, MyZujiActivity_.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Finishes this screen before starting the search screen, so going back from search does not
     * return to this list.
     */
    void openSearchPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, SearchActivity_.class);
        activity.finish();
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

  

    /**
     * Builds the category popup on first use and then reuses it, handing it the current
     * categoryList each time. A popup that is already showing is dismissed first and then shown
     * below filterDivider. A choice updates categoryId and reloads.
     */
    public void showCategoryPopup() {
        if (categoryPopup == null) {
            categoryPopup = createCategoryPopup();
        }
        categoryPopup.setCategories(categoryList);

        if (categoryPopup.isShowing()) {
            categoryPopup.dismiss();
        }
        categoryPopup.setAnimationStyle(0);
        categoryPopup.showAsDropDown(filterDivider);
        categoryPopup.update();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        appConfig = AppSettings.getInstance(activity);
        ActivityHelper.addActivity(activity);
        // Runs before the subclass sets the layout, so appConfig and pageSize are ready when
        // initView and loadData run.
        pageSize = appConfig.getPageSize();
    }

    /**
     * Called once the views are bound. Reads the title, condition, filterpricelist and search
     * extras, picks the browse or search top bar, creates the adapter over items, derives
     * categoryId and keyword, wires the buttons and grid listeners, then schedules the first load
     * 500 ms later.
     */
    @SuppressLint("ResourceAsColor")
    protected void initView() {
        // emptyView stays hidden until a page 1 response comes back empty.
        emptyView.setVisibility(View.GONE);
        title = getIntent().getStringExtra("title");
        condition = (Condition) getIntent().getSerializableExtra("condition");
        filterPriceList = getIntent().getStringArrayListExtra("filterpricelist");
        // Without the search extra (false by default) the page type is "FX". With it, the search
        // bar shows the title as the current query.
        if (!getIntent().getBooleanExtra("search", false)) {
            pageType = "FX";
            findViewById(R.id.activity_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.activity_bar_search).setVisibility(View.GONE);
        } else {
            pageType = "Search";
            findViewById(R.id.activity_bar).setVisibility(View.GONE);
            findViewById(R.id.activity_bar_search).setVisibility(View.VISIBLE);
            searchEdit.setText(title);
        }
        adapter = new ProductGridAdapter(this, items, pageType, "keyword");

        if (filterPriceList == null) {
            filterPriceList = new ArrayList<String>();
        }

        if (condition != null) {
            categoryId = "" + condition.categoryid;
            // A non-zero nodecategoryid overrides categoryid. For example, categoryid 12 with
            // nodecategoryid 30 gives "30", while nodecategoryid 0 keeps "12".
            if (condition.nodecategoryid != 0) {
                categoryId = "" + condition.nodecategoryid;
            }
        }

        if (condition != null) {
            // A null keywordstr is sent as an empty value.
            keyword = condition.keywordstr != null ? condition.keywordstr : "";
        } else {
            // Without a condition the title is used as the keyword, and it is null when no title
            // extra was given.
            keyword = title;
        }

        if (title != null) {
            titleText.setText(title);
        }

        sortArrow.setBackgroundResource(R.mipmap.ic_down_red);

        // Opens the sort popup. This button stays the selected tab, and the popup callback sets
        // its label to the chosen sort.
        comprehensiveSortButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                sortArrow.setBackgroundResource(R.mipmap.ic_up_red);
                filterArrow.setBackgroundResource(R.mipmap.ic_down_black);

                ColorStateList csl = (ColorStateList) activity.getResources().getColorStateList(R.color.tab_selected);
                comprehensiveSortButton.setTextColor(csl);
                csl = (ColorStateList) activity.getResources().getColorStateList(R.color.tab_normal);
                salesSortButton.setTextColor(csl);
                filterButton.setTextColor(csl);
                // Closing the filter popup first keeps only one drop-down open below the sort bar.
                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }
                if (sortPopup == null) {
                    sortPopup = createSortPopup();
                }

                // The options are set on every open together with the current sortField, so the
                // reused popup is given the active choice each time.
                sortPopup.setOptions(new String[]{"综合排序", "价格从高到低", "价格从低到高", "返利从高到低"}, sortField);

                // A popup still showing is dismissed so the show below anchors it again under
                // sortRadioGroup.
                if (sortPopup.isShowing()) {
                    sortPopup.dismiss();
                }
                sortPopup.setAnimationStyle(0);
                sortPopup.showAsDropDown(sortRadioGroup);
                sortPopup.update();
            }
        });
        // Sales sort needs no popup. It resets the comprehensive label, closes both drop-downs,
        // sets sortField to "volume" and reloads at once.
        salesSortButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                comprehensiveSortButton.setText("综合排序");

                ColorStateList csl = (ColorStateList) activity.getResources()
                        .getColorStateList(R.color.tab_selected);
                salesSortButton.setTextColor(csl);
                csl = (ColorStateList) activity.getResources()
                        .getColorStateList(R.color.tab_normal);
                comprehensiveSortButton.setTextColor(csl);
                filterButton.setTextColor(csl);
                sortArrow.setBackgroundResource(R.mipmap.ic_down_black);
                filterArrow.setBackgroundResource(R.mipmap.ic_down_black);

                if (sortPopup != null && sortPopup.isShowing()) {
                    sortPopup.dismiss();
                }
                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }

                sortField = "volume";
                reloadList();
            }
        });
        filterButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ColorStateList csl = (ColorStateList) activity.getResources()
                        .getColorStateList(R.color.tab_selected);
                filterButton.setTextColor(csl);
                csl = (ColorStateList) activity.getResources()
                        .getColorStateList(R.color.tab_normal);
                comprehensiveSortButton.setTextColor(csl);
                salesSortButton.setTextColor(csl);
                sortArrow.setBackgroundResource(R.mipmap.ic_down_black);
                filterArrow.setBackgroundResource(R.mipmap.ic_up_red);

                if (sortPopup != null && sortPopup.isShowing()) {
                    sortPopup.dismiss();
                }
                // A new filter popup is built on each click, so it starts from the current
                // filterPriceList, cashCoupon, mallOnly and filterFlag.
                filterPopup = createFilterPopup();

                if (filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }
                filterPopup.setAnimationStyle(0);
                filterPopup.showAsDropDown(sortRadioGroup);
                filterPopup.update();
            }
        });

        gridView.setAdapter(adapter);
        // Only pull-from-start is allowed until parseResponse sees a full page.
        gridView.setMode(Mode.PULL_FROM_START);
        gridView.setShowIndicator(false);
        // onPullDownToRefresh and onPullUpToRefresh are the library's pull-from-start and pull-from-end callbacks. Only the start
        // pull resets pageIndex, so the end pull appends the next page.
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                pageIndex = 1;
                loadData();
                // The label uses lastUpdateTime from before this load finishes, so it shows when
                // page 1 last loaded. parseResponse updates it on the next page 1 response.
                String label = "上次更新时间：" + DateUtil.formatRelative(lastUpdateTime);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // pageIndex already points at the next page, because parseResponse advanced it
                // after the previous one.
                loadData();
            }
        });

        gridView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                handleScroll(firstVisibleItem);
            }
        });

        categoryNode = (Categorylist.Categorynodelist) getIntent().getSerializableExtra("faxian");
        if (categoryNode != null) {
            categoryList.clear();
        }
        // The first load goes through reloadList, so it takes the same pull-from-start path as a
        // manual reload, which resets pageIndex to 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadList();
            }
        }, 500);

    }

    /**
     * The listAdShown flag in MainApplication records whether the floating ad is showing. The ad
     * appears once the first row scrolls off, and is hidden when scrolling returns to the top. The
     * flag keeps show and hide from running again on every scroll event.
     */
    public void handleScroll(int firstVisibleItem) {
        if (firstVisibleItem > 0 && !MainApplication.getInstance().isListAdShown()) {
            FloatingAdManager.getInstance().show(activity, null, gridView, 2, adapter);
            MainApplication.getInstance().setListAdShown(true);
        }

        if (firstVisibleItem == 0 && MainApplication.getInstance().isListAdShown()) {
            FloatingAdManager.getInstance().hide();
            MainApplication.getInstance().setListAdShown(false);
        }
    }

    /**
     * Resets the mode to PULL_FROM_START before setRefreshing(), which is taken to start the refresh that
     * fires onPullDownToRefresh and reloads page 1.
     */
    public void reloadList() {
        gridView.setMode(Mode.PULL_FROM_START);
        PullRefresh.setRefreshing(gridView);
    }

    /**
     * inputMethodManager is set by the subclass before onCreate runs.
     */
    public void hideSoftInput(View view) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    public void onDestroy() {
        // The listAdShown flag is global, so the ad is hidden and the flag cleared here and in
        // onPause. Otherwise another screen would find it set.
        AlibcTradeSDK.destory();
        ActivityHelper.removeActivity(activity);
        super.onDestroy();
        if (MainApplication.getInstance().isListAdShown()) {
            FloatingAdManager.getInstance().hide();
            MainApplication.getInstance().setListAdShown(false);
        }
    }

    @Override
    public void onPause() {
        if (sortPopup != null) {
            sortPopup.dismiss();
        }
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
        super.onPause();
        // Ends the analytics page started in onResume under the same pageName.
        com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
        com.umeng.analytics.MobclickAgent.onPause(activity);
        if (MainApplication.getInstance().isListAdShown()) {
            FloatingAdManager.getInstance().hide();
            MainApplication.getInstance().setListAdShown(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause.
        com.umeng.analytics.MobclickAgent.onPageStart(pageName);
        com.umeng.analytics.MobclickAgent.onResume(activity);
    }

    /**
     * Every exit path calls onRefreshComplete(), which is taken to end the refresh indicator. Skipping it would
     * leave the grid stuck in its refreshing state.
     */
    public void loadData() {

        // Page 1 skips this guard, so a reload always goes out, and its newer requestSeq causes
        // the earlier reply to be dropped.
        if (isLoading && pageIndex != 1) {
            gridView.onRefreshComplete();
            return;
        }

        // With no network the refresh is ended and nothing is sent, so isLoading and pageIndex
        // stay as they were.
        if (!appConfig.checkNetworkAvailable()) {
            UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
            gridView.onRefreshComplete();
            return;
        }
        // Each request hides emptyView. parseResponse shows it again only when page 1 comes back
        // empty.
        emptyView.setVisibility(View.GONE);
        isLoading = true;
        // The handler below captures seq to tell its own reply from the reply of any later
        // request.
        final int seq = ++requestSeq;
        RequestParams params = new RequestParams();
        params.put("pageindex", String.valueOf(pageIndex));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("sortfield", sortField);
        params.put("categoryid", categoryId);
        params.put("keywordstr", keyword);
        params.put("areaid", "search");
        params.put("cash_coupon", String.valueOf(cashCoupon));
        params.put("mallitem", mallOnly ? "mall" : "all");
        if (condition != null) {
            params.put("seller", condition.seller);
            params.put("warranty", condition.warranty);
            // When a condition exists, mallitem is put again. mallOnly still sends "mall", but
            // otherwise the condition's value is sent instead of "all".
            params.put("mallitem", mallOnly ? "mall" : condition.mallitem);
            params.put("overseas", condition.overseas);
            params.put("sellpromise", condition.sellpromise);
            params.put("producttype", condition.producttype);

            // The submitted filter price comes first, then the condition's price, then "0". For
            // example, a startPrice of "20" is sent even if the condition holds "10". Prices are
            // sent only when a condition exists.
            if (startPrice != null) {
                params.put("startprice", startPrice);
            } else {
                if (condition.startprice != null) {
                    params.put("startprice", condition.startprice);
                } else {
                    params.put("startprice", "0");
                }
            }
            if (endPrice != null) {
                params.put("endprice", endPrice);
            } else {
                if (condition.endprice != null) {
                    params.put("endprice", condition.endprice);
                } else {
                    params.put("endprice", "0");
                }
            }
        }
        params.put("clientversion", "2.1.6");

        ApiClient.getInstance().searchProducts(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // A stale reply returns without ending the refresh, because the newer request's
                // handler does that.
                if (seq != requestSeq) {
                    return;
                }
                // isLoading is cleared only here and in onFailure, and only by the reply to the
                // latest request.
                isLoading = false;
                if (response == null) {
                    gridView.onRefreshComplete();
                    return;
                }
                try {
                    if (response.has("success") && response.getBoolean("success")) {
                        // Adds a lastRefreshTime field to the response holding the current local
                        // time as yyyy-MM-dd HH:mm:ss.
                        response.put("lastRefreshTime", FormatUtils.formatDate(new Date(), "", "yyyy-MM-dd HH:mm:ss"));
                        ProListFaxianActivity.this.parseResponse(response, true);
                        // items was changed in place, so the adapter only needs to be notified.
                        adapter.notifyDataSetChanged();
                        if (response.has("advarray")) {
                        }
                        if (response.has("category")) {
                        }

                    } else {
                        // A failed result shows the server's msg when there is one, and the
                        // network error text otherwise.
                        if (response.has("msg")) {
                            UiUtils.makeCustomToast(activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } catch (Exception e) {
                    UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } finally {
                    gridView.onRefreshComplete();
                }

            }

            @Override
            public void onFailure(int statusCode, String response) {
                // Same stale-reply check as onSuccess, so an overtaken failure shows no toast.
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                gridView.onRefreshComplete();
                UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
                Logger.debug("BCIndexFragment", "onFailure statusCode=" + statusCode + " errorResponse=" + response);
            }
        });
    }

    /**
     * Reads the data array from the response into Items, after clearing items and recording
     * lastUpdateTime when on page 1. A page with exactly pageSize items enables Mode.BOTH so a
     * pull from the end can fetch more, and a shorter page allows only pull-from-start. For
     * example, with pageSize 50, a page of 50 items moves pageIndex from 1 to 2 with BOTH, then 20
     * items move it to 3 and leave only pull-from-start. An empty page 1 hides the grid and shows
     * emptyView. An empty later page shows a toast and leaves pageIndex unchanged.
     */
    private void parseResponse(JSONObject response, boolean isReturnResult) throws JSONException {
        if (pageIndex == 1) {
            items.clear();
            lastUpdateTime = new Date();
        }
        String data = response.getString("data");
        ArrayList<Item> itemsArr = JsonUtil.parseList(data, Item[].class);
        if (itemsArr.size() > 0) {
            if (itemsArr.size() == pageSize) {
                gridView.setMode(Mode.BOTH);
            } else {
                gridView.setMode(Mode.PULL_FROM_START);
            }
            pageIndex++;
            items.addAll(itemsArr);
            gridView.setVisibility(View.VISIBLE);
        } else {
            gridView.setMode(Mode.PULL_FROM_START);
            if (pageIndex == 1) {
                gridView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                UiUtils.makeCustomToast(activity, "没有更多了~~~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Turns sortArrow up when the popup is first built. The callback stores the chosen value in
     * sortField, reloads, turns the arrow down and sets the button label that matches the value.
     * An unknown value keeps the previous label.
     */
    private SortFilterPopup createSortPopup() {

        sortArrow.setBackgroundResource(R.mipmap.ic_up_red);

        SortFilterPopup popup = new SortFilterPopup(activity);

        popup.setCallback(new SortFilterPopup.SortChangeListener() {

            @Override
            public void onSortChanged(String value) {
                sortField = value;
                reloadList();

                sortArrow.setBackgroundResource(R.mipmap.ic_down_red);
                if ("default".equals(value)) {
                    comprehensiveSortButton.setText("综合排序");
                } else if ("pricedesc".equals(value)) {
                    comprehensiveSortButton.setText("价格从高到低");
                } else if ("priceasc".equals(value)) {
                    comprehensiveSortButton.setText("价格从低到高");
                } else if ("commrate".equals(value)) {
                    comprehensiveSortButton.setText("返利从高到低");
                }
            }

            @Override
            public void onDismiss() {
                sortArrow.setBackgroundResource(R.mipmap.ic_down_red);
            }
        });

        return popup;
    }

    private CategoryPopup createCategoryPopup() {
        CategoryPopup popup = new CategoryPopup(activity);
        // A null selection is ignored. Otherwise the item's id becomes categoryId and the list
        // reloads from page 1.
        popup.setListener(new CategoryPopup.CategorySelectListener() {
            @Override
            public void onSelect(SelectItem item) {
                if (item != null) {
                    categoryId = ((SelectItem) item).getId();
                    reloadList();
                }
            }
        });
        return popup;
    }

    // 过滤器底框
    public PriceFilterPopup createFilterPopup() {
        PriceFilterPopup popup = new PriceFilterPopup(activity, filterPriceList, cashCoupon, mallOnly, filterFlag);
        // INPUT_METHOD_NEEDED lets the popup be used together with the soft keyboard.
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setCallback(new PriceFilterPopup.FilterCallback() {
            @Override
            public void onSubmit(boolean mallOnly, boolean cashCoupon, String startPrice, String endPrice, int flag) {
                filterArrow.setBackgroundResource(R.mipmap.ic_down_red);
                ProListFaxianActivity.this.cashCoupon = cashCoupon;
                ProListFaxianActivity.this.mallOnly = mallOnly;
                ProListFaxianActivity.this.startPrice = startPrice;
                ProListFaxianActivity.this.endPrice = endPrice;
                filterFlag = flag;
                reloadList();
            }

            @Override
            public void onCancel() {
                ColorStateList csl = (ColorStateList) activity.getResources().getColorStateList(R.color.tab_normal);
                filterButton.setTextColor(csl);
                filterArrow.setBackgroundResource(R.mipmap.ic_down_black);
            }
        });

        return popup;

    }
}
