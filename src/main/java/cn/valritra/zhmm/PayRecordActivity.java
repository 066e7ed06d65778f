/*
 * Paged list of the user's withdrawal records, with the record count and the total amount shown
 * above it. The PayRecordActivity_ subclass binds the views and calls initList, which attaches the
 * QuickAdapter and a pull-to-refresh listener. Pulling down resets pageIndex to 1, and pulling up
 * loads the next page through loadRecords. Each reply is de-duplicated against the adapter, and
 * the list's pull mode then follows the page size, so pulling up is only offered after a full
 * page. The adapter is built in onCreate, before any view is bound.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.view.NetworkImageView;
import cn.valritra.dt.vo.BankInfo;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.PullRefresh;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayRecordActivity extends BaseActivity {
    /**
     * Assigned by PayRecordActivity_.onViewChanged, as are the other public view fields; initList
     * and loadRecords use them.
     */
    public PullToRefreshListView listView;
    public TextView totalNumText;
    public TextView totalPaymentText;
    public View emptyView;

    public TextView titleText;


    /**
     * Finishes the records screen and starts a fresh PayApplyActivity_, so the apply screen
     * reloads its balance and card.
     */
    void openPayApply(){
        activity.finish();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, PayApplyActivity_.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 通知类型
     */
    public String notifyType = "";

    private PayRecordActivity activity;
    private AppSettings userSession;
    /**
     * 页面名称
     */
    private final String pageName = "SelectBankPage";

    /**
     * 1-based page number sent as pageindex. It resets to 1 on pull-down and goes up only when a
     * reply adds at least one new record.
     */
    private int pageIndex = 1;

    /**
     * Number of records asked for per page; a reply of exactly this size is taken to mean more may
     * follow.
     */
    private int pageSize = 20;
    protected QuickAdapter<BankInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        userSession = AppSettings.getInstance(this);
        // Each row shows the bank image, the masked card number with the account name, the bank
        // name, the amount and the apply time. Rows with an empty image URL get img_empty.
        adapter = new QuickAdapter<BankInfo>(activity, R.layout.list_item_pay) {
            @Override
            protected void convert(BaseAdapterHelper holder, BankInfo data) {
                NetworkImageView bankimg = (NetworkImageView) holder.getView(R.id.img);
                if(TextUtils.isEmpty(data.getBankimg())){
                    bankimg.setImageResource(R.drawable.img_empty);
                }else{
                    bankimg.loadImage(data.getBankimg(),3);
                }
                String cardno = data.getCardno();
                // Only for the bank name compared here, a card number containing "@" has the part
                // before "@" masked; all other numbers are shown unchanged.
                if(data.getBankname()!=null&&data.getBankname().equals("支付宝")){
                    if(cardno.indexOf("@")!=-1){
                        String cardnostr = cardno.indexOf("@")>3?cardno.substring(0,cardno.indexOf("@")-3)+"***"+cardno.substring(cardno.indexOf("@"),cardno.length()):(cardno.indexOf("@")==2?(cardno.substring(0,cardno.indexOf("@")-2)+ "**" + cardno.substring(cardno.indexOf("@"),cardno.length())):("***" + cardno.substring(cardno.indexOf("@"),cardno.length())));
                        holder.setText(R.id.cardno, String.format("尾号：%s  %s", cardnostr, data.getAccountname()));
                    }else{
                        holder.setText(R.id.cardno, String.format("尾号：%s  %s", data.getCardno(), data.getAccountname()));
                    }

                }else{
                    holder.setText(R.id.cardno, String.format("尾号：%s  %s", data.getCardno(), data.getAccountname()));
                }
                holder.setText(R.id.bankname, data.getBankname());
                holder.setText(R.id.money, String.format("¥%s", data.getApplypayment()));
                holder.setText(R.id.time, String.format("提现时间：%s", data.getApplytime()));
            }

        };
    }

    /**
     * Must run after the views are bound. It starts with pull-down only, since no full page has
     * been seen yet.
     */
    protected void initList() {

        titleText.setText("提现记录");
        listView.setAdapter(adapter);
        listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> pullToRefreshBase) {
                // A pull-down restarts from page 1; loadRecords then clears the adapter when the
                // first page returns records.
                pageIndex = 1;
                loadRecords();
            }

            @Override
            public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> pullToRefreshBase) {
                // A pull-up keeps the current pageIndex, which already points past the last page
                // that added records.
                loadRecords();
            }
        });

        // After a 500 ms delay, the list is set refreshing through PullRefresh; in this class
        // loadRecords is otherwise reached only from the refresh listener.
        new Handler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PullRefresh.setRefreshing(listView);
                    }
                }, 500);
    }

    public void loadRecords(){
        // Every exit path calls onRefreshComplete, here and in the callbacks below, so the refresh
        // indicator never stays spinning.
        if (!userSession.checkNetworkAvailable()) {
            UiUtils.makeCustomToast(activity,getString(R.string.error_network_tip),Toast.LENGTH_SHORT).show();
            listView.onRefreshComplete();
        } else {
            RequestParams params = new RequestParams();
            params.put("pageindex",String.valueOf(pageIndex));
            params.put("pagesize",String.valueOf(pageSize));
            ApiClient.getInstance().request("/dt/finance/payapply/list", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject responseBody) {
                    if (responseBody == null) {
                        listView.onRefreshComplete();
                    } else {
                        try {
                            // A missing "success" key counts as false, and the reply's "msg" is
                            // then shown as a toast.
                            boolean isSuccess = responseBody.has("success") ? responseBody.getBoolean("success") : false;
                            if (isSuccess) {
                                // The totals are rewritten only for page 1, so loading later pages
                                // leaves the header alone.
                                if(1==pageIndex){
                                    if(responseBody.has("total")){
                                        totalNumText.setText(String.format("%s笔",responseBody.getString("total")));
                                    }else{
                                        totalNumText.setText("0笔");
                                    }
                                    if(responseBody.has("totalpayment")){
                                        totalPaymentText.setText(String.format("¥%s",responseBody.getString("totalpayment")));
                                    }else{
                                        totalPaymentText.setText("￥0.00");
                                    }

                                }
                                if(responseBody.has("data")) {
                                    JSONArray data = responseBody.getJSONArray("data");

                                    // An empty data array only shows the empty view; the adapter
                                    // keeps its current rows and pageIndex does not move.
                                    if (data != null && data.length() > 0) {
                                        List<BankInfo> notifyList = new ArrayList<BankInfo>();
                                        if (pageIndex == 1) {
                                            adapter.clear();
                                        }
                                        for (int i = 0; i < data.length(); i++) {
                                            JSONObject jsonObject = data.getJSONObject(i);
                                            BankInfo notifies = new BankInfo(jsonObject);
                                            // skip records already in the adapter
                                            if (adapter.contains(notifies)) {
                                                continue;
                                            }
                                            notifyList.add(notifies);
                                        }
                                        if (pageIndex == 1) {

                                        }
                                        // Example: on page 2 with 20 returned rows, of which 5 are
                                        // already shown, 15 are appended and pageIndex becomes 3.
                                        // If all 20 are duplicates, pageIndex stays at 2.
                                        if (notifyList.size() > 0) {
                                            pageIndex++;
                                            adapter.addAll(notifyList);
                                        }

                                        // a full page means more records may follow
                                        if (data.length() == pageSize) {
                                            // With 20 rows returned, pull-up is enabled. With,
                                            // say, 13 rows, the list reverts to pull-down only,
                                            // which stops further paging.
                                            listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
                                        } else {
                                            listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                                        }

                                        adapter.notifyDataSetChanged();

                                    } else {
                                        listView.setEmptyView(emptyView);
                                    }
                                }else{
                                    listView.onRefreshComplete();
                                    if (pageIndex == 1) {
                                        adapter.clear();
                                        listView.setEmptyView(emptyView);
                                    }
                                }
                            } else {
                                UiUtils.makeCustomToast(activity,responseBody.getString("msg"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            UiUtils.makeCustomToast(activity,getString(R.string.error_network_tip),Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }finally{
                            // Runs on every success path, so the refresh indicator is always
                            // released, even after an exception.
                            listView.onRefreshComplete();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String content) {
                    listView.onRefreshComplete();
                    UiUtils.makeCustomToast(activity,""+content,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        // The transition call below swaps in the slide-right animation used when leaving this
        // screen.
        super.onBackPressed();
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onDestroy() {
        ActivityHelper.removeActivity(activity);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
        com.umeng.analytics.MobclickAgent.onPause(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(pageName);
        com.umeng.analytics.MobclickAgent.onResume(activity);
    }

}
