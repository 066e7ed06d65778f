package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valritra.dt.WebViewActivity_;
import cn.valritra.dt.fragment.income.IncomeList2Fragment;
import cn.valritra.dt.fragment.income.IncomeListFragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The wallet as the personal tab opens it. */
    static MyIncomeActivity openWallet(Intent intent) {
        return Robolectric.buildActivity(MyIncomeActivity_.class, intent).setup().get();
    }

    static ListAdapter listOf(Fragment fragment) {
        ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.listview)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static Fragment tab(MyIncomeActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    @Test
    public void walletShowsBalanceRecordsAndTheDaysAndLeadsOn() {
        Backend.signIn("13800000001", "abc123");
        MyIncomeActivity activity = openWallet(new Intent(Intent.ACTION_VIEW));
        Backend.await(() -> activity.balanceView.getText().length() > 0);
        assertEquals("钱包余额￥20.70", activity.balanceView.getText().toString());
        assertEquals("55.70", activity.totalCommissionView.getText().toString());

        // detail tab: income records, newest first; an order's row opens the order search
        Fragment detail = tab(activity, IncomeListFragment.class);
        Backend.await(() -> listOf(detail) != null && listOf(detail).getCount() >= 5);
        ListAdapter rows = listOf(detail);
        View first = rows.getView(0, null, null);
        assertEquals("订单号：TM20240506002", text(first, R.id.title));
        assertEquals("+18.80", text(first, R.id.price));
        first.findViewById(R.id.ll_item).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchOrderActivity_.class.getName(), search.getComponent().getClassName());
        assertEquals("TM20240506002", search.getStringExtra("keyword"));

        // by-date tab: one row a day, the member's and the agent reward summed
        Fragment byDate = tab(activity, IncomeList2Fragment.class);
        Backend.await(() -> listOf(byDate) != null && listOf(byDate).getCount() >= 4);
        View day = listOf(byDate).getView(1, null, null);
        assertEquals("2024-05-05", text(day, R.id.date));
        assertEquals("推广奖励-3.00  代理奖励2.40", text(day, R.id.title));
        assertEquals("-0.60", text(day, R.id.price));

        // ranking
        activity.withdrawButton.performClick();
        assertEquals(RankingActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineTheIncomeRecordsComeFromTheLastFirstPage() {
        Backend.signIn("13800000001", "abc123");
        MyIncomeActivity online = openWallet(new Intent(Intent.ACTION_VIEW));
        Backend.await(() -> listOf(tab(online, IncomeListFragment.class)) != null
                && listOf(tab(online, IncomeListFragment.class)).getCount() >= 5);
        int records = listOf(tab(online, IncomeListFragment.class)).getCount();

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        MyIncomeActivity offline = openWallet(new Intent(Intent.ACTION_VIEW));
        ListAdapter rows = listOf(tab(offline, IncomeListFragment.class));
        assertEquals(records, rows.getCount());
        assertEquals("订单号：TM20240506002", text(rows.getView(0, null, null), R.id.title));
    }

    @Test
    public void menuLeadsToWithdrawalOrToAddingAnAccountAndToPoints() {
        Backend.signIn("13800000001", "abc123");
        MyIncomeActivity activity = openWallet(new Intent(Intent.ACTION_VIEW));
        activity.anchorView.performClick();
        PopupWindow menu = latestPopup();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.btn_my_shoucang).performClick();
        assertEquals(PayApplyActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.anchorView.performClick();
        latestPopup().getContentView().findViewById(R.id.btn_my_zuji).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult points = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebViewActivity_.class.getName(), points.intent.getComponent().getClassName());
        assertEquals(109, points.requestCode);
        assertEquals("zhubi", points.intent.getStringExtra("notify_type"));

        // a member with no payout account is sent to add one first
        Backend.signIn("13800000005", "abc135");
        MyIncomeActivity other = openWallet(new Intent(Intent.ACTION_VIEW));
        other.anchorView.performClick();
        latestPopup().getContentView().findViewById(R.id.btn_my_shoucang).performClick();
        assertEquals(AddBankActivity_.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void redPacketNoticeShowsTheAmount() {
        Backend.signIn("13800000001", "abc123");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("notifyhb", 1);
        intent.putExtra("ba", "5.00");
        MyIncomeActivity activity = openWallet(intent);
        ShadowLooper.idleMainLooper();
        DialogFragment notice = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("HbNotifyDialogFragment");
        assertEquals("5.00", ((TextView) notice.getDialog().findViewById(R.id.amount_tv)).getText().toString());
    }
}
