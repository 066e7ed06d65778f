/*
 * Shows the locally kept browsing history from ItemNavigator in an XListView, with no network
 * request. initViews binds the adapter, turns off both pull gestures and loads once. loadData
 * replaces the adapter's contents with the current history and shows the empty view when there is
 * none.
 */
package cn.valritra.dt.fragment.mybc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.DateUtil;
import cn.valritra.dt.util.ItemNavigator;
import cn.valritra.dt.view.NetworkImageView;
import cn.valritra.dt.view.XListView;
import cn.valritra.dt.vo.Item;
import cn.valritra.zhmm.R;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.Date;

public class BCZujiFragment extends Fragment {

    public XListView listView;
    public View emptyView;
    protected View rootView;
    protected FragmentActivity activity;
    protected QuickAdapter<Item> adapter;
    private AppSettings networkHelper;
    private Date lastRefreshDate = new Date();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        networkHelper = AppSettings.getInstance(activity);

        // Each row shows title, commission, price, description and image; only the image opens the
        // item.
        adapter = new QuickAdapter<Item>(activity, R.layout.list_item_bc_item) {
            @Override
            protected void convert(BaseAdapterHelper holder, final Item item) {
                Float price = item.getPrice();
                Float couponprice = item.getCouponprice();
                String advdesc = item.getAdvdesc();
                String title = item.getTitle();
                String imageurl = item.getImageurl();
                // Built for every item but shown only when the commission is positive; otherwise
                // the row reads 不详.
                String commissionText = "利润：￥" + (item.getCommission());
                holder.setText(R.id.title, title);
                if (item.getCommission() > 0) {
                    holder.setText(R.id.commission, commissionText);
                } else {
                    holder.setText(R.id.commission, "不详");
                }
                // The coupon price is shown when present and positive, otherwise the list price,
                // both with a yen sign.
                String priceText = (couponprice != null && couponprice > 0) ? "￥" + couponprice : "￥" + price;
                View downTip = holder.getView(R.id.item_down_tip);
                // Status 1 hides the tip view; any other status shows it.
                if (item.getStatus() == 1) {
                    downTip.setVisibility(View.GONE);
                } else {
                    downTip.setVisibility(View.VISIBLE);
                }
                holder.setText(R.id.price, priceText);
                holder.setText(R.id.tv_advdesc, advdesc);
                final NetworkImageView image = (NetworkImageView) holder.getView(R.id.img);
                image.setImageUrl(imageurl, 2);
                image.setTag("item_" + item.getOpeniid());
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemNavigator.openItem(item);
                    }
                });
            }
        };
    }


    protected void initViews() {
        emptyView.setVisibility(View.GONE);

        listView.setAdapter(adapter);
        // With both pull gestures turned off here, the first load comes from the direct loadData
        // call at the end of this method.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onRefresh(boolean firstLoad) {
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadData();
            }

            @Override
            public void onPullDown() {
                // Sets the pull header's time label from lastRefreshDate, shown as a relative
                // time.
                listView.setRefreshTime(DateUtil.formatRelative(lastRefreshDate));
            }
        });
        loadData();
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

    public void loadData() {
        emptyView.setVisibility(View.GONE);
        // Clearing first means a reload never duplicates rows; the list mirrors the history as it
        // stands at that moment.
        adapter.clear();
        adapter.addAll(ItemNavigator.getHistory());
        adapter.notifyDataSetChanged();

        // The empty view is hidden first and shown again only when the history yields no items.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
