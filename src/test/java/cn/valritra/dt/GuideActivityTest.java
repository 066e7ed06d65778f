package cn.valritra.dt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;

import cn.valritra.dt.fragment.guide.FirstFragment;
import cn.valritra.dt.fragment.guide.SecondFragment;
import cn.valritra.zhmm.AppHost;
import cn.valritra.zhmm.MainActivity_;
import cn.valritra.zhmm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void guideShowsItsPagesInOrder() {
        AppHost.boot();
        GuideActivity activity = Robolectric.buildActivity(GuideActivity_.class).setup().get();
        assertEquals(3, activity.viewPager.getAdapter().getCount());
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof FirstFragment);

        activity.viewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SecondFragment && f.isVisible()));
    }

    @Test
    public void lastPageLeadsOnToTheMainTabs() {
        AppHost.boot();
        GuideActivity activity = Robolectric.buildActivity(GuideActivity_.class).setup().get();
        activity.viewPager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.guide_start).performClick();
        assertEquals(MainActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondBackPressWithinTwoSecondsExits() {
        AppHost.boot();
        ActivityController<GuideActivity_> controller = Robolectric.buildActivity(GuideActivity_.class).setup();
        GuideActivity activity = controller.get();

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
        assertEquals(activity.getString(R.string.quit_app_tip), tip.getText().toString());
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
