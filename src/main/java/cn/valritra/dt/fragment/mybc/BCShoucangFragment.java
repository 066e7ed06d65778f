/*
 * Shows the user's collected items in a pull-to-refresh grid. Items load page by page from the
 * server, sorted by a field the user picks, and each cell has a button that cancels that item's
 * collection. initViews wires the sort controls and the grid; sort changes, the first draw and a
 * successful cancel all go through refresh(), which puts the grid into its pull-down state so the
 * listener resets pageIndex to 1 and calls loadData. loadData posts pageindex, pagesize, sortfield
 * and a timestamp, and handleResponse merges the returned page into the shared adapter and decides
 * whether pull-up loading stays enabled. The loading flag keeps at most one list request in
 * flight.
 */
package cn.valritra.dt.fragment.mybc;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.util.ApiHttpClient;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.DateUtil;
import cn.valritra.dt.util.FormatUtils;
import cn.valritra.dt.util.ItemNavigator;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.fragment.BaseFragment;
import cn.valritra.dt.view.NetworkImageView;
import cn.valritra.dt.vo.Item;
import cn.valritra.zhmm.R;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.umeng.analytics.MobclickAgent;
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
 * The view fields below are assigned from outside before initViews runs; BCShoucangFragment_ looks
 * them up by id.
 */
public class BCShoucangFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    protected View rootView;
    protected FragmentActivity activity;
    /**
     * Holds the items currently shown; created in onCreate, bound to the grid in initViews,
     * cleared when page 1 arrives and appended to on later pages.
     */
    protected QuickAdapter<Item> adapter;
    public RadioButton priceButton;
    public RadioGroup sortGroup;
    public View emptyView;
    public PullToRefreshGridView gridView;


    private AppSettings networkHelper;
    /**
     * Time of the last first-page load that returned items; the pull-down label shows it as a
     * relative time.
     */
    private Date lastRefreshDate = new Date();
    /**
     * True until the first list response reaches onSuccess; while true, the grid's first pre-draw
     * pass schedules an automatic refresh.
     */
    protected boolean firstLoad = true;
    /**
     * Set before a list request and cleared in each failure and success callback; while set,
     * loadData only closes the refresh indicator.
     */
    private boolean loading = false;
    /**
     * One-based index of the next page to request; reset to 1 on pull-down and advanced only when
     * a page brings at least one item not already shown.
     */
    private int pageIndex = 1;
    /**
     * Sent as pagesize and compared with the returned count to decide whether more pages may
     * exist.
     */
    private int pageSize = 20;

    /**
     * Sent as sortfield; once initViews has run it is one of new, volume, commrate, priceasc or
     * pricedesc.
     */
    private String sortField = "default";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        networkHelper = AppSettings.getInstance(activity);

        // Each cell shows title, commission rate, price and image; tapping the title or image
        // opens the item, and tapping the collect button cancels its collection.
        adapter = new QuickAdapter<Item>(activity, R.layout.grid_bc_item) {
            @Override
            protected void convert(BaseAdapterHelper holder, final Item item) {
                Float price = item.getPrice();
                Float couponprice = item.getCouponprice();
                String title = item.getTitle();
                String imageurl = item.getImageurl();
                holder.setText(R.id.title, title);
                if (item.getCommission() > 0) {
                    // 佣金比例以万分之一为单位，换算成小数后保留四位
                    float commissionRate = Float.parseFloat(item.getCommissionrate()) * 0.0001f;
                    // Example: a rate of "1500" gives 0.15, stays 0.15 after rounding to four
                    // places, and priceFormat shows it as 15.0%.
                    commissionRate = Math.round(commissionRate * 10000) / 10000f;
                    holder.setText(R.id.commission_rate, priceFormat.format(commissionRate));
                } else {
                    holder.setText(R.id.commission_rate, "不详");
                }
                // The coupon price is used only when present and positive; otherwise the list
                // price is shown, with no currency sign in this grid.
                String priceText = (couponprice != null && couponprice > 0) ? "" + couponprice : "" + price;
                holder.setText(R.id.price, priceText);
                TextView titleText = ((TextView) holder.getView(R.id.title));
                titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemNavigator.openItem(item);
                    }
                });
                final NetworkImageView image = (NetworkImageView) holder.getView(R.id.img);
                image.setImageUrl(imageurl, 2);
                image.setTag("item_" + item.getOpeniid());
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemNavigator.openItem(item);
                    }
                });
                final Button shoucangBtn = (Button) holder.getView(R.id.collect);
                shoucangBtn.setTag("shoucang_" + item.getOpeniid());
                // Every cell in this list is already collected, so the button always shows the
                // cancel-collect image.
                shoucangBtn.setBackgroundResource(R.mipmap.canclecollect);
                shoucangBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteItem(item);
                    }
                });
            }
        };

    }


    /**
     * Formats a fraction as a percentage with one decimal, so 0.15 becomes 15.0%; it is static and
     * shared by all instances.
     */
    private static DecimalFormat priceFormat = new DecimalFormat("0.0%");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        // The subclass inflates this same layout itself when the base onCreateView returns no
        // view.
        return R.layout.fragmnet_bc_shoucang;
    }


    /**
     * Must run after gridView, sortGroup, emptyView and priceButton are assigned, because it
     * dereferences each of them.
     */
    protected void initViews() {
        emptyView.setVisibility(View.GONE);
        // Selects newest-first as the sort for the first load; it does not change which radio
        // button is checked.
        sortField = "new";

        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking price toggles between descending and ascending. Coming from any other
                // sort, the first click picks descending, and the arrow in the label shows the
                // direction.
                if (sortField.equals("pricedesc")) {
                    sortField = "priceasc";
                    priceButton.setText("价格↑");
                } else if (sortField.equals("priceasc")) {
                    sortField = "pricedesc";
                    priceButton.setText("价格↓");
                } else {
                    sortField = "pricedesc";
                    priceButton.setText("价格↓");
                }
                refresh();
            }
        });


        sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId) {
                    case R.id.zuixin:
                        sortField = "new";
                        break;
                    case R.id.xiaoliang:
                        sortField = "volume";
                        break;
                    case R.id.lirun:
                        sortField = "commrate";
                        break;
                    // The price button's own click listener sets the price sort and refreshes, so
                    // returning here avoids a second refresh and keeps the arrow label.
                    case R.id.jiage:
                        return;
                }

                // Any non-price sort drops the arrow from the price label; because sortField no
                // longer holds a price value, the next price click picks descending again.
                priceButton.setText("价格");
                refresh();
            }
        });


        gridView.setAdapter(adapter);
        // Starts with pull-down only; handleResponse turns on pull-up once a full page arrives.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView.setShowIndicator(false);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // A pull-down always restarts from the first page, and handleResponse clears the
                // adapter before adding that page.
                pageIndex = 1;
                loadData();
                // The label is set when the pull starts, so it shows the time of the previous
                // successful first-page load, not this one.
                String label = "上次更新时间：" + DateUtil.formatRelative(lastRefreshDate);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Requests pageIndex as it was left by the last page that brought new items.
                loadData();
            }
        });

        // Waits until the grid is about to draw, then schedules the first refresh one second later
        // and unregisters itself.
        gridView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Once a load has reached onSuccess, firstLoad is false and no automatic refresh
                // is scheduled.
                if (firstLoad) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    }, 1000);
                    gridView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the current draw go ahead.
                return true;
            }
        });
    }

    @Override
    public void onDestroyView() {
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
        // Reports the page start and the activity resume to MobclickAgent for usage analytics.
        MobclickAgent.onPageStart("BCShoucangFragment");
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

    }

    public void loadData() {
        // A second request while one is pending is dropped; the pull indicator is closed so the
        // grid does not stay in the refreshing state.
        if (loading) {
            gridView.onRefreshComplete();
            return;
        }
        // With no network, no request is sent and loading stays false, so the next pull can try
        // again.
        if (!networkHelper.checkNetworkAvailable()) {
            UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
                    .show();
            gridView.onRefreshComplete();
            return;
        }

        loading = true;
        // Hides the empty placeholder while loading; handleResponse shows it again only if page 1
        // comes back empty.
        emptyView.setVisibility(View.GONE);

        RequestParams params = new RequestParams();
        params.put("pageindex", String.valueOf(pageIndex));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("sortfield", sortField);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        ApiHttpClient.getInstance().getBcCollectList(params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, final JSONObject errorResponse) {
                // Both failure overloads clear loading and close the indicator, so a later pull
                // can start a new request.
                loading = false;
                gridView.onRefreshComplete();
                UiUtils.makeCustomToast(activity, activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
                        .show();
                Logger.debug("BCShoucangFragment", "onFailure statusCode=" + statusCode + " errorResponse=" + errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                loading = false;
                gridView.onRefreshComplete();
                UiUtils.makeCustomToast(activity, activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
                        .show();
                Logger.debug("BCShoucangFragment", "onFailure statusCode=" + statusCode + " responseString=" + responseString);
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                loading = false;
                // Cleared on any JSON success callback, even when the body reports failure, so the
                // pre-draw listener does not schedule the automatic refresh again.
                firstLoad = false;
                if (response == null) {
                    gridView.onRefreshComplete();
                    return;
                }

                try {
                    // A missing or false success field counts as failure; the server's msg is
                    // shown when present, otherwise the generic network tip.
                    if (response.has("success") && response.getBoolean("success")) {
                        response.put("lastRefreshTime", FormatUtils.formatDate(new Date(), "", "yyyy-MM-dd HH:mm:ss"));
                        handleResponse(response);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (response.has("msg")) {
                            UiUtils.makeCustomToast(activity, response.getString("msg"), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            UiUtils.makeCustomToast(activity, activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from handleResponse ends here and shows the
                    // network tip instead of a server message.
                    e.printStackTrace();
                    UiUtils.makeCustomToast(activity, activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                } finally {
                    // Closes the pull indicator on every outcome of the try block, success or not.
                    gridView.onRefreshComplete();
                }
            }
        });
    }

    public void refresh() {
        // Forcing pull-from-start first makes the library treat this refresh as a pull-down.
        // onPullDownToRefresh then resets pageIndex and reloads page 1, even when pull-up was
        // enabled.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView.setRefreshing();
    }

    /**
     * Merges one page into the adapter. It is called only for a successful response and throws
     * JSONException if data is missing or is not an array.
     */
    private void handleResponse(JSONObject response) throws JSONException {
        JSONArray items = response.getJSONArray("data");
        if (items == null || items.length() <= 0) {
            // 不能再加载更多了
            gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // pageIndex is not advanced for an empty page.
            if (pageIndex == 1) {
                // 第一页就没有数据
                adapter.clear();
                emptyView.setVisibility(View.VISIBLE);
            } else {
                UiUtils.makeCustomToast(activity, "没有更多了~~~", Toast.LENGTH_SHORT)
                        .show();
            }
            return;
        }

        // Page 1 replaces the whole list, so items no longer returned by the server disappear
        // after a refresh.
        if (pageIndex == 1) {
            adapter.clear();
        }

        int needCompareCount = 0;
        List<Item> resItems = new ArrayList<Item>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject jsonItem = items.getJSONObject(i);
            Item item = new Item(jsonItem);
            needCompareCount++;
            // Skips items the adapter already holds, according to its contains check, so
            // overlapping pages do not show duplicates.
            if (!adapter.contains(item)) {
                resItems.add(item);
            }
        }

        if (pageIndex == 1) {
            lastRefreshDate = new Date();
        }

        // Example with pageSize 20: page 1 returns 20 new items, so pageIndex becomes 2 and
        // pull-up is enabled; page 2 returns 7, so pageIndex becomes 3 and only pull-down stays.
        // If every returned item was a duplicate, pageIndex stays put and the same page is
        // requested again.
        if (resItems.size() > 0) {
            pageIndex++;
            adapter.addAll(resItems);
        }

        // 如果返回的数据量跟pageSize一样，认为还有更多的数据可以加载
        if (items.length() == pageSize) {
            gridView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

    }


    /**
     * Asks the server to cancel the collection of one item, keyed by its openiid, and reloads the
     * list from page 1 when the server reports success.
     */
    public void deleteItem(final Item item) {
        if (!networkHelper.checkNetworkAvailable()) {
            UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // A modal progress dialog that neither the back key nor an outside tap closes; the JSON
        // success callback and both failure callbacks dismiss it.
        final DialogFragment dialog = ProgressDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
                .setMessage(R.string.del_item_loading)
                .setCancelable(false)
                .setCancelableOnTouchOutside(false)
                .show();

        RequestParams params = new RequestParams();
        params.put("openiid", item.getOpeniid());
        ApiHttpClient.getInstance().cancelBcCollect(params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dialog.dismiss();
                UiUtils.makeCustomToast(activity, activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
                        .show();
                Logger.debug("BCShoucangFragment", "onFailure statusCode=" + statusCode + " errorResponse=" + errorResponse);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dialog.dismiss();
                UiUtils.makeCustomToast(activity, activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
                        .show();
                Logger.debug("BCShoucangFragment", "onFailure statusCode=" + statusCode + " responseString=" + responseString);
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                dialog.dismiss();
                // A null body ends silently, with no toast and no reload.
                if (response == null) {

                    return;
                }

                try {
                    if (response.has("success") && response.getBoolean("success")) {
                        // The removed item disappears only through this full reload; the adapter
                        // is not edited directly.
                        refresh();
                    } else {
                        // getString throws when msg is absent, and the catch below then shows the
                        // generic network tip.
                        UiUtils.makeCustomToast(activity, response.getString("msg"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    UiUtils.makeCustomToast(activity, activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Logs the status of a success whose body arrived as a plain string, then passes
                // it to the base handler.
                Logger.debug("BCShoucangFragment", "onSuccess statusCode=" + statusCode);
                super.onSuccess(statusCode, headers, responseString);
            }
        });
    }


}
