package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ListView;

import cn.valritra.dt.util.AppSettings;
import cn.valritra.zhmm.vo.Order;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
public class MyOrderTest {
    private MyOrderActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("13800000001", "abc123");
        // as PersonalFragment opens it, with the count of orders that have a red packet
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity_.class);
        intent.putExtra("ordercnt", "5");
        intent.putExtra("orderbonuscnt", "1");
        activity = Robolectric.buildActivity(MyOrderActivity_.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The order list of a tab, once loaded. */
    private ListView tab(int index) {
        activity.viewPager.setCurrentItem(index);
        Backend.await(() -> page(index).getView() != null);
        ListView list = ((PullToRefreshListView) page(index).getView().findViewById(R.id.listview)).getRefreshableView();
        Backend.await(() -> !orderNos(list).isEmpty());
        return list;
    }

    private android.support.v4.app.Fragment page(int index) {
        return ((FragmentPagerAdapter) activity.viewPager.getAdapter()).getItem(index);
    }

    private static List<String> orderNos(ListView list) {
        List<String> nos = new ArrayList<String>();
        for (Order order : OrderScreens.items(list, Order.class)) {
            nos.add(order.orderno);
        }
        return nos;
    }

    private static View click(ListView list, String orderno, int button) {
        View view = OrderScreens.row(list, R.id.tv_lable, "订单号：" + orderno).findViewById(button);
        view.performClick();
        return view;
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static JsonObject seeded(String orderno) {
        for (JsonElement order : Backend.server.data.getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("orderno").getAsString().equals(orderno)) {
                return order.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void eachTabListsTheMembersOrdersOfItsStatus() {
        assertEquals(Arrays.asList("TB20240508001", "TM20240507001", "TB20240505001", "TB20240504002", "TM20240506002"), orderNos(tab(0)));
        assertEquals(Arrays.asList("TB20240508001"), orderNos(tab(1)));
        assertEquals(Arrays.asList("TM20240507001"), orderNos(tab(2)));
        assertEquals(Arrays.asList("TB20240505001", "TB20240504002"), orderNos(tab(3)));
        assertEquals(Arrays.asList("TM20240506002"), orderNos(tab(4)));
    }

    @Test
    public void rowsAndTitleBarLeadOn() {
        click(tab(3), "TB20240505001", R.id.tv_btn);
        Intent similar = started();
        assertEquals(ProListFaxianActivity_.class.getName(), similar.getComponent().getClassName());
        assertEquals("手机支架", similar.getStringExtra("title"));

        click(tab(4), "TM20240506002", R.id.tv_del_sd_btn);
        Intent share = started();
        assertEquals(OrderShareActivity_.class.getName(), share.getComponent().getClassName());
        assertEquals("TM20240506002", share.getStringExtra("orderno"));

        AppSettings.getInstance(activity).setTaobaoUser(true);
        click(tab(1), "TB20240508001", R.id.tv_btn);
        assertTrue(((AlibcPage) AlibcTrade.lastPage).url.endsWith("odetail.html?bizOrderId=TB20240508001"));

        activity.hbImage.performClick();
        assertEquals(MyHBListActivity_.class.getName(), started().getComponent().getClassName());
        activity.findViewById(R.id.search_btn).performClick();
        assertEquals(SearchOrderActivity_.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void deleteHidesAClosedOrder() {
        ListView closed = tab(3);
        click(closed, "TB20240505001", R.id.tv_del_sd_btn);
        Backend.await(() -> seeded("TB20240505001").has("hidden") && orderNos(closed).size() == 1);
        assertEquals(Arrays.asList("TB20240504002"), orderNos(closed));
    }

    @Test
    public void anOrderHiddenTwiceIsHiddenOnceAndItsNeighbourStays() {
        ListView closed = tab(3);
        View delete = click(closed, "TB20240505001", R.id.tv_del_sd_btn);
        delete.performClick();
        Backend.await(() -> "订单不存在或已删除".equals(Backend.toast()));
        assertEquals(Arrays.asList("TB20240504002"), orderNos(closed));
        assertTrue(seeded("TB20240505001").has("hidden"));
        assertFalse(seeded("TB20240504002").has("hidden"));
    }
}
