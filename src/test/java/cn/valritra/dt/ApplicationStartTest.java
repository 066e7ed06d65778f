package cn.valritra.dt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.app.Application;

import cn.valritra.dt.util.AppSettings;
import cn.valritra.zhmm.AppHost;

import com.alibaba.apmplus.agent.android.MulitDexBootstrapApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void manifestApplicationBootsMainApplicationInItsPlace() {
        Application bootstrap = RuntimeEnvironment.getApplication();
        assertTrue(bootstrap instanceof MulitDexBootstrapApplication);
        MainApplication app = MainApplication.getInstance();
        assertSame(app, ActivityThread.currentApplication());
        assertSame(app, bootstrap.getApplicationContext());

        AppHost.boot();
        GuideActivity activity = Robolectric.buildActivity(GuideActivity_.class).setup().get();
        assertSame(app, activity.getApplication());
        assertSame(app, activity.getApplicationContext());

        assertTrue(app.database.isOpen());
        assertEquals("main", MainApplication.marketChannel);
    }

    @Test
    public void newVersionCodeSetsTheGuideFlagAndTheSameOneLeavesIt() {
        MainApplication app = MainApplication.getInstance();
        AppSettings settings = AppSettings.getInstance(app);
        settings.setGuideShown(false);
        settings.setOldVersion(215);
        app.onCreate();
        assertEquals(216, settings.getCurVersion());
        assertTrue(settings.isGuideShown());

        settings.setGuideShown(false);
        settings.setOldVersion(216);
        app.onCreate();
        assertFalse(settings.isGuideShown());
    }

}
