package cn.valritra.dt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.Backend;
import cn.valritra.zhmm.QRcodeActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.vo.Item;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.d;
import com.tencent.tauth.Tencent;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePopupWindowTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("13800000001", "abc123");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void targetsShareTheLinkThroughWeChatAndQqCopyItAndOpenTheQrCode() {
        Item item = SingleProductTest.product("P101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleProductActivity_.class)
                .putExtra("item", item).putExtra("areaid", "A2").putExtra("title", "今日一券");
        SingleProductActivity page = Robolectric.buildActivity(SingleProductActivity_.class, intent).setup().get();
        page.shareButton.performClick();
        String link = "http://main.d.shop.example/qd/?openiid=" + item.openiid;
        File thumbnail = new File(Environment.getExternalStorageDirectory() + "/DCIM/camera/zhmm_temp.jpg");
        thumbnail.getParentFile().mkdirs();

        ShareSheet.tap(page.sharePopup, ShareSheet.WEIXIN);
        SendMessageToWX.Req chat = (SendMessageToWX.Req) d.lastReq;
        assertEquals(0, chat.scene);
        assertEquals(link, ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
        assertEquals("点击领取 ￥20 天猫券", chat.message.title);
        assertNotNull(chat.message.thumbData);
        Backend.await(() -> thumbnail.length() > 0); // the thumbnail, downloaded to the camera folder
        assertEquals("weixin", MainApplication.getInstance().pendingRequests.get(chat.transaction).optString("shareto"));

        // an image that can't be had now gives the logo, not the file that the last share left
        Backend.server.files.remove("placeholder.png");
        ShareSheet.tap(page.sharePopup, ShareSheet.WEIXIN);
        byte[] logo = UiUtils.compressToJpeg(BitmapFactory.decodeResource(page.getResources(), R.mipmap.logo_share), true);
        assertArrayEquals(logo, ((SendMessageToWX.Req) d.lastReq).message.thumbData);

        ShareSheet.tap(page.sharePopup, ShareSheet.MOMENTS);
        assertEquals(1, ((SendMessageToWX.Req) d.lastReq).scene);

        ShareSheet.tap(page.sharePopup, ShareSheet.QQ);
        assertEquals(link, Tencent.lastShareParams.getString("targetUrl"));
        assertEquals(item.imageurl, Tencent.lastShareParams.getString("imageUrl"));
        ShareSheet.tap(page.sharePopup, ShareSheet.QZONE);
        assertEquals(item.imageurl, Tencent.lastShareParams.getStringArrayList("imageUrl").get(0));

        assertEquals(link, ShareSheet.copiedLink(page.sharePopup));
        assertEquals("链接复制成功！", Backend.toast());

        ShareSheet.tap(page.sharePopup, ShareSheet.SAOMA);
        assertEquals(QRcodeActivity_.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
