/*
 * Shows agent performance rows fetched from the server in a list that is sized to its full content
 * height. Once the views are bound, initViews sets the title and calls loadRanking. loadRanking
 * checks the network, requests the performance endpoint, maps the JSON to AgentRanking, and fills
 * the list from the data2 part only. setListHeight then fixes the list's height so all rows are
 * laid out at once, letting the list sit inside a scrolling parent.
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
import cn.valritra.zhmm.adapter.AgentDetailAdapter;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.AgentRanking;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class AgentDetailActivity extends BaseActivity {

    /**
     * Set in onCreate, which runs before the layout is bound, so loadRanking can use it when
     * initViews calls it.
     */
    private AppSettings networkChecker;
    private AgentDetailActivity activity;
    private final String pageName = "AgentDetailPage";

    protected TextView titleText;
    public ListView rankingList;

    void closeActivity() {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        networkChecker = AppSettings.getInstance(this);

        activity = this;
    }

    protected void initViews() {

        titleText.setText(activity.getResources().getString(R.string.agent_detail_title));

        loadRanking();
    }
    /**
     * Sends an empty parameter set. The ranking page calls the same endpoint, but only data2 is
     * shown here.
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
                // When data2 is null the list keeps its previous adapter and no message is shown.
                if(resp.data2 != null){
                    AgentDetailAdapter rAdapter = new AgentDetailAdapter(
                            resp.data2, activity);
                    rankingList.setAdapter(rAdapter);
                    setListHeight(rAdapter, rankingList);
                }
            }
            @Override
            public void onFailure(int statusCode, String response) {
                // The concatenation turns null response text into "null".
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
    public static void setListHeight(AgentDetailAdapter mAdapter, ListView listView) {
        if (mAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = mAdapter.getCount(); i < len; i++) {
            // Each row is built fresh without a recycled view, so the cost grows with the row
            // count.
            View listItem = mAdapter.getView(i, null, listView);
            // A spec of 1 has zero mode bits, which means UNSPECIFIED, so each row reports its
            // natural height.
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
