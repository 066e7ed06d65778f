/*
 * Lists the products of one zone, a Zhuanqu read from the intent extra "zhuanqu", in one of four
 * forms: a category-node list, a coupon list, a row list or a grid. setupListeners reads the zone,
 * fills the slide menu, picks currentCategory and calls setupListViews, which binds an adapter and
 * a pull-to-refresh listener to the matching view. Pulling down, or refreshCurrentList, leads to
 * loadProductPage (grid) or loadListPage (lists). These build request parameters from the category
 * or its current task, price range, sort field and label, then parse each page into the shared
 * items list and advance pageIndex. The tabs, popups and slide menu change that state and call
 * refreshCurrentList; setupListeners dereferences the public view fields, so those must be
 * assigned before it runs.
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
import cn.valritra.dt.util.DateUtil;
import cn.valritra.dt.util.FormatUtils;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.TaskUtils;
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

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表Activity
 */
public class ProListActivity extends BaseActivity {

    /**
     * Self-reference set in onCreate, used as the Context by the anonymous listeners below.
     */
    protected ProListActivity activity;
    private AppSettings settings;

    public SlideMenu2 slideMenu;
    public SlideView slideView;
    public InputMethodManager inputMethodManager;
    public ImageButton actionButton;
    public PullToRefreshListView pullListView;
    public LinearLayout filterBar;
    public RadioGroup tabGroup;
    public RadioButton defaultTab;
    public RadioButton priceTab;
    public RadioButton filterTab;
    public TextView sortArrow;
    public TextView filterArrow;
    public PullToRefreshGridView pullGridView;
    public ImageView categoryAnchor;

    public View overseasBanner;
    public View emptyView;

    public View topBar;
    public RelativeLayout bulletinLayout;
    public TextView bulletinText;
    public ImageView bulletinClose;

    /**
     * Page name reported to the analytics agent in onResume and onPause.
     */
    private final String pageName = "ProListPage";

    public Zhuanqu zone;

    /**
     * Reset only when page 1 is parsed; pull-down handlers show it as a relative "last updated"
     * label.
     */
    private Date lastUpdateTime = new Date();

    /**
     * One-based index of the next page to request; pull-down resets it to 1 and each non-empty
     * page increments it.
     */
    private int pageIndex = 1;
    /**
     * Replaced from settings in onCreate; a page of exactly this many items lets the grid allow
     * pull-up for more.
     */
    private int pageSize = 50;
    /**
     * Copied from currentCategory.isnode; 1 selects the node list and turns refreshCurrentList
     * into a no-op.
     */
    private int nodeMode = 0;
    /**
     * Taken from zone.layout: 1 or 3 selects the row list, any other value the grid, unless coupon
     * or node mode applies first.
     */
    private int layoutType = 2;
    /**
     * Allows one product request at a time; set before the request and cleared in both response
     * callbacks.
     */
    private boolean loading = false;

    /**
     * Copy of zone.categorylist used by the slide menu and the category popup.
     */
    private ArrayList<Categorylist> categoryList = new ArrayList<Categorylist>();
    /**
     * In coupon mode, the first category's labellist; when non-empty, menu indexes refer to labels
     * rather than categories.
     */
    private ArrayList<String> labelList = new ArrayList<String>();
    /**
     * Price bounds sent as startprice and endprice; set from the price menu or the filter popup.
     */
    private String startPrice = "0";
    private String endPrice = "0";
    /**
     * Sent as sortfield: "default" at start, "volume" from priceTab, or the value chosen in the
     * sort popup.
     */
    private String sortField = "default";
    /**
     * Stays 0 until the first delayed load scheduled in setupListViews runs, so later rebinds
     * schedule no further load.
     */
    private int initialLoadDone = 0;
    private boolean isCoupon = false;
    protected ProductGridAdapter gridAdapter;
    protected CategoryNodeAdapter nodeAdapter;
    protected CouponListAdapter couponAdapter;
    private ItemListAdapter listAdapter;

    private Categorylist currentCategory;
    private String currentLabel = "";
    /**
     * Backing list handed to whichever list, coupon or grid adapter is built; page 1 clears it and
     * later pages append to it.
     */
    private ArrayList<Item> items = new ArrayList<Item>();
    private List<Categorylist.Categorynodelist> categoryNodes = new ArrayList<Categorylist.Categorynodelist>();
    /**
     * Dismissed in onPause when set.
     */
    private MineMenuPopupWindow dialog;

    /**
     * Filter popup state kept between openings, because createFilterPopup builds a new popup each
     * time from these three fields.
     */
    public boolean filterEnabled = false;
    public boolean filterReverse = false;
    public int filterIndex = -2;

    private PriceFilterPopup filterPopup;
    private CategoryPopup categoryPopup;
    /**
     * Index picked in the slide menu or category popup; it indexes labelList in coupon mode with
     * labels, otherwise the category list.
     */
    private int selectedIndex;

    /**
     * EventBus subscriber, delivered on the main thread because of the method name; a Priority
     * event only redraws the grid adapter.
     */
    public void onEventMainThread(Priority priority) {
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads settings, registers the activity with ActivityHelper and reads the page size; views
     * and listeners are set up elsewhere through setupListeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;
        settings = AppSettings.getInstance(this.activity);
        ActivityHelper.addActivity(this.activity);
        pageSize = settings.getPageSize();
    }

    /**
     * Rebuilds the visible list for currentCategory. Example: isnode 1 gives the node list;
     * otherwise coupon mode gives the coupon list, layout 1 or 3 the row list, and layout 2 the
     * grid. It is called again on every category change, so each call replaces the adapter and the
     * refresh listener.
     */
    protected void setupListViews() {
        nodeMode = currentCategory.isnode;
        categoryNodes = currentCategory.categorynodelist;

        // Node mode hides both bars and shows the categories' node lists; its pull handlers only
        // redraw and close the header 300 ms later, with no request.
        if (nodeMode == 1) {
            topBar.setVisibility(View.GONE);
            filterBar.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            pullGridView.setVisibility(View.GONE);
            categoryNodes = currentCategory.categorynodelist;
            nodeAdapter = new CategoryNodeAdapter(activity, categoryNodes, zone.event, priceOptions, isCoupon, zone.areaid, layoutType);
            pullListView.setAdapter(nodeAdapter);
            pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> materialRefreshBase) {
                    nodeAdapter.notifyDataSetChanged();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullListView.onRefreshComplete();
                        }
                    }, 300);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> materialRefreshBase) {
                    nodeAdapter.notifyDataSetChanged();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullListView.onRefreshComplete();
                        }
                    }, 300);
                }
            });
            nodeAdapter.notifyDataSetChanged();
        } else {
            // Coupon mode uses the same ListView as the row list, with a CouponListAdapter over
            // items and no filter bar.
            if (isCoupon) {

            topBar.setVisibility(View.GONE);
            filterBar.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            pullGridView.setVisibility(View.GONE);

            couponAdapter = new CouponListAdapter(this, this.items, zone.areaid);
            pullListView.setAdapter(couponAdapter);
            pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshBase) {
                    couponAdapter.notifyDataSetChanged();

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Resetting to page 1 before loading makes parseItemsPage clear items
                            // and stamp a new lastUpdateTime.
                            pageIndex = 1;
                            loadListPage();
                            pullListView.onRefreshComplete();
                            // The request is asynchronous, so this label shows the time of the
                            // previous completed load, not of the one just started.
                            String label = "上次更新时间：" + DateUtil.formatRelative(lastUpdateTime);
                            refreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                        }
                    }, 300);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshBase) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Pull-up leaves pageIndex alone, so it requests the page after the
                            // last one parsed.
                            loadListPage();
                            couponAdapter.notifyDataSetChanged();
                            pullListView.onRefreshComplete();
                        }
                    }, 300);
                }
            });
            } else if (layoutType == 1 || layoutType == 3) {
                // The row list for layout 1 or 3 keeps the filter bar visible and loads through
                // loadListPage like coupon mode.
                listAdapter = new ItemListAdapter(this, this.items, zone.areaid, layoutType,zone.event);

                filterBar.setVisibility(View.VISIBLE);
                pullGridView.setVisibility(View.GONE);
                pullListView.setVisibility(View.VISIBLE);
                pullListView.setAdapter(listAdapter);
                pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshBase) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pageIndex = 1;
                                loadListPage();
                                pullListView.onRefreshComplete();
                                String label = "上次更新时间：" + DateUtil.formatRelative(lastUpdateTime);
                                refreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                            }
                        }, 300);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshBase) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadListPage();
                                pullListView.onRefreshComplete();
                            }
                        }, 300);
                    }
                });
            } else {
                // The grid shows both bars and loads through loadProductPage, which closes the
                // refresh header itself.
                gridAdapter = new ProductGridAdapter(this, this.items, zone.areaid,zone.event);

                topBar.setVisibility(View.VISIBLE);
                filterBar.setVisibility(View.VISIBLE);
                pullGridView.setVisibility(View.VISIBLE);
                pullListView.setVisibility(View.GONE);

                pullGridView.setAdapter(gridAdapter);
                // It starts with pull-up off; appendItems switches to BOTH only after a full page
                // arrives.
                pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                pullGridView.setShowIndicator(false);
                pullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshBase) {
                        // Page 1 is requested again and appendItems clears items when the response
                        // comes.
                        pageIndex = 1;
                        loadProductPage();
                        String label = "上次更新时间：" + DateUtil.formatRelative(lastUpdateTime);
                        refreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshBase) {
                        loadProductPage();
                    }
                });
            }

            // The first time a non-node form is built, a load starts 500 ms later; node mode never
            // schedules it.
            if (initialLoadDone == 0) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initialLoadDone = 1;
                        refreshCurrentList();
                    }
                }, 500);
            }
        }
    }

    /**
     * Registers with EventBus, wires the slide menu and the three tabs, reads the zone, builds the
     * first list and decides whether to show the banner and the bulletin.
     */
    protected void setupListeners() {
        EventBus.getDefault().register(this);
        this.emptyView.setVisibility(View.GONE);

        slideView.setOnMenuChangeListener(new SlideView.OnMenuChangeListener() {
            @Override
            public void onMenuChanged(int currentIndex) {
                // In coupon mode with labels the slide menu lists labels, not categories. Every label uses the
                // first category and only changes currentLabel.
                if (isCoupon) {
                    if (labelList.size() > 0) {
                        currentLabel = labelList.get(currentIndex);
                    }
                    selectedIndex = currentIndex;
                    // Without labels, coupon mode indexes categories the same way as normal mode.
                    currentCategory = labelList.size() > 0 ? zone.categorylist.get(0) : zone.categorylist.get(currentIndex);
                } else {
                    selectedIndex = currentIndex;
                    currentCategory = zone.categorylist.get(selectedIndex);

                }
                // The list is rebuilt before refreshing because the new category may change
                // nodeMode and so the adapter.
                setupListViews();
                refreshCurrentList();
            }
        });

        sortArrow.setBackgroundResource(R.mipmap.ic_down_red);
        // The default tab opens the sort popup, created once and reused; sortField is passed so
        // the popup can mark the current choice.
        defaultTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortArrow.setBackgroundResource(R.mipmap.ic_up_red);
                filterArrow.setBackgroundResource(R.mipmap.ic_down_black);
                ColorStateList csl = activity.getResources().getColorStateList(R.color.tab_selected);
                defaultTab.setTextColor(csl);
                csl = activity.getResources().getColorStateList(R.color.tab_normal);
                priceTab.setTextColor(csl);
                filterTab.setTextColor(csl);

                if(filterPopup!=null&&filterPopup.isShowing()){
                    filterPopup.dismiss();
                }
                if (sortPopup == null) {
                    sortPopup = createSortPopup();
                }
                // The texts pair with the values default, pricedesc, priceasc and commrate, which
                // onSortChanged maps back to the tab's label.
                sortPopup.setOptions(new String[]{"综合排序", "价格从高到低", "价格从低到高", "返利从高到低"}, sortField);
                // Dismissing first and then showing keeps one popup anchored below tabGroup on
                // repeated taps.
                if (sortPopup.isShowing()) {
                    sortPopup.dismiss();
                }
                sortPopup.setAnimationStyle(0);
                sortPopup.showAsDropDown(tabGroup);
                sortPopup.update();

            }
        });
        // This tab sets sortField to "volume" and restores the default tab's label, closing any
        // open popup before the refresh.
        priceTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultTab.setText("综合排序");
                ColorStateList csl = getResources().getColorStateList(R.color.tab_selected);
                priceTab.setTextColor(csl);

                csl = getResources().getColorStateList(R.color.tab_normal);
                defaultTab.setTextColor(csl);
                filterTab.setTextColor(csl);

                sortArrow.setBackgroundResource(R.mipmap.ic_down_black);
                filterArrow.setBackgroundResource(R.mipmap.ic_down_black);

                if (sortPopup != null && sortPopup.isShowing()) {
                    sortPopup.dismiss();
                }
                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                }

                sortField = "volume";
                refreshCurrentList();
            }
        });
        // The filter tab builds a fresh PriceFilterPopup each time, seeded from the remembered
        // filter fields.
        filterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorStateList csl = getResources().getColorStateList(R.color.tab_selected);
                filterTab.setTextColor(csl);

                csl = getResources().getColorStateList(R.color.tab_normal);
                defaultTab.setTextColor(csl);
                priceTab.setTextColor(csl);
                sortArrow.setBackgroundResource(R.mipmap.ic_down_black);
                filterArrow.setBackgroundResource(R.mipmap.ic_up_red);
                if (sortPopup != null && sortPopup.isShowing()) {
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

        // Coupon mode and layout come from the zone; they must be set before setupListViews
        // chooses the form.
        zone = (Zhuanqu) this.getIntent().getSerializableExtra("zhuanqu");
        isCoupon = zone.coupon;
        layoutType = zone.layout;
        if (zone != null) {
            categoryList.clear();
            categoryList.addAll(zone.categorylist);
            labelList.clear();
            // Each setup starts on the first menu entry.
            selectedIndex = 0;
            if (isCoupon) {
                // Coupon mode shows the first category's labels in the slide menu when it has any;
                // otherwise it shows categories as in normal mode.
                if (zone.categorylist.get(0).labellist != null && zone.categorylist.get(0).labellist.length > 0) {
                    Collections.addAll(labelList, zone.categorylist.get(0).labellist);
                    slideMenu.setNameList(labelList);
                } else {
                    slideMenu.setCategoryList(categoryList);
                    slideMenu.setCurrentItem(selectedIndex);
                }
            } else {
                slideMenu.setCategoryList(categoryList);
                slideMenu.setCurrentItem(selectedIndex);
            }
            // Price options come from the zone's filterpricelist, or an empty list when it is
            // null.
            if (zone.filterpricelist != null)
                priceOptions = new ArrayList<String>(Arrays.asList(zone.filterpricelist));
            else
                priceOptions = new ArrayList<String>();
        }
        currentCategory = zone.categorylist.get(selectedIndex);
        setupListViews();
        // For the "product" event the bars are hidden after setupListViews, which would otherwise
        // have made them visible.
        if (zone.event != null && zone.event.equals("product")) {
            topBar.setVisibility(View.GONE);
            filterBar.setVisibility(View.GONE);
        }
        // One-time banner for the zone whose areaname matches this literal; tapping it hides it
        // and calls setHelpCf(true), the flag this check reads.
        if (!settings.isHelpCf() && zone.areaname.equals("超级返")) {
            overseasBanner.setVisibility(View.VISIBLE);
            overseasBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    overseasBanner.setVisibility(View.GONE);
                    settings.setHelpCf(true);
                }
            });
        }

        // The bulletin is kept per areaid. The stored text is read before putStringIfAbsent, and
        // the layout shows only when the zone's bulletin is non-empty, switchflag is not 1 and the
        // text differs from that earlier value.
        final PidVo pid = settings.findPidVo(zone.areaid);
        String oldBulletin = settings.getOrCreateString(zone.areaid, "");
        if (pid != null) {
            settings.putStringIfAbsent(zone.areaid, pid.bulletin);
        }
        if (pid == null || pid.switchflag == 1) {
            bulletinLayout.setVisibility(View.GONE);
        } else {
            if (pid.bulletin == null || "".equals(pid.bulletin)) {
                bulletinLayout.setVisibility(View.GONE);
            } else if (!pid.bulletin.equals(oldBulletin)) {
                bulletinLayout.setVisibility(View.VISIBLE);
                bulletinText.setText(pid.bulletin);
            } else {
                bulletinLayout.setVisibility(View.GONE);
            }
        }
        bulletinClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing stores the bulletin under areaid, so the same text stays hidden on later
                // visits, while a changed text differs and shows again.
                settings.putString(zone.areaid, pid.bulletin);
                bulletinLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Finishes with the push-right slide animations.
     */
    void closeWithAnimation() {
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Starts a refresh on whichever view is active, through the PullRefresh helper; the listener
     * bound in setupListViews is what loads data. Node mode has nothing to fetch, so this does
     * nothing there.
     */
    public void refreshCurrentList() {
        if (nodeMode != 1) {
            if (isCoupon || layoutType == 1 || layoutType == 3) {
                PullRefresh.setRefreshing(pullListView);
            } else {
                // The grid mode is reset first, in case an earlier full page left it at BOTH.
                pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                PullRefresh.setRefreshing(pullGridView);
            }
        }
    }

    /**
     * Needs inputMethodManager to be assigned before it is called.
     */
    public void hideSoftInput(View view) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Undoes the EventBus registration from setupListeners and the ActivityHelper registration
     * from onCreate.
     */
    @Override
    public void onDestroy() {
        AlibcTradeSDK.destory();
        EventBus.getDefault().unregister(this);
        ActivityHelper.removeActivity(this.activity);
        super.onDestroy();
    }

    /**
     * Dismisses the sort popup and the dialog so they are not left showing over a paused activity.
     */
    @Override
    public void onPause() {
        if (sortPopup != null)
            sortPopup.dismiss();
        if (dialog != null) {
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
     * Loads one grid page. Example: pageIndex 1, sortField "default" and event "product" send
     * batchid, event, startprice, endprice, areaid and clientversion; the response is appended
     * into items and the grid is redrawn.
     */
    public void loadProductPage() {
        // While a request is in flight, this closes the header so the pull gesture does not stay
        // stuck in refreshing.
        if (this.loading) {
            pullGridView.onRefreshComplete();
            return;
        }
        if (!settings.checkNetworkAvailable()) {
            // 没有网络连接
            pullGridView.onRefreshComplete();
            return;
        }
        emptyView.setVisibility(View.GONE);
        this.loading = true;
        RequestParams params = new RequestParams();
        params.put("pageindex", String.valueOf(pageIndex));
        params.put("pagesize", String.valueOf(settings.getPageSize()));
        params.put("sortfield", sortField);
        // A current task from TaskUtils, when present, overrides both the category's condition and
        // its batchid; otherwise the category's batchid is used.
        int batchid;
        Condition conditionNew = currentCategory.condition;
        if (currentCategory != null && currentCategory.tasklist.size() > 0) {
            Categorylist.Task task = TaskUtils.getCurrentTask(currentCategory.tasklist);
            if (task != null) {
                conditionNew = task.condition;
                batchid = task.batchid;
            } else {
                batchid = currentCategory.batchid;
            }
        } else {
            batchid = currentCategory.batchid;
        }
        if ("keyword".equals(zone.event)) {
            if (conditionNew != null) {
                int categoryid = conditionNew.categoryid;
                // The node category wins when it is non-zero. Example: categoryid 12 with
                // nodecategoryid 0 sends 12, and nodecategoryid 7 sends 7.
                params.put("categoryid", conditionNew.nodecategoryid != 0 ? conditionNew.nodecategoryid : categoryid);
                params.put("nodecategoryid", conditionNew.nodecategoryid);
                params.put("producttype", conditionNew.producttype);
                params.put("seller", conditionNew.seller);
                params.put("warranty", conditionNew.warranty);
                params.put("mallitem", conditionNew.mallitem);
                params.put("overseas", conditionNew.overseas);
                params.put("sellpromise", conditionNew.sellpromise);
                params.put("keywordstr", conditionNew.keywordstr);
                params.put("event", "keyword");
                // The user's bounds take priority, so the condition's prices are used only when
                // the field is null. Example: startPrice "0" is sent even when the condition holds
                // "10".
                if (startPrice != null) {
                    params.put("startprice", startPrice);
                } else if (conditionNew.startprice != null) {
                    params.put("startprice", conditionNew.startprice);
                } else {
                    params.put("startprice", "");
                }

                if (endPrice != null) {
                    params.put("endprice", endPrice);
                } else if (conditionNew.endprice != null) {
                    params.put("endprice", conditionNew.endprice);
                } else {
                    params.put("endprice", "");
                }
            }
        } else if ("product".equals(zone.event)) {
            // Grid requests for "product" send no label, unlike loadListPage.
            params.put("batchid", batchid);
            params.put("event", "product");
            if (startPrice != null)
                params.put("startprice", startPrice);
            if (endPrice != null)
                params.put("endprice", endPrice);
        }
        // Only grid requests carry areaid.
        params.put("areaid", zone.areaid);
        params.put("clientversion", "2.1.6");

        ApiClient.getInstance().getProducts(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // loading is cleared before anything else, so a failed parse still allows the next
                // pull.
                loading = false;
                if (response == null) {
                    pullGridView.onRefreshComplete();
                    return;
                }
                try {
                    // Items are taken only when success is true; any other answer leaves items as
                    // they were.
                    if (response.has("success") && response.getBoolean("success")) {
                        // A refresh timestamp is added to the response before it is parsed.
                        response.put("lastRefreshTime", FormatUtils.formatDate(new Date(), "", "yyyy-MM-dd HH:mm:ss"));
                        appendItems(response, true);

                        gridAdapter.notifyDataSetChanged();

                        if (response.has("advarray")) {

                        }
                        if (response.has("category")) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the header on every path, including success false and a parse
                    // exception.
                    pullGridView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                loading = false;
                pullGridView.onRefreshComplete();
                Logger.debug("BCIndexFragment", "onFailure statusCode=" + statusCode + " errorResponse=" + errorResponse);
            }
        });
    }

    /**
     * Loads one page for the coupon or row list with the same parameters as loadProductPage, plus
     * label and without areaid. The refresh header is closed by the posted runnable that called
     * it, right after this returns, not by the response handler.
     */
    public void loadListPage() {
        if (this.loading) {
            return;
        }
        if (!settings.checkNetworkAvailable()) {
            // 没有网络连接
            pullListView.onRefreshComplete();
            return;
        }
        emptyView.setVisibility(View.GONE);
        this.loading = true;
        RequestParams params = new RequestParams();
        params.put("pageindex", String.valueOf(pageIndex));
        params.put("pagesize", String.valueOf(settings.getPageSize()));
        params.put("sortfield", sortField);
        int batchid;
        Condition conditionNew = currentCategory.condition;
        if (currentCategory != null && currentCategory.tasklist.size() > 0) {
            Categorylist.Task task = TaskUtils.getCurrentTask(currentCategory.tasklist);
            if (task != null) {
                conditionNew = task.condition;
                batchid = task.batchid;
            } else {
                batchid = currentCategory.batchid;
            }
        } else {
            batchid = currentCategory.batchid;
        }
        if ("keyword".equals(zone.event)) {
            if (conditionNew != null) {
                int categoryid = conditionNew.categoryid;
                params.put("categoryid", conditionNew.nodecategoryid != 0 ? conditionNew.nodecategoryid : categoryid);
                params.put("nodecategoryid", conditionNew.nodecategoryid);
                params.put("producttype", conditionNew.producttype);
                params.put("seller", conditionNew.seller);
                params.put("warranty", conditionNew.warranty);
                params.put("mallitem", conditionNew.mallitem);
                params.put("overseas", conditionNew.overseas);
                params.put("sellpromise", conditionNew.sellpromise);
                params.put("keywordstr", conditionNew.keywordstr);
                params.put("event", "keyword");
                if (startPrice != null) {
                    params.put("startprice", startPrice);
                } else if (conditionNew.startprice != null) {
                    params.put("startprice", conditionNew.startprice);
                } else {
                    params.put("startprice", "");
                }

                if (endPrice != null) {
                    params.put("endprice", endPrice);
                } else if (conditionNew.endprice != null) {
                    params.put("endprice", conditionNew.endprice);
                } else {
                    params.put("endprice", "");
                }
            }
        } else if ("product".equals(zone.event)) {
            params.put("batchid", batchid);
            params.put("event", "product");
            // currentLabel stays empty unless a coupon label was chosen.
            params.put("label", currentLabel);
            if (startPrice != null)
                params.put("startprice", startPrice);
            if (endPrice != null)
                params.put("endprice", endPrice);
        }
        params.put("clientversion", "2.1.6");
        ApiClient.getInstance().getProducts(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                loading = false;
                if (response == null) {
                    pullListView.onRefreshComplete();
                    return;
                }
                try {
                    if (response.has("success") && response.getBoolean("success")) {
                        response.put("lastRefreshTime", FormatUtils.formatDate(new Date(), "", "yyyy-MM-dd HH:mm:ss"));
                        // The result goes into the shared items; the adapter redrawn is chosen by
                        // isCoupon.
                        parseItemsPage(response, true);

                        if (isCoupon) {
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
                pullListView.onRefreshComplete();
                Logger.debug("BCIndexFragment", "onFailure statusCode=" + statusCode + " errorResponse=" + errorResponse);
            }
        });
    }

    /**
     * Appends one grid page. Example with pageSize 50: 50 items set mode BOTH and move pageIndex
     * from 1 to 2; 30 items turn pull-up off; 0 items on page 1 show emptyView.
     */
    private void appendItems(JSONObject response, boolean loadMoreOnce) throws JSONException {
        if (this.pageIndex == 1) {
            this.items.clear();
            this.lastUpdateTime = new Date();
        }

        // A missing "data" key throws JSONException, which loadProductPage catches.
        ArrayList<Item> newItems = JsonUtil.parseList(response.getString("data"), Item[].class);
        if (newItems.size() > 0) {
            if (newItems.size() == pageSize) {
                pullGridView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            this.pageIndex++;
            this.items.addAll(newItems);
        } else {
            pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (pageIndex == 1) {
                this.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The list version of appendItems: any non-empty page sets mode BOTH whatever its size, and an
     * empty page turns pull-up off. A JSONException is rethrown unchecked and caught by
     * loadListPage's catch-all.
     */
    private void parseItemsPage(JSONObject json, boolean clearItems) {
        try {
            if (this.pageIndex == 1) {
                this.items.clear();
                this.lastUpdateTime = new Date();
            }


            ArrayList<Item> newItems = JsonUtil.parseList(json.getString("data"), Item[].class);
            if (newItems.size() > 0) {
                if (this.pageIndex == 1) {
                    if (newItems.size() == pageSize) {
                        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    if (newItems.size() < pageSize) {
                        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
                if (newItems.size() > 0) {
                    this.pageIndex++;
                    this.items.addAll(newItems);

                }
            } else {
                pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (this.pageIndex == 1) {
                    this.emptyView.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The price dialog, kept in a field so its item listener can dismiss it.
     */
    PriceFilterDialog priceMenu;
    private ArrayList<String> priceOptions;

    /**
     * Shows the zone's price options and applies the tapped one. Example: "50-100" sets start 50
     * and end 100; "200以上" has that suffix removed, giving start 200 and end "0".
     */
    public void showPriceMenu() {
        priceMenu = new PriceFilterDialog(this.activity, priceOptions, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                priceMenu.dismiss();
                String[] str = priceOptions.get(position).split("-");
                if (str.length == 2) {
                    startPrice = str[0];
                    endPrice = str[1];
                    refreshCurrentList();
                } else {
                    startPrice = priceOptions.get(position).replace("以上", "");
                    endPrice = "0";
                    refreshCurrentList();
                }
            }
        });
        priceMenu.show();
    }

    /**
     * Mirrors the slide menu's rules: labels in coupon mode only change currentLabel and keep the
     * first category. The slide menu is moved to the same index so the two views stay in step.
     */
    private CategoryPopup createCategoryPopup() {
        CategoryPopup p = new CategoryPopup(this.activity);
        p.setListener(
                new CategoryPopup.CategorySelectListener() {
                    @Override
                    public void onSelect(SelectItem item) {
                        if (item != null) {
                            if (isCoupon) {
                                selectedIndex = item.getIndex();
                                if (labelList.size() > 0) {
                                    currentLabel = labelList.get(selectedIndex);
                                }

                                currentCategory = categoryList.get(0);
                                slideMenu.setCurrentItem(selectedIndex);
                            } else {
                                selectedIndex = item.getIndex();
                                currentCategory = categoryList.get(item.getIndex());
                                slideMenu.setCurrentItem(selectedIndex);
                            }
                            setupListViews();
                            refreshCurrentList();
                        }
                    }
                });
        return p;
    }

    /**
     * Created once, but refilled on every show with labels in coupon mode or categories otherwise.
     */
    public void showCategoryPopup() {
        if (categoryPopup == null) {
            categoryPopup = createCategoryPopup();
        }
        if (isCoupon) {
            categoryPopup.setTags(labelList);
        } else {
            categoryPopup.setCategories(categoryList);
        }
        if (categoryPopup.isShowing()) {

            categoryPopup.dismiss();
        }
        categoryPopup.setAnimationStyle(0);
        categoryPopup.showAsDropDown(categoryAnchor);
        categoryPopup.update();
    }

    /**
     * Created lazily on the first default-tab tap, then reused; onPause dismisses it.
     */
    private SortFilterPopup sortPopup;

    /**
     * Builds the sort popup. The chosen value becomes sortField and triggers a refresh, and the
     * default tab shows the matching text; an unknown value leaves the text unchanged.
     */
    private SortFilterPopup createSortPopup() {
        sortArrow.setBackgroundResource(R.mipmap.ic_up_red);
        SortFilterPopup p = new SortFilterPopup(this.activity);
        p.setCallback(new SortFilterPopup.SortChangeListener() {

            @Override
            public void onSortChanged(String sortValue) {
                sortField = sortValue;
                refreshCurrentList();
                sortArrow.setBackgroundResource(R.mipmap.ic_down_red);
                if ("default".equals(sortValue))
                    defaultTab.setText("综合排序");
                else if ("pricedesc".equals(sortValue))
                    defaultTab.setText("价格从高到低");
                else if ("priceasc".equals(sortValue))
                    defaultTab.setText("价格从低到高");
                else if ("commrate".equals(sortValue))
                    defaultTab.setText("返利从高到低");
            }

            @Override
            public void onDismiss() {
                sortArrow.setBackgroundResource(R.mipmap.ic_down_red);
            }
        });
        return p;
    }

    /**
     * Builds the filter popup seeded with the remembered enabled, reverse and index state.
     * INPUT_METHOD_NEEDED lets the soft keyboard appear for typed prices. Submit stores the new
     * state and refreshes; cancel only resets the tab colour and arrow.
     */
    public PriceFilterPopup createFilterPopup() {
        PriceFilterPopup p = new PriceFilterPopup(this.activity, priceOptions, filterEnabled, filterReverse, filterIndex);
        p.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        p.setCallback(new PriceFilterPopup.FilterCallback() {
            @Override
            public void onSubmit(boolean reverse, boolean enabled, String startprice, String endprice, int index) {
                filterArrow.setBackgroundResource(R.mipmap.ic_down_red);

                filterEnabled = enabled;
                filterReverse = reverse;
                startPrice = startprice;
                endPrice = endprice;

                filterIndex = index;
                refreshCurrentList();
            }

            @Override
            public void onCancel() {
                ColorStateList csl = activity.getResources().getColorStateList(R.color.tab_normal);
                filterTab.setTextColor(csl);
                filterArrow.setBackgroundResource(R.mipmap.ic_down_black);
            }
        });
        return p;
    }

}
