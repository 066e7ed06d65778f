package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.valritra.dt.GuideActivity_;
import cn.valritra.dt.util.AppSettings;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private String launchTarget(boolean guideFlag) {
        AppHost.boot();
        AppSettings.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setGuideShown(guideFlag);
        Activity welcome = Robolectric.buildActivity(Welcome_.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensTheGuideWhenTheGuideFlagIsSet() {
        assertEquals(GuideActivity_.class.getName(), launchTarget(true));
    }

    @Test
    public void launcherOpensTheMainTabsWhenTheGuideFlagIsClear() {
        assertEquals(MainActivity_.class.getName(), launchTarget(false));
    }
}
