package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.valritra.dt.WebViewActivity_;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.zhmm.vo.NotifyVo;
import cn.valritra.zhmm.vo.Zhuanqu;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("13800000001", "abc123");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static Intent opens(int id, Class<?> screen) {
        Intent intent = OrderScreens.notified(id);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The app's last in-package broadcast of that flag (PushReceiver tells the running app). */
    private static Intent told(String flag) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("cn.valritra.zhmm.RECEIVER_LOGOUT".equals(sent.get(i).getAction())
                    && flag.equals(sent.get(i).getStringExtra("broadcastflag"))) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void eachPayloadTypePostsANotificationOpeningItsScreen() {
        OrderScreens.foreground(false);
        OrderScreens.push("{\"pType\":1,\"oType\":3,\"oTitle\":\"您有新订单\"}");
        assertEquals(3, opens(10, MyOrderActivity_.class).getIntExtra("currpage", 0));

        OrderScreens.push("{\"pType\":4,\"oType\":2,\"ba\":\"5.00\",\"iTitle\":\"红包\"}");
        Intent hb = opens(10, MainActivity_.class);
        assertEquals(1, hb.getIntExtra("notifyhb", 0));
        assertEquals("5.00", hb.getStringExtra("ba"));
        assertNull(told("hbnotify"));

        OrderScreens.push(OrderScreens.orderPush(1));
        Intent order = opens(10, MainActivity_.class);
        assertEquals("neworder", order.getStringExtra("notify_type"));
        assertEquals("TM20240506002", ((NotifyVo) order.getSerializableExtra("NotifyVo")).orderInfo.orderno);
        assertNull(told("notify"));

        OrderScreens.push("{\"pType\":5,\"oType\":4,\"ba\":\"3.00\"}");
        assertEquals(2, opens(10, MyIncomeActivity_.class).getIntExtra("notifyhb", 0));

        for (int pType = 2; pType <= 3; pType++) {
            OrderScreens.push("{\"pType\":" + pType + ",\"oType\":0,\"oTitle\":\"新消息\",\"oLinkurl\":\"http://msg.example/" + pType + "\"}");
            Intent info = opens(11, WebViewActivity_.class);
            assertEquals("newinfo", info.getStringExtra("notify_type"));
            assertEquals("http://msg.example/" + pType, info.getStringExtra("url"));
        }

        OrderScreens.push("{\"pType\":6,\"oType\":1,\"zhuanqu\":{\"areaid\":\"A1\",\"areaname\":\"九块九\"}}");
        Intent zone = opens(10, MainActivity_.class);
        assertEquals("1", zone.getStringExtra("producttype"));
        assertEquals("A1", ((Zhuanqu) zone.getSerializableExtra("zhuanqu")).areaid);
        OrderScreens.push("{\"pType\":6,\"oType\":2,\"url\":\"http://item.example/9\"}");
        Intent product = opens(10, MainActivity_.class);
        assertEquals("2", product.getStringExtra("producttype"));
        assertEquals("http://item.example/9", product.getStringExtra("url"));

        OrderScreens.foreground(true);
        OrderScreens.push("{\"pType\":4,\"oType\":2,\"ba\":\"5.00\"}");
        assertEquals(1, opens(10, MyIncomeActivity_.class).getIntExtra("notifyhb", 0));
        assertEquals("5.00", told("hbnotify").getStringExtra("ba"));

        OrderScreens.push(OrderScreens.orderPush(3));
        assertEquals(1, opens(10, MyOrderActivity_.class).getIntExtra("flag", 0));
        Intent notify = told("notify");
        assertEquals("TM20240506002", notify.getStringExtra("oid"));
        assertEquals(3, notify.getIntExtra("type", 0));
    }

    @Test
    public void theClientIdIsSentToTheServerAndStored() {
        OrderScreens.push(10002, "clientid", "c0ffee42");
        Backend.await(() -> "c0ffee42".equals(AppSettings.getInstance(RuntimeEnvironment.getApplication())
                .getOrCreateString("clientid", "")));
        assertEquals("c0ffee42", Backend.server.user("memberid", "1001").get("clientid").getAsString());
    }
}
