/*
 * Shows a paged grid of items fetched from the server. The list is filtered by a category, a
 * keyword, a sort field and a price range, taken from the launching Intent and from what the user
 * picks. initData reads the Intent extras, chooses between the two title bars, wires the sort
 * tabs, the category popup and the pull-to-refresh listeners, then schedules the first refresh
 * after 500 ms. Each refresh ends in requestList, which builds request parameters from the shared
 * filter fields and passes the JSON reply to handleResult; that method fills itemList and advances
 * pageIndex. The loading flag keeps at most one request in flight.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.common.SettingsManager;
import cn.valritra.dt.common.StatsManager;
import cn.valritra.dt.common.ToastUtil;
import cn.valritra.dt.component.LoadingDialog;
import cn.valritra.zhmm.adapter.GridAdapter;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.HttpClientHelper;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.views.CategoryDialog;
import cn.valritra.zhmm.vo.Categorylist;
import cn.valritra.zhmm.vo.Condition;
import cn.valritra.zhmm.vo.Item;
import cn.valritra.zhmm.widgets.CategoryPopup;
import cn.valritra.zhmm.widgets.FilterPopup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ProListFaxianActivityOLD extends BaseActivity {
    private final String pageName = "ProListFaxianPage";
    ProListFaxianActivityOLD activity;
    /**
     * Reset to the current time in handleResult whenever a first page arrives.
     */
    Date lastRefreshTime = new Date();
    /**
     * 1-based number of the next page to fetch, sent as pageindex: set to 1 on pull-down and
     * incremented after each non-empty page.
     */
    int pageIndex = 1;
    /**
     * Default of 50, replaced in onCreate by the stored setting; a reply of exactly this many
     * items is taken to mean more pages may follow.
     */
    int pageSize = 50;

    private String title = "";

    /**
     * Set true in requestList and cleared in the response handler's onFinish; while true, any
     * further refresh gesture is simply closed without a request.
     */
    boolean loading = false;
    private ArrayList<Categorylist> categoryList = new ArrayList<Categorylist>();

    public PullToRefreshGridView listView;

    public View emptyView;

    public View headerView;

    public RadioButton radioButton;

    public RadioGroup tabGroup;

    public ImageView filterArrow;

    public Button button;

    public TextView titleText;

    public TextView titleView;

    private Condition condition;

    ArrayList<String> priceFilterList;

    /**
     * Closes the screen with the hold / push_right_out transition, the same as finishFromBack.
     */
    final void finishFromButton() {
        activity.finish();
        activity.overridePendingTransition(R.anim.hold, R.anim.push_right_out);
    }

    final void finishFromBack() {
        activity.finish();
        activity.overridePendingTransition(R.anim.hold, R.anim.push_right_out);
    }

    /**
     * Finishes this screen before starting the search screen, so going back from search does not
     * return here; overridePendingTransition after startActivity applies the slide animation to
     * that switch.
     */
    final void openSearch() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, SearchActivity_.class);
        activity.finish();
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

    }

    /**
     * Unlike openSearch, this screen stays on the back stack.
     */
    final void openFootprint() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, MyZujiActivity_.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * Builds a new CategoryDialog over priceFilterList on each call; a selection inserts the
     * chosen value at the given index, shifting later entries, and starts no new request.
     */
    public final void showPriceFilter() {
        filterDialog = new CategoryDialog(activity, priceFilterList,
                new CategoryDialog.CategoryDialogCallback() {

                    @Override
                    public void onItemSelected(int index, String value) {
                        priceFilterList.add(index, value);
                    }
                });
        filterDialog.show();
    }

    private FilterPopup sortPopup;
    private LoadingDialog loadingDialog;

    /**
     * Created once and reused; a pick stores the category id as a string and refreshes, so the
     * next request uses the new categoryid.
     */
    public final void showSortPopup() {
        if (sortPopup == null) {
            sortPopup = new FilterPopup(activity);
            sortPopup.setCallback(new FilterPopup.DialogCallback() {

                @Override
                public void onItemSelected(int categoryId, String categoryName) {
                    ProListFaxianActivityOLD.this.categoryId = String.valueOf(categoryId);
                    refreshList();
                }
            });
        }
        // Passed on every show so the popup reflects the current contents of categoryList.
        sortPopup.setCategoryList(categoryList);
        // Dismissing first lets showAsDropDown re-anchor the popup under filterArrow.
        if (sortPopup.isShowing())
            // 当前正在显示，需要关闭
            sortPopup.dismiss();
        sortPopup.setAnimationStyle(0);
        sortPopup.showAsDropDown(filterArrow);
        sortPopup.update();

    }

    private static DecimalFormat percentFormat = new DecimalFormat("0.0%");

    CategoryDialog filterDialog;
    public Categorylist.Categorynodelist categoryNode;

    /**
     * Needs the view fields already bound, since it calls setVisibility and setText on them right
     * away.
     */
    protected final void initData() {
        emptyView.setVisibility(View.GONE);
        title = getIntent().getStringExtra("title");
        condition = (Condition) getIntent().getSerializableExtra("condition");
        priceFilterList = getIntent().getStringArrayListExtra("filterpricelist");
        // A missing or false "search" extra gives source "FX" and the normal title bar; true gives
        // "Search" and the search bar showing the title.
        if (getIntent().getBooleanExtra("search", false) == false) {
            sourceType = "FX";
            findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.searchTitleLayout).setVisibility(View.GONE);
        } else {
            sourceType = "Search";
            findViewById(R.id.titleLayout).setVisibility(View.GONE);
            findViewById(R.id.searchTitleLayout).setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // Built only after sourceType is chosen, because the adapter receives it.
        adapter = new GridAdapter(this, itemList, sourceType, "keyword");
        // A missing extra becomes an empty list, so the price dialog always has a list to work on.
        if (priceFilterList == null) {
            priceFilterList = new ArrayList<String>();
        }

        // A non-zero nodecategoryid overrides categoryid: categoryid 12 with node 0 gives "12",
        // with node 34 gives "34". Without a condition, categoryId stays "0".
        if (condition != null) {
            categoryId = condition.categoryid + "";
            if (condition.nodecategoryid != 0) {
                categoryId = condition.nodecategoryid + "";
            }
        }
        // Without a condition the title doubles as the keyword; it is null if no "title" extra was
        // sent.
        if (condition != null) {
            // A null keywordstr becomes an empty keyword.
            keyword = condition.keywordstr != null ? condition.keywordstr : "";
        }
        else
        {         
            keyword = title;
        }

        if (title != null) {
            titleText.setText(title);
        }

        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortPopup();
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab maps to a server sort field. An unmatched id keeps the previous
                // sortField but still refreshes.
                switch (checkedId) {
                    case R.id.btnSort:
                        sortField = "default";
                        break;
                    case R.id.btnNewer:
                        sortField = "sale_date";
                        break;
                    case R.id.btnPrice:
                        sortField = "price";
                        break;
                    case R.id.btnRate:
                        sortField = "discount";
                        break;
                    case R.id.btnReputation:
                        sortField = "score";
                        break;
                }
                refreshList();
            }
        });
        listView.setAdapter(adapter);
        // Pull-up starts off; handleResult enables it only after a full page arrives.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.demo();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // Pull-down restarts at page 1 so handleResult replaces the list; pull-up keeps
                // pageIndex and so asks for the next page.
                pageIndex = 1;
                requestList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                requestList();
            }
        });

        categoryNode = (Categorylist.Categorynodelist) getIntent()
                .getSerializableExtra("faxian");
        if (categoryNode != null) {
            categoryList.clear();
        }

        // The first load is posted 500 ms later on the thread that runs initData.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshList();
            }
        }, 500);

    }

    /**
     * The mode is set to PULL_FROM_START first, so the refresh the grid starts is a pull-down,
     * handled by the listener in initData that resets pageIndex to 1.
     */
    public void refreshList() {
        listView.setMode(
                PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setRefreshing();
    }

    public void hideSoftInput(View view) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public String sourceType = "";
    ArrayList<Item> itemList = new ArrayList<Item>();
    public String defaultSortField = "default";
    /**
     * These start as null, so requestList uses the condition's prices unless they are set.
     */
    String startPrice = null;
    String endPrice = null;

    public InputMethodManager inputMethodManager;

    String categoryId = "0";
    private String extraFilter = "0";
    private String keyword = "";
    String sortField = "default";
    private SettingsManager userSession;

    private String pendingKeyword;

    /**
     * Gives up before sending anything if a request is already running or the user is not logged
     * in; in both cases the refresh indicator is closed so it does not spin forever.
     */
    public final void requestList() {
        if (loading) {
            listView.onRefreshComplete();
            return;
        }
        if (!userSession.isLoggedIn()) {
            ToastUtil.makeText(activity, getString(R.string.watchMsgNologin), Toast.LENGTH_SHORT).show();
            listView.onRefreshComplete();
            return;
        }
        // Hidden here and shown again only by handleResult when a first page comes back empty.
        emptyView.setVisibility(View.GONE);
        loading = true;
        // 设置请求参数
        RequestParams params = new RequestParams();
        params.put("pageindex", String.valueOf(pageIndex));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("sortfield", sortField);
        params.put("categoryid", categoryId);
        params.put("keywordstr", keyword);
        // The seller, warranty, type and price parameters are sent only when a condition was
        // passed in. Each price takes the field value first, then the condition's, then "0":
        // startPrice null with condition.startprice "100" sends "100".
        if (condition != null) {
            params.put("seller", condition.seller);
            params.put("warranty", condition.warranty);
            params.put("mallitem", condition.mallitem);
            params.put("overseas", condition.overseas);
            params.put("sellpromise", condition.sellpromise);
            params.put("producttype", condition.producttype);
            if (startPrice != null) {
                params.put("startprice", startPrice);
            } else if (condition.startprice != null) {
                params.put("startprice", condition.startprice);
            } else {
                params.put("startprice", "0");
            }
            if (endPrice != null) {
                params.put("endprice", endPrice);
            } else if (condition.endprice != null) {
                params.put("endprice", condition.endprice);
            } else {
                params.put("endprice", "0");
            }
        }
        // The app's own version name is attached as clientversion.
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(activity.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("clientversion", packInfo.versionName);
        HttpClientHelper.getInstance().requestItemList(params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The adapter is notified even when parsing throws, since handleResult may
                        // already have cleared itemList before the failure.
                        try {
                            handleResult(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after success or failure, so loading is always released
                        // and the indicator closed.
                        loading = false;
                        listView.onRefreshComplete();
                    }
                });

    }

    // 解析返回的商品列表，并根据数量设置列表的刷新模式
    private void handleResult(JSONObject object) throws JSONException {
        if (pageIndex == 1) {
            itemList.clear();
            lastRefreshTime = new Date();
        }
        ArrayList<Item> list = JsonUtil.toList(object.getString("data"), Item[].class);
        if (list.size() > 0) {
            if (list.size() == pageSize) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            pageIndex++;
            itemList.addAll(list);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (pageIndex == 1) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                ToastUtil.makeText(activity, "\u6ca1\u6709\u66f4\u591a\u4e86~~~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected GridAdapter adapter;

    /**
     * Sets activity, userSession and pageSize, all of which requestList relies on, so this must
     * run before the first request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        userSession = SettingsManager.getInstance(activity);
        StatsManager.addActivity(activity);
        pageSize = userSession.getPageSize();
    }

    @Override
    public void onDestroy() {
        StatsManager.removeActivity(activity);
        super.onDestroy();
    }

    /**
     * Dismisses the category popup and the loading dialog if either exists, then reports the page
     * end and pause to the analytics agent.
     */
    @Override
    public void onPause() {
        if (dialog != null) {
            dialog.dismiss();
        }
       
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
        com.umeng.analytics.MobclickAgent.onPause(activity);
    }

    @Override
    public void onResume() {
        // Mirrors onPause: reports this page's start and the resume to the analytics agent.
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(pageName);
        com.umeng.analytics.MobclickAgent.onResume(activity);
    }

    private CategoryPopup dialog;

}
