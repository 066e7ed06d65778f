package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.MyAccountInfoActivity_;
import cn.valritra.dt.event.Priority;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.zhmm.views.VersionDialog;

import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** Takes the events the settings screen posts. */
    public static class Events {
        final List<Integer> priorities = new ArrayList<Integer>();

        public void onEvent(Priority event) {
            priorities.add(ReflectionHelpers.<Integer>getField(event, "value"));
        }
    }

    private SettingActivity settings;
    private JsonObject member;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        shadowOf(Backend.signIn("13800000001", "abc123")).getNextStartedActivity();
        member = Backend.server.user("memberid", "1001");
        // opened from the personal tab
        settings = Robolectric.buildActivity(SettingActivity_.class, new Intent(Intent.ACTION_VIEW)).setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void switchesChangeTheMembersSettingsOnTheServerAndTellTheOtherScreens() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            settings.orderPushSwitch.performClick();
            Backend.await(() -> member.get("orderpushswitch").getAsInt() == 1);
            settings.commissionSwitch.performClick();
            Backend.await(() -> member.get("profitswitch").getAsInt() == 1);
            settings.commissionSwitch.performClick();
            Backend.await(() -> member.get("profitswitch").getAsInt() == 0);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertEquals(1, MainApplication.getInstance().loadActiveUser().getOrderpushswitch());
        assertEquals(0, MainApplication.getInstance().loadActiveUser().getProfitswitch());
        assertEquals(Arrays.asList(1, 2), events.priorities);
    }

    @Test
    public void checkUpdateSaysLatestOrOffersTheNewerVersion() {
        settings.findViewById(R.id.update_version).performClick();
        Backend.await(() -> "您已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        Backend.server.data.getAsJsonObject("appversion").addProperty("versioncode", "217");
        settings.findViewById(R.id.update_version).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof VersionDialog);
    }

    @Test
    public void linksOpenProfileAndChangePassword() {
        settings.findViewById(R.id.myinfo).performClick();
        assertEquals(MyAccountInfoActivity_.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.modpwd).performClick();
        assertEquals(UpdatePwdActivity_.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signOutClearsTheAccountAndOpensSignIn() {
        settings.findViewById(R.id.out_login).performClick();
        AppSettings prefs = AppSettings.getInstance(settings);
        assertFalse(prefs.isLoginFlag());
        assertEquals("", prefs.getAccessToken());
        assertEquals(0L, (long) prefs.getOpenId());
        assertNull(MainApplication.getInstance().loadActiveUser());
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        boolean broadcast = false;
        for (Intent intent : shadowOf(settings.getApplication()).getBroadcastIntents()) {
            broadcast |= "cn.valritra.zhmm.RECEIVER_LOGOUT".equals(intent.getAction());
        }
        assertTrue(broadcast);
    }
}
