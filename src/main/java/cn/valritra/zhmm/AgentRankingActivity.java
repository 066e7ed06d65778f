/*
 * Shows agent performance in two lists filled from one server response: data1 goes to the primary
 * list and data2 to the secondary list. Once the views are bound, initViews sets the title and
 * calls loadRanking, which checks the network first and, if it is down, shows a toast without
 * sending a request. Only the secondary list has its height fixed to its content by setListHeight,
 * so it sits fully expanded in a scrolling parent while the primary list keeps its layout height.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.adapter.AgentRankingAdapter;
import cn.valritra.zhmm.adapter.AgentRankingListAdapter;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.AgentRanking;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class AgentRankingActivity extends BaseActivity {

    /**
     * Assigned in onCreate, before the layout is bound, because initViews calls loadRanking and
     * loadRanking uses it.
     */
    private AppSettings networkChecker;
    private AgentRankingActivity activity;
    private final String pageName = "AgentRankingPage";

    protected TextView titleText;
    /**
     * Receives data1; bound to listview1.
     */
    public ListView primaryList;
    /**
     * Receives data2; bound to listview2.
     */
    public ListView secondaryList;

    void closeActivity() {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        networkChecker = AppSettings.getInstance(this);

        activity = this;
    }

    protected void initViews() {

        titleText.setText(activity.getResources().getString(R.string.agent_ranking_title));

        loadRanking();
    }
    /**
     * Both lists come from one request, so they always show the same response. Each part is
     * null-checked on its own, so one list can be filled while the other stays empty.
     */
    private void loadRanking() {
        if (!networkChecker.checkNetworkAvailable()) {
            UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams p = new RequestParams();
        ApiClient.getInstance().request("/dt/finance/agenperformance2", p, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                AgentRanking resp = JsonUtil.fromJson(response.toString(), AgentRanking.class);
                if(resp.data1 != null){
                    AgentRankingAdapter rAdapter = new AgentRankingAdapter(
                            resp.data1, activity);
                    primaryList.setAdapter(rAdapter);
                }
                if(resp.data2 != null){
                    AgentRankingListAdapter rAdapter = new AgentRankingListAdapter(
                            resp.data2, activity);
                    secondaryList.setAdapter(rAdapter);
                    // Called after setAdapter because the height is computed from the adapter's
                    // rows.
                    setListHeight(rAdapter, secondaryList);
                }
            }
            @Override
            public void onFailure(int statusCode, String response) {
                UiUtils.makeCustomToast(activity, "" + response, Toast.LENGTH_SHORT).show();
            }
        });

    }
    @Override
    protected void onDestroy() {
        ActivityHelper.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(activity);
    }
    //设置listview的高度
    public static void setListHeight(AgentRankingListAdapter mAdapter, ListView listView) {
        if (mAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = mAdapter.getCount(); i < len; i++) {
            // Rows are created with no convert view, so each one is inflated just to be measured.
            View listItem = mAdapter.getView(i, null, listView);
            // Both specs of 1 decode to UNSPECIFIED mode, which lets each row take its natural
            // height.
            listItem.measure(1, 1);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        //根据行数和分割线计算总高度
        params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1))
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
