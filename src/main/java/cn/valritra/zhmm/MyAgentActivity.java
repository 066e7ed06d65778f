/*
 * Shows the signed-in user's invitation list, the invite count and the total commission, loaded
 * page by page from /dt/finance/invitelist into a pull-to-refresh list. MyAgentActivity_ binds the
 * view fields and then calls initViews. initViews wires the right-hand button, puts an adapter
 * over the agents list and posts a delayed refresh call. Each pull calls loadAgentList, and its
 * success handler passes the JSON to parseAgentList, which moves pageIndex forward and appends
 * rows. Pause and resume report page end and start to the Umeng analytics agent.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.ShareWebViewActivity_;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.Agent;
import cn.valritra.zhmm.util.PullRefresh;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAgentActivity extends BaseActivity {

    private MyAgentActivity activity;
    protected TextView titleText;
    protected LinearLayout rightLayout;
    protected TextView agentButton;
    protected TextView incomeBalanceText;
    protected TextView agentCountText;
    protected TextView totalCommissionText;
    public PullToRefreshListView listView;
    protected AgentAdapter adapter;
    AppSettings sessionManager;
    public View emptyView;
    private final String pageName = "MyAgentPage";

    /**
     * 返回主页，关闭当前窗口
     */
    void returnToMain() {
        // The current screen is finished before MainActivity_ is started, and the exit uses the
        // right-push animation pair.
        activity.finish();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, MainActivity_.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 邀请好友
     */
    void openInviteShare() {
        // The active user's member id is appended to the share URL as the memberid query value;
        // ShareWebViewActivity_ gets it through the "url" and "title" extras.
        ActiveUserInfo user = MainApplication.getInstance().loadActiveUser();
        Intent share = new Intent(activity, ShareWebViewActivity_.class);
        share.putExtra("url", "http://api.shop.example/dt/web/yqz.htm?memberid=" + user.getMemberid());
        share.putExtra("title", "邀请赚");
        startActivity(share);
        // The left-push animation is applied only when SDK_INT is at least 5.
        if (Build.VERSION.SDK_INT >= 5) {
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so the anonymous listeners and the adapter can reach this activity as a
        // Context.
        activity = MyAgentActivity.this;
        sessionManager = AppSettings.getInstance(activity);
    }

    protected void initViews() {

        titleText.setText("我的邀请");
        // Both branches make agentButton visible; they differ only in the click target: an agent
        // value of 0 opens AgentDetailActivity_, and any other value opens AgentRankingActivity_.
        if (sessionManager.getAgent() == 0) {
            agentButton.setVisibility(View.VISIBLE);
            rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(activity, AgentDetailActivity_.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        } else {
            agentButton.setVisibility(View.VISIBLE);
            rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(activity, AgentRankingActivity_.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        }
        // The list starts with pull-down only; parseAgentList switches it to BOTH once a non-empty
        // page arrives.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The adapter keeps a reference to this same agents list, so rows added by parseAgentList
        // show up after notifyDataSetChanged.
        adapter = new AgentAdapter(agents);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the next parseAgentList clear the old rows before adding
                // the first page.
                pageIndex = 1;
                loadAgentList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the current pageIndex, which the last successful non-empty
                // parse has already moved forward.
                loadAgentList();
            }
        });
        // Posted on a new Handler, so PullRefresh.setRefreshing runs 500 ms later on the thread
        // that called initViews.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PullRefresh.setRefreshing(listView);

            }

        }, 500);
    }

    /**
     * Presents the agents list one row per entry, using each entry's position as its id.
     */
    public class AgentAdapter extends BaseAdapter {

        private ArrayList<Agent> agents;

        AgentAdapter(ArrayList<Agent> agentslist) {
            agents = agentslist;
        }

        @Override
        public int getCount() {
            return agents.size();
        }

        @Override
        public Object getItem(int position) {

            return agents.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AgentViewHolder holder = null;
            // New rows are inflated once and keep their three TextViews in an AgentViewHolder tag;
            // recycled rows reuse the tagged holder, so findViewById is not repeated.
            if (convertView == null) {
                holder = new AgentViewHolder();
                convertView = View.inflate(activity, R.layout.app_activity_agent_item, null);

                holder.timeText = (TextView) convertView.findViewById(R.id.item_time);
                holder.moneyText = (TextView) convertView.findViewById(R.id.item_money);
                holder.nicknameText = (TextView) convertView.findViewById(R.id.item_nickname);
                convertView.setTag(holder);

            } else {
                holder = (AgentViewHolder) convertView.getTag();
            }
            Agent agent = agents.get(position);
            if (agent != null) {
                // Values become text through string concatenation; the commission gets a ￥ prefix.
                holder.timeText.setText("" + agent.stattime);
                holder.moneyText.setText("￥" + agent.agentcommission);
                holder.nicknameText.setText("" + agent.nickname);
            }
            return convertView;
        }
    }

    public static class AgentViewHolder {
        TextView timeText;
        TextView moneyText;
        TextView nicknameText;
    }

    private List<String> pageTitles = new ArrayList<String>();

    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected void onDestroy() {
        ActivityHelper.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(pageName);
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    /**
     * This list is shared with AgentAdapter and is changed only in parseAgentList.
     */
    private ArrayList<Agent> agents = new ArrayList<Agent>();

    /**
     * 1-based number of the next page to request; pageSize is sent as the request's page size and
     * is compared against each page's row count.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Clears the rows on page 1, parses the "data" string into Agent items and sets the count and
     * commission texts. A missing key throws JSONException to the caller. Example: with pageIndex
     * 1 and 10 rows returned, the list is cleared, 10 rows are added, the mode becomes BOTH and
     * pageIndex becomes 2. If the next pull-up then returns 0 rows, the mode drops back to
     * PULL_FROM_START, pageIndex stays 2 and the empty view stays hidden.
     */
    private void parseAgentList(JSONObject response, boolean wrapData) throws JSONException {

        if (pageIndex == 1) {
            agents.clear();
        }
        ArrayList<Agent> list = JsonUtil
                .parseList(wrapData ? response.getString("data") : response.getString("data"), Agent[].class);
        agentCountText.setText(response.getString("agentcount"));
        totalCommissionText.setText(response.getString("totalagentcom"));
        // Every branch of this non-empty case sets the mode to BOTH, so pull-up stays available
        // after any non-empty page.
        if (list.size() > 0) {
            if (pageIndex == 1) {
                if (list.size() == pageSize) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } else {
                // 不是第一页
                if (list.size() < pageSize) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
            if (list.size() > 0) {
                pageIndex++;
                agents.addAll(list);
            }
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // The empty view is shown only when the first page has no rows; an empty later page
            // leaves the existing rows in view.
            if (pageIndex == 1) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadAgentList() {
        // Without a network, only a toast is shown and no request is sent.
        if (!sessionManager.checkNetworkAvailable()) {
            UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("pageindex", pageIndex);
        params.put("pagesize", pageSize);
        params.put("status", 2);
        ApiClient.getInstance().get("/dt/finance/invitelist", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The refresh indicator is stopped before parsing, so it ends even when parsing
                // throws.
                listView.onRefreshComplete();
                try {
                    parseAgentList(response, false);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                listView.onRefreshComplete();
                UiUtils.makeCustomToast(activity, error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
