/*
 * Shows a page of products for one section object taken from the launching intent, either as a
 * static list of subcategory nodes or as pages of items fetched over HTTP. init reads that
 * section, fills the category and label lists, selects the first category and calls setupListView.
 * setupListView picks one of four displays and wires pull-to-refresh to loadItems for the grid or
 * loadItemsWithLabel for lists. Both loaders share pageIndex, the loading flag, the price range
 * and sortField. Their replies go through handleGridResult or handleListResult into the shared
 * itemList that every item adapter shows. The filter popup and category dialog change the price or
 * category, reset to page 1 and reload; init expects the views, inputMethodManager and settings to
 * be assigned first.
 */
package cn.valritra.zhmm;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.valritra.dt.b.DataChangedEvent;
import cn.valritra.dt.c.SettingsManager;
import cn.valritra.dt.c.StatsManager;
import cn.valritra.dt.c.TaskSelector;
import cn.valritra.dt.component.LoadingDialog;
import cn.valritra.dt.view.SlideMenu2;
import cn.valritra.dt.view.SlideView;
import cn.valritra.zhmm.adapter.CategoryAdapter;
import cn.valritra.zhmm.adapter.GridAdapter;
import cn.valritra.zhmm.adapter.ItemAdapter;
import cn.valritra.zhmm.adapter.ProductAdapter;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.HttpClientHelper;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.views.CategoryDialog;
import cn.valritra.zhmm.vo.Categorylist;
import cn.valritra.zhmm.vo.Condition;
import cn.valritra.zhmm.vo.Item;
import cn.valritra.zhmm.vo.Zhuanqu;
import cn.valritra.zhmm.widgets.CategoryPopup;
import cn.valritra.zhmm.widgets.FilterPopup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表页（搜索，商品）
 */
public class ProListActivity_OLD extends BaseActivity {
    /**
     * Both views sit in the layout, and setupListView makes exactly one of them visible; refresh,
     * paging mode and the reply handlers act on whichever one its branch chose.
     */
    public PullToRefreshListView listView;
    public PullToRefreshGridView gridView;

    /**
     * These view fields are assigned by the subclass's onViewChanged before init runs, so init and
     * setupListView can use them directly.
     */
    public SlideMenu2 slideMenu;
    public SlideView slideView;
    public ImageButton menuButton;
    public RadioGroup sortGroup;
    public LinearLayout filterLayout;
    public RadioButton sortButton;
    public Button confirmButton;
    public View headerView;
    public View emptyView;
    public View contentView;
    public ImageView anchorView;

    /**
     * Assigned by the subclass in onCreate, before super.onCreate, and used to hide the keyboard.
     */
    public InputMethodManager inputMethodManager;
    private FilterPopup filterPopup;
    /**
     * Each adapter is created only in its own branch of setupListView and the rest stay null,
     * which is why the reply handlers and the event handler null-check them.
     */
    ItemAdapter itemAdapter;
    protected GridAdapter gridAdapter;
    protected CategoryAdapter categoryAdapter;
    protected ProductAdapter productAdapter;

    /**
     * Set to this in onCreate so the anonymous listeners can reach this object's fields and
     * methods.
     */
    protected ProListActivity_OLD activity;
    private LoadingDialog loadingDialog;

    /**
     * Page name reported to the analytics agent in onResume and onPause.
     */
    private final String pageName = "ProListPage";

    CategoryDialog categoryDialog;

    private SettingsManager settings;

    Date lastRefreshTime = new Date();
    /**
     * pageIndex is the 1-based page to request next; it goes back to 1 on a pull from the start or
     * a confirmed filter and goes up after each non-empty reply. pageSize is replaced in onCreate
     * with the settings value, and handleGridResult compares reply sizes against it.
     */
    int pageIndex = 1, pageSize = 50;
    /**
     * Index into labelList in coupon mode; init sets it to 0 and nothing shown changes it
     * afterwards.
     */
    int categoryIndex;

    /**
     * Copied from currentCategory in setupListView; onLoadComplete does nothing while it is 1.
     */
    private int isNode = 0;// 是否含有子结点 1：含有
    /**
     * Replaced by the section's layout value in init before setupListView reads it.
     */
    private int layoutType = 2;// 列表样式 1、3:列表; 其余:网格
    private List<Categorylist.Categorynodelist> nodeList = new ArrayList<Categorylist.Categorynodelist>();

    public Zhuanqu zhuanqu;
    Categorylist currentCategory;

    /**
     * Set before a request is sent and cleared in the reply handler's finally block; while set,
     * new load calls return without sending.
     */
    boolean loading = false;

    ArrayList<Categorylist> categoryList = new ArrayList<Categorylist>();
    ArrayList<String> labelList = new ArrayList<String>();
    /**
     * Price choices from the section; init replaces null with an empty list before handing it to
     * CategoryAdapter and CategoryDialog.
     */
    ArrayList<String> filterPriceList;

    /**
     * Sent as startprice and endprice; the filter popup and category dialog overwrite them with
     * confirmed values, and a non-null value here takes precedence over the price in the
     * category's condition.
     */
    String startPrice = "0", endPrice = "0"; // 价格筛选
    String sortField = "default"; // 排序类型

    /**
     * Stays 0 until a refresh, a sort or filter click, or a reply sets it to 1; setupListView only
     * schedules the automatic first refresh while it is 0.
     */
    int initialized = 0;
    /**
     * Read from the section in init; chooses the label-based list in setupListView and label
     * choices in the filter popup.
     */
    boolean couponMode = false;
    /**
     * Sent as the label parameter by loadItemsWithLabel for the product event.
     */
    String label = "";

    /**
     * Shared by ProductAdapter, GridAdapter and ItemAdapter; the reply handlers clear it on page 1
     * and append later pages.
     */
    ArrayList<Item> itemList = new ArrayList<Item>();
    private CategoryPopup categoryPopup;

    /**
     * Configures the display for currentCategory: a node list, a coupon product list, an item grid
     * or an item list, each with its own adapter and refresh listener; it then schedules one
     * automatic refresh unless a load already happened.
     */
    protected final void setupListView() {
        isNode = currentCategory.isnode;
        nodeList = currentCategory.categorynodelist;
        // A category with child nodes shows those nodes through CategoryAdapter and hides the
        // filter controls; no items are requested in this mode.
        if (isNode == 1) {
            contentView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listView.setMode(Mode.PULL_FROM_START);
            gridView.setVisibility(View.GONE);

            nodeList = currentCategory.categorynodelist;
            categoryAdapter = new CategoryAdapter(activity, nodeList, zhuanqu.event,
                    filterPriceList, couponMode, zhuanqu.areaid, layoutType);
            listView.setAdapter(categoryAdapter);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The node list is built from currentCategory and has nothing to fetch, so a
                    // pull only ends the refresh indicator.
                    listView.onRefreshComplete();
                }

            });
            categoryAdapter.notifyDataSetChanged();
        } else {
            // Coupon mode lists products by label in the list view and hides the filter and
            // confirm controls.
            if (couponMode) {
                contentView.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setMode(Mode.PULL_FROM_START);
                gridView.setVisibility(View.GONE);

                productAdapter = new ProductAdapter(this, itemList, zhuanqu.areaid);
                listView.a(productAdapter);
                listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (!settings.isNetworkAvailable()) {
                            listView.onRefreshComplete();
                            return;
                        }
                        initialized = 1;
                        // 下拉刷新
                        if (refreshView.getCurrentMode() != Mode.PULL_FROM_END) {
                            pageIndex = 1;
                        }
                        // Loads only when categoryIndex points into labelList; label is taken from
                        // labelList here on every pull, replacing any label set by the filter
                        // popup.
                        if (categoryIndex >= 0
                                && labelList.size() > categoryIndex) {
                            lastRefreshTime = new Date();
                            label = labelList.get(categoryIndex);
                            loadItemsWithLabel();
                        }
                    }
                });

            } else if (layoutType != 1 && layoutType != 3) {

                gridAdapter = new GridAdapter(this, itemList, zhuanqu.areaid, zhuanqu.event);
                contentView.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

                gridView.setAdapter(gridAdapter);
                gridView.setMode(Mode.PULL_FROM_START);

                gridView.demo();
                gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                        if (!settings.isNetworkAvailable()) {
                            gridView.onRefreshComplete();
                            return;
                        }

                        // 下拉刷新
                        if (refreshView.getCurrentMode() != Mode.PULL_FROM_END) {
                            pageIndex = 1;
                        }
                        lastRefreshTime = new Date();

                        loadItems();

                    }
                });
            } else {
                itemAdapter = new ItemAdapter(activity, itemList, zhuanqu.areaid, layoutType,
                        zhuanqu.event);
                confirmButton.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.a(itemAdapter);

                listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        if (!settings.isNetworkAvailable()) {
                            listView.onRefreshComplete();
                            return;
                        }
                        // 下拉刷新
                        if (refreshView.getCurrentMode() != Mode.PULL_FROM_END) {
                            pageIndex = 1;
                        }
                        lastRefreshTime = new Date();

                        loadItemsWithLabel();
                    }
                });
            }

            // Starts the first load 500 ms later by calling setRefreshing on the visible view,
            // which fires the refresh listener set above; the condition repeats the branch choice
            // so the right view is refreshed.
            if (initialized == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!couponMode && layoutType != 1 && layoutType != 3) {
                            gridView.setMode(Mode.PULL_FROM_START);
                            gridView.setRefreshing();
                        } else {
                            listView.setRefreshing();
                        }
                    }
                }, 500);
            }
        }
    }

    // 界面初始化逻辑
    protected final void init() {
        // Registers for DataChangedEvent. The handler below skips a missing gridAdapter.
        EventBus.getDefault().register(this);

        // Kept hidden until a reply returns no items for page 1.
        emptyView.setVisibility(View.GONE);
        slideView.setSlideListener(new SlideView.Listener() {

            @Override
            public void onSlideOpen() {
                // Opening the slide menu hides the soft keyboard.
                inputMethodManager.hideSoftInputFromWindow(slideView.getWindowToken(), 0);
            }

            @Override
            public void onSlideClose() {
            }

        });
        sortButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                initialized = 1;
                showFilterPopup();
            }
        });

        // Any change in the sort group re-runs the current query through onLoadComplete.
        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                initialized = 1;
                onLoadComplete();
            }
        });

        // The section comes from the intent extra "zhuanqu"; its coupon flag and layout decide
        // which branch setupListView takes.
        zhuanqu = (Zhuanqu) getIntent().getSerializableExtra("zhuanqu");
        couponMode = zhuanqu.coupon;
        layoutType = zhuanqu.layout;

        if (zhuanqu != null) {

            categoryList.clear();
            categoryList.addAll(zhuanqu.categorylist);

            labelList.clear();
            categoryIndex = 0;

            // In coupon mode only the first category's labels are offered, and the slide menu
            // shows labels instead of categories.
            if (couponMode) {
                if (zhuanqu.categorylist.get(0).labellist != null) {
                    Collections.addAll(labelList, zhuanqu.categorylist.get(0).labellist);
                }
                slideMenu.setLabelList(labelList);
            } else {
                slideMenu.setCategoryList(categoryList);
                slideMenu.setSelectedIndex(categoryIndex);
            }

            if (zhuanqu.filterpricelist != null) {
                filterPriceList = new ArrayList<String>(Arrays.asList(zhuanqu.filterpricelist));
            } else {
                filterPriceList = new ArrayList<String>();
            }

        }

        // The page always opens on the first category, index 0.
        currentCategory = zhuanqu.categorylist.get(categoryIndex);

        setupListView();
    }

    /**
     * Finishes with a slide-right transition; overridePendingTransition must follow finish
     * directly to apply to this exit.
     */
    final void finishWithAnimation() {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Starts a refresh on the view setupListView made visible, which runs that view's refresh
     * listener and reloads; in node mode nothing happens. The subclass posts this to the main
     * thread.
     */
    public void onLoadComplete() {
        if (isNode != 1) {
            if ((couponMode) || layoutType == 1 || layoutType == 3) {
                listView.setRefreshing();
            } else {
                gridView.setMode(Mode.PULL_FROM_START);
                gridView.setRefreshing();
            }
        }
    }

    // 解析网格页返回的数据，满页时允许上拉加载下一页
    private void handleGridResult(JSONObject resultJson) throws JSONException {
        // A first page replaces the list instead of appending to it.
        if (pageIndex == 1) {
            itemList.clear();
            lastRefreshTime = new Date();
        }
        // The reply's "data" string is parsed as an array of Item.
        ArrayList list = JsonUtil.toBeanList(resultJson.getString("data"), Item[].class);
        if (list.size() > 0) {
            // A full page means more may follow, so pulling from the end is enabled; a shorter
            // page ends paging. With pageSize 50, a 50-item page 1 sets BOTH and pageIndex 2; a
            // 12-item page 2 sets PULL_FROM_START and pageIndex 3.
            if (list.size() == pageSize) {
                gridView.setMode(Mode.BOTH);
            } else {
                gridView.setMode(Mode.PULL_FROM_START);
            }
            pageIndex++;
            itemList.addAll(list);
        } else {
            gridView.setMode(Mode.PULL_FROM_START);
            // An empty first page shows the empty view; an empty later page only turns off
            // load-more and keeps the items already shown.
            if (pageIndex == 1) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    // 解析列表页返回的数据，有数据时允许上拉加载下一页
    private void handleListResult(JSONObject resultJson) throws JSONException {
        // Unlike the grid handler, any non-empty page enables load-more, so paging continues until
        // a page comes back empty; for example 12 items set BOTH and pageIndex 2, and an empty
        // page 2 then sets PULL_FROM_START.
        if (pageIndex == 1) {
            itemList.clear();
            lastRefreshTime = new Date();
        }
        ArrayList list = JsonUtil.toBeanList(resultJson.getString("data"), Item[].class);
        if (list.size() > 0) {
            listView.setMode(Mode.BOTH);
            if (list.size() > 0) {
                pageIndex++;
                itemList.addAll(list);
            }
        } else {
            listView.setMode(Mode.PULL_FROM_START);
            if (pageIndex == 1) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the item request for the current category, page and price range, and sends it; the
     * reply goes through handleGridResult into the grid.
     */
    public final void loadItems() {
        // While a request runs, a new pull only ends its refresh indicator.
        if (loading) {
            gridView.onRefreshComplete();
            return;
        }
        if (!settings.isNetworkAvailable()) {
            gridView.onRefreshComplete();
            return;
        }
        //如果网络连接正常
        emptyView.setVisibility(View.GONE);

        loading = true;

        RequestParams params = new RequestParams();

        params.put("pageindex", String.valueOf(pageIndex));
        params.put("pagesize", String.valueOf(settings.getPageSize()));
        params.put("sortfield", sortField);

        // The category's own condition and batchid are the defaults; when TaskSelector.selectTask
        // returns a task, that task's condition and batchid replace them.
        Condition condition = currentCategory.condition;
        int batchid;

        if (currentCategory != null && currentCategory.tasklist.size() > 0) {
            Categorylist.Task task = TaskSelector.selectTask(currentCategory.tasklist);

            if (task != null) {
                condition = task.condition;
                batchid = task.batchid;
            } else {
                batchid = currentCategory.batchid;
            }
        } else {
            batchid = currentCategory.batchid;
        }

        // The keyword event sends the condition's fields; if the condition is null, only paging,
        // sort and clientversion are sent.
        if ("keyword".equals(zhuanqu.event)) {
            if (condition != null) {

                int categoryId = condition.categoryid;
                // A nonzero node category id replaces the category id: categoryid 10 with
                // nodecategoryid 25 sends 25, with nodecategoryid 0 it sends 10.
                params.put("categoryid", (condition.nodecategoryid != 0 ? condition.nodecategoryid
                        : categoryId));
                params.put("nodecategoryid", condition.nodecategoryid);

                params.put("producttype", condition.producttype);
                params.put("seller", condition.seller);
                params.put("warranty", condition.warranty);
                params.put("mallitem", condition.mallitem);
                params.put("overseas", condition.overseas);
                params.put("sellpromise", condition.sellpromise);

                params.put("keywordstr", condition.keywordstr);
                params.put("event", "keyword");
                // The price fields win whenever they are non-null; the condition's price is used
                // only when a confirm left the field null, and an empty string when both are null.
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
            // The product event identifies the batch by batchid and sends no condition fields.
            params.put("batchid", batchid);
            params.put("event", "product");
            if (startPrice != null) {
                params.put("startprice", startPrice);
            }
            if (endPrice != null) {
                params.put("endprice", endPrice);
            }

        }

        // clientversion is the installed package's versionName.
        PackageManager pm = activity.getPackageManager();
        PackageInfo pinfo = null;
        try {
            pinfo = pm.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("clientversion", pinfo.versionName);

        HttpClientHelper.getInstance().requestItemList(params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject resultJson) {
                // Setting this to 1 here stops setupListView from scheduling another automatic
                // refresh.
                initialized = 1;

                try {
                    handleGridResult(resultJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Cleared in finally so the next load can run even when parsing throws.
                    loading = false;
                }

                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
                // Ends the pull indicator after the adapter has been told about the new items.
                gridView.onRefreshComplete();
            }

        });

    }

    /**
     * Builds the same request as loadItems, adding label for the product event, and routes the
     * reply through handleListResult to the list adapters.
     */
    public final void loadItemsWithLabel() {
        // Unlike loadItems, an overlapping call returns here without touching the refresh
        // indicator.
        if (loading) {
            return;
        }

        if (!settings.isNetworkAvailable()) {
            listView.onRefreshComplete();
            return;
        }

        emptyView.setVisibility(View.GONE);

        loading = true;

        RequestParams params = new RequestParams();

        params.put("pageindex", String.valueOf(pageIndex));
        params.put("pagesize", String.valueOf(settings.getPageSize()));
        params.put("sortfield", sortField);

        Condition condition = currentCategory.condition;
        int batchid;

        if (currentCategory != null && currentCategory.tasklist.size() > 0) {
            Categorylist.Task task = TaskSelector.selectTask(currentCategory.tasklist);

            if (task != null) {
                condition = task.condition;
                batchid = task.batchid;
            } else {
                batchid = currentCategory.batchid;
            }
        } else {
            batchid = currentCategory.batchid;
        }

        if ("keyword".equals(zhuanqu.event)) {
            if (condition != null) {

                int categoryId = condition.categoryid;
                params.put("categoryid", (condition.nodecategoryid != 0 ? condition.nodecategoryid
                        : categoryId));
                params.put("nodecategoryid", condition.nodecategoryid);

                params.put("producttype", condition.producttype);
                params.put("seller", condition.seller);
                params.put("warranty", condition.warranty);
                params.put("mallitem", condition.mallitem);
                params.put("overseas", condition.overseas);
                params.put("sellpromise", condition.sellpromise);

                params.put("keywordstr", condition.keywordstr);
                params.put("event", "keyword");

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
            if (startPrice != null) {
                params.put("startprice", startPrice);
            }
            if (endPrice != null) {
                params.put("endprice", endPrice);
            }

        }

        PackageManager pm = activity.getPackageManager();
        PackageInfo pinfo = null;
        try {
            pinfo = pm.getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("clientversion", pinfo.versionName);

        HttpClientHelper.getInstance().requestItemList(params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject resultJson) {
                initialized = 1;

                try {
                    handleListResult(resultJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    loading = false;
                }

                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }
                if (itemAdapter != null) {
                    itemAdapter.notifyDataSetChanged();
                }
                listView.onRefreshComplete();

            }

        });

    }

    /**
     * Creates the filter popup once and keeps its listener; each call reloads its choices and
     * shows it below anchorView.
     */
    public final void showFilterPopup() {
        if (filterPopup == null) {
            filterPopup = new FilterPopup(this);

            filterPopup.setOnConfirmListener(new FilterPopup.Listener() {
                @Override
                public void onConfirm(String category, String startPrice, String endPrice,
                                      String sort) {
                    // Writes this object's price fields, which the confirm parameters shadow, and
                    // restarts paging before reloading.
                    activity.startPrice = startPrice;
                    activity.endPrice = endPrice;
                    pageIndex = 1;
                    if (couponMode) {
                        // In coupon mode the chosen entry is a label and the list reloads with it.
                        label = category;
                        loadItemsWithLabel();
                    } else {
                        // A choice starting with "全部" selects the first category; an exact name
                        // match then overrides it, and with no match currentCategory stays as it
                        // was.
                        if (category.startsWith("全部")) {
                            currentCategory = categoryList.get(0);
                        }
                        for (int i = 0; i < categoryList.size(); i++) {
                            if (categoryList.get(i).name.equals(category)) {
                                currentCategory = categoryList.get(i);
                            }
                        }
                        loadItems();
                    }
                }
            });
        }

        // The choices are set on every show so the popup reflects the current lists.
        if (couponMode) {
            filterPopup.setLabelList(labelList);
        } else {
            filterPopup.setCategoryList(categoryList);
        }

        // A popup already showing is dismissed first, so a repeat click shows it again at the
        // anchor.
        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        }

        filterPopup.setAnimationStyle(0);
        filterPopup.showAsDropDown(anchorView);
        filterPopup.update();
    }

    /**
     * EventBus calls this on the main thread for each posted DataChangedEvent, redrawing the grid
     * from itemList.
     */
    public void onEventMainThread(DataChangedEvent event) {
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    public void hideSoftInput(View view) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Confirming resets to page 1 and reloads with the chosen price range.
     */
    public final void showCategoryDialog() {

        // Each call builds a fresh dialog from filterPriceList; its confirmation always reloads
        // through loadItems, the grid loader.
        categoryDialog = new CategoryDialog(activity, filterPriceList,
                new CategoryDialog.Listener() {
                    @Override
                    public void onConfirm(String category, String startPrice,
                                          String endPrice, String sort) {
                        activity.startPrice = startPrice;
                        activity.endPrice = endPrice;
                        pageIndex = 1;

                        loadItems();
                    }
                });

        categoryDialog.show();
    }

    @Override
    public void onPause() {
        // Dismisses popups and dialogs that are open before the page pauses.
        if (categoryPopup != null) {
            categoryPopup.dismiss();
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // Page end is reported before the session pause, mirroring the page start and resume order
        // in onResume.
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because settings and the stats call below use it.
        activity = this;

        settings = SettingsManager.getInstance(activity);
        StatsManager.onActivityCreate(activity);

        // The page size from settings replaces the default of 50 before any reply is compared
        // against it.
        pageSize = settings.getPageSize();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onDestroy() {
        StatsManager.onActivityDestroy(activity);
        // Undoes the EventBus registration made in init.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
