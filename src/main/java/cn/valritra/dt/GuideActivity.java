/*
 * Guide screen that pages three fragments in a ViewPager. Unless source is "about", a first back
 * press shows a quit tip and a second within 2000 ms exits the app through ActivityHelper.
 * initFragments uses viewPager, so the field must be set before that call.
 */
package cn.valritra.dt;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.valritra.dt.adapter.GuidePagerAdapter;
import cn.valritra.dt.fragment.guide.FirstFragment;
import cn.valritra.dt.fragment.guide.LastFragment;
import cn.valritra.dt.fragment.guide.SecondFragment;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.R;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuideActivity extends BaseFragmentActivity {
    private final String pageName = "GuidePage";

    /**
     * The value "about" turns off the press-twice-to-exit behaviour.
     */
    public String source = "";
	public ViewPager viewPager;

    private GuideActivity activity;
    // Fragment适配器
    private GuidePagerAdapter pagerAdapter;
    // Fragment列表
    private ArrayList<Fragment> fragments;
    /**
     * Time of the last back press; starting at 0 makes the first press always show the tip.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = this;
    }

    /**
     * The activity is registered with ActivityHelper here rather than in onCreate; onDestroy
     * removes it.
     */
    protected void initFragments() {
        ActivityHelper.addActivity(this);

        fragments = new ArrayList<Fragment>();
        FirstFragment f1 = new FirstFragment();
        fragments.add(f1);
        SecondFragment f2 = new SecondFragment();
        fragments.add(f2);
        LastFragment f3 = new LastFragment();
        fragments.add(f3);
        // 适配器
        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!"about".equals(source)) {
            if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
                // For a press at time t, a second at t+1500 ms exits, while one at t+2500 ms shows
                // the tip again and restarts the window.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast toast = UiUtils.makeCustomToast(this.getApplicationContext(), getString(R.string.quit_app_tip), Toast.LENGTH_SHORT);
                    toast.show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    ActivityHelper.exitApp();
                }
                // Consuming the key keeps onBackPressed from running.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public void onBackPressed() {
		// Reached when source is "about", since the key handler then leaves the back key to the
		// superclass.
		finish();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
	}

	@Override
	protected void onDestroy() {
		ActivityHelper.removeActivity(this);
		super.onDestroy();
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause pair with the start and resume calls in onResume.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(activity);
    }
	
}
