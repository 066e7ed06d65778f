package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import cn.valritra.zhmm.vo.Order;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchOrderTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("13800000001", "abc123");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static SearchOrderActivity open(Intent intent) {
        return Robolectric.buildActivity(SearchOrderActivity_.class, intent).setup().get();
    }

    private static List<String> found(SearchOrderActivity activity) {
        List<String> nos = new ArrayList<String>();
        for (Order order : OrderScreens.items(activity.listView.getRefreshableView(), Order.class)) {
            nos.add(order.orderno);
        }
        return nos;
    }

    @Test
    public void findsByKeywordAndByTheOrderNumberOfAnIncomeRow() {
        SearchOrderActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SearchOrderActivity_.class));
        activity.searchEdit.setText("耳机");
        activity.findViewById(R.id.btn_search).performClick();
        Backend.await(() -> !found(activity).isEmpty());
        assertEquals(Arrays.asList("TM20240506002"), found(activity));

        // as an income row opens it
        SearchOrderActivity byNumber = open(new Intent(RuntimeEnvironment.getApplication(), SearchOrderActivity_.class)
                .putExtra("keyword", "TB20240505001"));
        assertEquals("TB20240505001", byNumber.searchEdit.getText().toString());
        Backend.await(() -> !found(byNumber).isEmpty());
        assertEquals(Arrays.asList("TB20240505001"), found(byNumber));
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyView() {
        SearchOrderActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SearchOrderActivity_.class)
                .putExtra("keyword", "TB20240505001"));
        Backend.await(() -> !found(activity).isEmpty());
        activity.searchEdit.setText("T20240301001"); // another member's order
        activity.findViewById(R.id.btn_search).performClick();
        Backend.await(() -> activity.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, found(activity).size());
    }
}
