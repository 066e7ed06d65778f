package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.valritra.zhmm.views.NotifyDialog;
import cn.valritra.zhmm.vo.OrderChild;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.d;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderNoticeTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("13800000001", "abc123");
        OrderScreens.foreground(true);
        d.lastReq = null;
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Opens the orders screen the way the order push's notification does, with its notice shown. */
    private static MyOrderActivity openedFromPush(int oType) {
        OrderScreens.push(OrderScreens.orderPush(oType));
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity_.class, OrderScreens.notified(10)).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NotifyDialog && notice.isShowing());
        return orders;
    }

    private static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void aRebateNoticeLeadsToTheRedPacketShare() {
        MyOrderActivity orders = openedFromPush(3);
        assertEquals("返利成功", text(R.id.tv_notify_title));
        assertEquals("再拿￥2.00", text(R.id.tv_notify_confirm));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_notify_confirm).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent hb = shadowOf(orders).getNextStartedActivity();
        assertEquals(HBShareActivity_.class.getName(), hb.getComponent().getClassName());

        HBShareActivity share = Robolectric.buildActivity(HBShareActivity_.class, hb).setup().get();
        Backend.await(() -> "送你一个购物红包".equals(share.shareTitleText.getText().toString()));
        share.findViewById(R.id.btn_share).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) d.lastReq;
        assertEquals(1, req.scene);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("&orderno=TM20240506002&type=1"));
    }

    @Test
    public void aPaymentNoticeLeadsToTheOrderShareCard() {
        MyOrderActivity orders = openedFromPush(1);
        assertEquals("付款成功", text(R.id.tv_notify_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_notify_sd).performClick();
        Intent card = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderShareActivity_.class.getName(), card.getComponent().getClassName());
        assertEquals("TM20240506002", card.getStringExtra("orderno"));
        assertEquals("AAH5", ((OrderChild) card.getSerializableExtra("order")).openiid);
    }
}
