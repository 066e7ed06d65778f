package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void passwordSignInStoresTheAccountAndOpensTheMainTabs() {
        LoginActivity login = Backend.signIn("13800000001", "abc123");
        AppSettings settings = AppSettings.getInstance(login);
        assertTrue(settings.isLoginFlag());
        assertEquals(Backend.server.user("memberid", "1001").get("openid").getAsLong(), (long) settings.getOpenId());
        assertEquals(1001, MainApplication.getInstance().loadActiveUser().getMemberid());
        assertEquals(MainActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
