package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavingsRankingTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void rankingShowsTheTopThreeTheListAndOwnRankAndShares() {
        Backend.signIn("13800000001", "abc123");
        RankingActivity activity = Robolectric.buildActivity(RankingActivity_.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        Backend.await(() -> activity.myRankText.getText().length() > 0);
        assertEquals("我的排名: 4", activity.myRankText.getText().toString());
        assertEquals("￥ 55.70", activity.myMoneyText.getText().toString());
        assertEquals("省钱达人", activity.no1NameText.getText().toString());
        assertEquals("￥268.00", activity.no1MoneyText.getText().toString());
        assertEquals("精打细算", activity.no2NameText.getText().toString());
        assertEquals("会过日子", activity.no3NameText.getText().toString());
        assertEquals(Backend.server.data.getAsJsonArray("users").size() - 3, activity.rankingList.getAdapter().getCount());
        View fourth = activity.rankingList.getAdapter().getView(0, null, null);
        assertEquals("4", WalletTest.text(fourth, R.id.item_rank));
        assertEquals("小满", WalletTest.text(fourth, R.id.item_name));
        assertEquals("￥55.70", WalletTest.text(fourth, R.id.item_money));

        activity.searchButton.performClick();
        Backend.await(() -> activity.sharePopup != null && activity.sharePopup.isShowing());
    }
}
