package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import cn.valritra.zhmm.vo.HBVo;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.d;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyHBListTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
        d.lastReq = null;
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void listsTheMembersRedPacketsAndARowSharesItToMoments() {
        Backend.signIn("13800000002", "abc456");
        // as the red-packet icon of the orders screen opens it
        MyHBListActivity activity = Robolectric.buildActivity(MyHBListActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), MyHBListActivity_.class)).setup().get();
        ListView list = activity.listView.getRefreshableView();
        Backend.await(() -> !OrderScreens.items(list, HBVo.class).isEmpty());
        List<HBVo> packets = OrderScreens.items(list, HBVo.class);
        assertEquals(1, packets.size());
        assertEquals("T20240301001", packets.get(0).orderno);
        assertEquals("1.00", packets.get(0).bonus);

        list.performItemClick(list.getChildAt(1), 1, 1);
        Backend.await(() -> d.lastReq != null);
        SendMessageToWX.Req req = (SendMessageToWX.Req) d.lastReq;
        assertEquals(1, req.scene);
        assertEquals("送你一个购物红包", req.message.title);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("&orderno=T20240301001&type=1"));
    }
}
