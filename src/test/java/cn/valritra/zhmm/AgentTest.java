package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.valritra.dt.ShareWebViewActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AgentTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Signs in and opens My invites from the personal tab, as a user does. */
    private static MyAgentActivity openMyInvites(String userid, String password) {
        Intent main = shadowOf(Backend.signIn(userid, password)).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity_.class, main).setup().get();
        home.findViewById(R.id.layout_t4).performClick();
        ShadowLooper.idleMainLooper();
        View entry = home.findViewById(R.id.personal_agent);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        return start(MyAgentActivity_.class, shadowOf(home).getNextStartedActivity());
    }

    /** Starts a screen and lets the half second pass after which My invites loads its list. */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String next(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void myInvitesListsInviteesAndOpensTheInvitePage() {
        MyAgentActivity activity = openMyInvites("13800000001", "abc123");
        Backend.await(() -> activity.adapter.getCount() > 0);
        assertEquals("1", activity.agentCountText.getText().toString());
        assertEquals("5.60", activity.totalCommissionText.getText().toString());
        View row = activity.adapter.getView(0, null, activity.listView.getRefreshableView());
        assertEquals("小北", text(row, R.id.item_nickname));
        assertEquals("2016-04-02", text(row, R.id.item_time));
        assertEquals("￥5.60", text(row, R.id.item_money));

        activity.findViewById(R.id.fenxian_btn).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareWebViewActivity_.class.getName(), share.getComponent().getClassName());
        assertEquals("http://api.shop.example/dt/web/yqz.htm?memberid=1001", share.getStringExtra("url"));
        assertEquals(AgentDetailActivity_.class.getName(), next(activity, R.id.ll_agent_right));
    }

    @Test
    public void forAnAgentTheRightButtonOpensTheRanking() {
        MyAgentActivity agent = openMyInvites("13800000002", "abc456");
        Backend.await(() -> agent.adapter.getCount() > 0);
        assertEquals("2", agent.agentCountText.getText().toString());
        assertEquals("42.50", agent.totalCommissionText.getText().toString());
        assertEquals(AgentRankingActivity_.class.getName(), next(agent, R.id.ll_agent_right));
    }

    @Test
    public void agentPerformanceAndRankingShowTheInviteesFigures() {
        Backend.signIn("13800000002", "abc456");
        AgentDetailActivity detail = start(AgentDetailActivity_.class, null);
        Backend.await(() -> detail.rankingList.getAdapter() != null);
        ListView list = detail.rankingList;
        String[][] joined = {{"阿杰", "2016-04-10"}, {"小满", "2016-03-05"}, {"微信用户", "2016-04-18"}};
        assertEquals(joined.length, list.getAdapter().getCount());
        for (int i = 0; i < joined.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(joined[i][0], text(row, R.id.nickname));
            assertEquals(joined[i][1], text(row, R.id.agenttime));
        }

        AgentRankingActivity ranking = start(AgentRankingActivity_.class, null);
        Backend.await(() -> ranking.secondaryList.getAdapter() != null);
        String[][] months = {{"2016-04", "2", "￥30.00"}, {"2016-03", "1", "￥12.50"}, {"合计", "3", "￥42.50"}};
        assertEquals(months.length, ranking.primaryList.getAdapter().getCount());
        ShadowLooper.idleMainLooper();
        assertEquals(months.length, ranking.primaryList.getChildCount()); // every month row is laid out
        for (int i = 0; i < months.length; i++) {
            View row = ranking.primaryList.getAdapter().getView(i, null, ranking.primaryList);
            assertEquals(months[i][0], text(row, R.id.data1_ddail));
            assertEquals(months[i][1], text(row, R.id.data1_num));
            assertEquals(months[i][2], text(row, R.id.data1_money));
        }
        String[][] ranks = {{"阿杰", "￥30.00"}, {"小满", "￥12.50"}, {"微信用户", "￥0.00"}};
        assertEquals(ranks.length, ranking.secondaryList.getAdapter().getCount());
        for (int i = 0; i < ranks.length; i++) {
            View row = ranking.secondaryList.getAdapter().getView(i, null, ranking.secondaryList);
            assertEquals(ranks[i][0], text(row, R.id.data2_name));
            assertEquals(ranks[i][1], text(row, R.id.data2_money));
        }
    }

    @Test
    public void aMemberWithNoInviteesSeesTheEmptyView() {
        Backend.signIn("13800000004", "abc789");
        MyAgentActivity activity = start(MyAgentActivity_.class, null);
        Backend.await(() -> activity.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("0", activity.agentCountText.getText().toString());
        assertEquals(0, activity.adapter.getCount());
    }
}
