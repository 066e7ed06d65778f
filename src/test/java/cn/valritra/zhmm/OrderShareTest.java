package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.valritra.dt.MainApplication;
import cn.valritra.zhmm.vo.OrderChild;
import cn.valritra.zhmm.wxapi.WXEntryActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.b;
import com.tencent.mm.sdk.openapi.d;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderShareTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("13800000001", "abc123");
        d.lastReq = null;
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static JsonObject seeded(String orderno) {
        for (JsonElement order : Backend.server.data.getAsJsonArray("orders")) {
            if (order.getAsJsonObject().get("orderno").getAsString().equals(orderno)) {
                return order.getAsJsonObject();
            }
        }
        throw new AssertionError(orderno);
    }

    /** WeChat hands its answer to a share (type 2) to the app's callback screen. */
    private static WXEntryActivity weChatAnswers(int errCode) {
        b resp = new b() {
            @Override
            public int a() {
                return 2;
            }
        };
        resp.a = errCode;
        d.setResponse(resp);
        return Robolectric.buildActivity(WXEntryActivity.class).setup().get();
    }

    @Test
    public void theCardWithTheServersQrCodeGoesToMomentsAndTheAnsweredShareIsReported() {
        OrderChild item = new OrderChild();
        JsonObject seededItem = seeded("TM20240506002").getAsJsonArray("detail").get(0).getAsJsonObject();
        item.openiid = seededItem.get("openiid").getAsString();
        item.title = seededItem.get("title").getAsString();
        item.commission = "18.80";
        item.orderamount = "188.00";
        // as the row's "晒单" opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderShareActivity_.class)
                .putExtra("advName", "天猫").putExtra("orderno", "TM20240506002").putExtra("order", item);
        OrderShareActivity activity = Robolectric.buildActivity(OrderShareActivity_.class, intent).setup().get();
        assertEquals("来自 小满 的晒单", activity.nickname.getText().toString());
        Backend.await(() -> d.lastReq != null);
        SendMessageToWX.Req req = (SendMessageToWX.Req) d.lastReq;
        assertEquals(1, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertEquals("TM20240506002", MainApplication.getInstance().getToken());

        WXEntryActivity entry = weChatAnswers(0);
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(MyOrderActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("currpage", 0));
        Backend.await(() -> "晒单成功".equals(Backend.toast()));
        assertTrue(seeded("TM20240506002").has("shared"));
        assertEquals("", MainApplication.getInstance().getToken());
    }

    @Test
    public void aCancelledOrderShareGoesHome() {
        // as OrderShareActivity leaves it when it sends the card
        MainApplication.getInstance().setShortcutCreated(true);
        MainApplication.getInstance().setToken("TM20240506002");
        WXEntryActivity entry = weChatAnswers(-2);
        assertEquals(MainActivity_.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MainApplication.getInstance().isShortcutCreated());
        assertTrue(entry.isFinishing());
    }
}
