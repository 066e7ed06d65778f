package cn.valritra.zhmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritra.dt.util.AppSettings;
import cn.valritra.zhmm.fragment.CGLFragment_;
import cn.valritra.zhmm.fragment.FirstFragment_;
import cn.valritra.zhmm.fragment.PersonalFragment_;
import cn.valritra.zhmm.fragment.SecondFragment_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private MainActivity start(boolean signedIn) {
        AppHost.boot();
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).setLoginFlag(signedIn);
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static int selectedTab(MainActivity activity) {
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.tabs_navigate_container);
        int selected = -1;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView label = (TextView) ((RelativeLayout) tabs.getChildAt(i)).getChildAt(0);
            if (label.getCurrentTextColor() == activity.getResources().getColor(R.color.tab_selected)) {
                assertEquals("only one tab is highlighted", -1, selected);
                selected = i;
            }
        }
        return selected;
    }

    private static Fragment shown(MainActivity activity) {
        Fragment current = activity.getCurrentFragment();
        assertTrue(current.isAdded() && !current.isHidden());
        for (Fragment f : activity.fragments) {
            if (f != current) {
                assertFalse(f.isAdded() && !f.isHidden());
            }
        }
        return current;
    }

    @Test
    public void tabsSwitchFragmentAndHighlight() {
        MainActivity activity = start(false);
        assertTrue(shown(activity) instanceof FirstFragment_);
        assertEquals(0, selectedTab(activity));

        click(activity, R.id.layout_t2);
        assertTrue(shown(activity) instanceof CGLFragment_);
        assertEquals(1, selectedTab(activity));

        click(activity, R.id.layout_t3);
        assertTrue(shown(activity) instanceof SecondFragment_);
        assertEquals(2, selectedTab(activity));

        click(activity, R.id.layout_t1);
        assertTrue(shown(activity) instanceof FirstFragment_);
        assertEquals(0, selectedTab(activity));

        // re-created from its saved state (a configuration change), it holds one home tab again
        MainActivity again = Robolectric.buildActivity(MainActivity_.class).setup().recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, again.getSupportFragmentManager().getFragments().size());
        assertTrue(shown(again) instanceof FirstFragment_);
    }

    @Test
    public void personalTabSignedOutAsksForSignIn() {
        MainActivity activity = start(false);
        click(activity, R.id.layout_t4);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity_.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(998, started.requestCode);
        assertTrue(shown(activity) instanceof FirstFragment_);
    }

    @Test
    public void personalTabSignedInShowsThePersonalPage() {
        MainActivity activity = start(true);
        click(activity, R.id.layout_t4);
        assertTrue(shown(activity) instanceof PersonalFragment_);
        assertEquals(3, selectedTab(activity));
    }
}
