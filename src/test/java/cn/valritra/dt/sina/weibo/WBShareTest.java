package cn.valritra.dt.sina.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.event.RewardEvent;
import cn.valritra.zhmm.Backend;

import com.google.gson.JsonObject;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WBShareTest {
    public static class Rewards {
        final List<RewardEvent> events = new ArrayList<RewardEvent>();

        public void onEvent(RewardEvent event) {
            events.add(event);
        }
    }

    private final Rewards rewards = new Rewards();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.signIn("13800000001", "abc123");
        EventBus.getDefault().register(rewards);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(rewards);
        Backend.stop();
    }

    @Test
    public void successfulShareRecordsTheRewardAndPostsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WBShareActivity.shareToWeibo(1, activity, MainApplication.getInstance().weiboShareApi, "P101", "纯棉短袖T恤",
                "main.d.shop.example/qd/?openiid=AAHd5dTaAbC1", "领券再省20元 ", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                "/files/placeholder.png");
        BaseResponse ok = new BaseResponse();
        ok.errCode = 0;
        ok.transaction = WeiboShareSDK.lastRequest.transaction;
        WeiboShareSDK.setResponse(ok);

        WBShareActivity callback = Robolectric.buildActivity(WBShareActivity.class, new Intent()).setup().get();
        assertTrue(callback.isFinishing());
        assertEquals("分享成功", Backend.toast());
        Backend.await(() -> rewards.events.size() == 1);
        Field amount = RewardEvent.class.getDeclaredField("amount");
        amount.setAccessible(true);
        assertEquals(0.5f, amount.getFloat(rewards.events.get(0)), 0.001f);
        JsonObject record = Backend.server.data.getAsJsonArray("sharerecords").get(0).getAsJsonObject();
        assertEquals("sina", record.get("shareto").getAsString());
        assertEquals("P101", record.get("itemid").getAsString());
    }
}
