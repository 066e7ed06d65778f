package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;


import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.d;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QRcodeTest {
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
    public void showsTheMembersQrCodeSavesItAndSharesItToMoments() {
        QRcodeActivity page = Robolectric.buildActivity(QRcodeActivity_.class,
                new Intent(Intent.ACTION_VIEW).setClass(RuntimeEnvironment.getApplication(), QRcodeActivity_.class)).setup().get();
        assertEquals("我是小满,我在邀请小伙伴加入乐省省", page.tipsText.getText().toString());
        Backend.await(() -> shadowOf(page.qrCodeView.getDrawable()).getCreatedFromResId() != R.mipmap.erweima_zanweitu);

        File saved = new File(Environment.getExternalStorageDirectory().getPath() + "/lss_qr.jpg");
        page.findViewById(R.id.qr_xz).performClick();
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下载成功" + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);

        page.findViewById(R.id.qr_wxpyq).performClick();
        SendMessageToWX.Req moments = (SendMessageToWX.Req) d.lastReq;
        assertEquals(1, moments.scene);
        assertTrue(moments.message.mediaObject instanceof WXImageObject);
    }
}
