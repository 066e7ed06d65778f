/*
 * Searches the user's orders by keyword and shows the results in a pull-to-refresh list. search
 * sends page 1 of the keyword through ApiHttpClient, with a fixed status and page size. The
 * response handler clears the requesting flag. On success, parseOrders rebuilds the shared orders
 * list that the adapter created in onCreate displays. While a request is in flight, any further
 * call to search is dropped. A subclass assigns searchEdit and listView before it calls initViews,
 * and initViews starts a search at once when keyword was filled in beforehand.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.util.ApiHttpClient;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.FormatUtils;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.adapter.OrderAdapter;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.EmptyViews;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.Order;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索订单.
 */
public class SearchOrderActivity extends BaseActivity {
    /**
     * Set to this in onCreate; used as the Context in callbacks and toasts.
     */
    protected SearchOrderActivity activity;

    public PullToRefreshListView listView;

    protected OrderAdapter adapter;
    protected boolean loading = false;
    /**
     * Guards search against overlapping requests. It is set just before the call and cleared in
     * each handler callback, including the null-response path.
     */
    private boolean requesting = false;

    private AppSettings connectivity;
    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Order related
    // ///////////////////////////////////////////////////////////////////////////////////////////
    private int pageIndex = 1;
    /**
     * Sent as pagesize, and compared with the size of each returned page in parseOrders.
     */
    private int pageSize = 20;

    private List<Order> orders = new ArrayList<Order>();
    /**
     * Sent unchanged as the status parameter of every request; nothing in this class changes it.
     */
    private int status = -99;

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Fields
    // ///////////////////////////////////////////////////////////////////////////////////////////
    public EditText searchEdit;
    public View emptyView;

    /**
     * Preset keyword. A non-empty value makes initViews fill the box and search at once.
     */
    public String keyword = "";


    /**
     * Returns at once while a request is outstanding, so repeated taps send only one request.
     */
    public void search() {
        if (requesting) {
            return;
        }
        // Each search (the screen has no pull-up) starts at page 1 of its keyword.
        pageIndex = 1;
        // 加载数据
        emptyView.setVisibility(View.GONE);
        // When offline, the toast is shown and the refresh indicator is stopped. No request is
        // sent and no flag changes, so a later search can still go ahead.
        if (!connectivity.checkNetworkAvailable()) {
            UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
            listView.onRefreshComplete();
        } else {
            requesting = true;
            loading = true;
            RequestParams params = new RequestParams();
            params.put("pageindex", String.valueOf(pageIndex));
            params.put("pagesize", String.valueOf(pageSize));
            params.put("status", String.valueOf(status));
            // The keyword is read from the text box at send time, not from the keyword field, so
            // whatever the user has typed since launch is what gets searched.
            params.put("keyword", searchEdit.getText().toString());
            ApiHttpClient.getInstance().getOrderDetailList(params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    listView.onRefreshComplete();
                    loading = false;
                    requesting = false;
                    Logger.debug("SearchOrderActivity", "onFailure statusCode=" + statusCode + " errorResponse=" + errorResponse);
                    UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    listView.onRefreshComplete();
                    loading = false;
                    requesting = false;
                    UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
                    Logger.debug("SearchOrderActivity", "onFailure statusCode=" + statusCode + " responseString=" + responseString);
                    // Also lets the library's default failure handling run after the local
                    // cleanup.
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    listView.onRefreshComplete();
                    requesting = false;
                    // A null body ends the request with no toast and leaves the list as it was.
                    if (response == null) {
                        loading = false;
                        return;
                    }
                    try {
                        if (response.has("success") && response.getBoolean("success")) {
                            // Stamps the response with the current time before it is parsed;
                            // parseOrders is passed false and reads only data.
                            response.put("lastRefreshTime", FormatUtils.formatDate(new Date(), "", "yyyy-MM-dd HH:mm:ss"));
                            parseOrders(response, false);
                            adapter.notifyDataSetChanged();
                        } else {// 获取请求失败
                            if (response.has("msg")) {
                                UiUtils.makeCustomToast(activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
                            } else {
                                UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
                            }
                            loading = false;
                        }
                    } catch (Exception e) {
                        // Any exception, including the JSONException thrown from parseOrders when
                        // data is missing, ends here with the generic network toast.
                        UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
                        loading = false;
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    private void parseOrders(JSONObject response, boolean refreshTime)  throws JSONException {
        // With pageIndex at 1 the previous results are dropped, so a new keyword replaces the list
        // rather than appending to it.
        if (pageIndex == 1) {
            orders.clear();
        }
        // data holds a JSON array string that is parsed into Order objects. getString throws
        // JSONException if the key is absent.
        ArrayList<Order> array = JsonUtil.parseList(response.getString("data"), Order[].class);
        if (array.size() > 0) {
            if (pageIndex == 1) {
                // 如果第一页数据正好20条，很有可能还有下一页数据
                if (array.size() == pageSize) {
                }
            } else {
                // loadMore时如果新加的数据不满一页,有可能已经没有下一页
                if (array.size() < pageSize) {
                }
            }
            if (array.size() > 0) {
                // Moves to the next page after a non-empty result. For example, a 20-item first
                // page leaves pageIndex at 2 until search sets it back to 1.
                pageIndex++;
                orders.addAll(array);
            }
        } else {
            // An empty first page shows emptyView, which search hid before sending.
            if (pageIndex == 1) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        // Runs for both empty and non-empty results.
        EmptyViews.attachEmptyView(activity, listView.getRefreshableView(), 4);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        connectivity = AppSettings.getInstance(this);
        // The adapter is given the orders list. parseOrders changes that same list object in place
        // rather than replacing it.
        adapter = new OrderAdapter(activity, orders);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Used by the search button; an empty box sends nothing.
     */
    void searchIfNotEmpty() {
        String searchtext = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(searchtext) && !"".equals(searchtext)) {
            search();
        }
    }

    void closeSearch() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null && this.getCurrentFocus() != null) {
            // getCurrentFocus can return null; with no focused view there is no window token
            // to hide the keyboard from, so this step is skipped.
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The right-slide transition is applied to this activity as it closes.
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    void clearKeyword() {
        // Clears only the text; the current results stay in the list.
        searchEdit.setText("");
    }


    protected void initViews() {
        // emptyView is looked up only here, and search uses it, so search must not run before
        // initViews.
        emptyView = findViewById(R.id.empty_view);
        listView.setAdapter(adapter);

        final ILoadingLayout loadingLayout = listView.getLoadingLayoutProxy();
        // Passes null as the pull-to-refresh loading drawable.
        loadingLayout.setLoadingDrawable(null);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning false leaves the
                // editor's default handling in place.
                if (actionId==EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    String searchtext = searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(searchtext) && !"".equals(searchtext)) {
                        search();
                    }
                }
                return false;
            }
        });

        // A keyword set before this runs, such as the launching Intent's extra read by
        // SearchOrderActivity_, starts a search as soon as the views exist.
        if (!TextUtils.isEmpty(keyword) && !"".equals(keyword)) {
            searchEdit.setText(keyword);
            search();
        }
    }

    int pageStart = 1;
    int pageOffset = 1;
}
