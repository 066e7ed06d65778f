/*
 * Runs the app's main screen: a bottom bar of four tabs, each paired by position with one fragment
 * shown in a shared container. Setup must run in order: onCreate loads the user settings, then
 * init (called from the subclass once the layout exists) starts push messaging and builds the tabs
 * and fragments, showing tab 0 first. A tap on a tab restyles every tab label, then adds or shows
 * the matching fragment and hides the others. The fourth tab is gated on login: a login screen
 * opens instead, and its result refreshes the personal fragment.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.fragment.CGLFragment;
import cn.valritra.zhmm.fragment.CGLFragment_;
import cn.valritra.zhmm.fragment.FirstFragment;
import cn.valritra.zhmm.fragment.FirstFragment_;
import cn.valritra.zhmm.fragment.PersonalFragment;
import cn.valritra.zhmm.fragment.PersonalFragment_;
import cn.valritra.zhmm.fragment.SecondFragment;
import cn.valritra.zhmm.fragment.SecondFragment_;

import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Unselected icon per tab position; selectTab reads index i for every tab child, so this needs
     * as many entries as tabContainer has children.
     */
    private static final int[] normalIcons = new int[]{
            R.mipmap.t1,
            R.mipmap.t2,
            R.mipmap.t3,
            R.mipmap.t4};
    /**
     * Selected icon per tab position, indexed the same way as normalIcons.
     */
    private static final int[] selectedIcons = new int[]{
            R.mipmap.t1_p,
            R.mipmap.t2_p,
            R.mipmap.t3_p,
            R.mipmap.t4_p};

    FirstFragment firstFragment;
    CGLFragment cglFragment;
    SecondFragment secondFragment;
    PersonalFragment personalFragment;
    /**
     * Points to this same instance and serves as the Context in onClick.
     */
    MainActivity activity;
    /**
     * Its login flag decides whether the fourth tab opens the personal fragment or the login
     * screen.
     */
    private AppSettings userSession;
    private LinearLayout tabContainer = null;
    public List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Index into fragments of the visible tab; it starts at 0 to match the fragment that
     * setupFragments adds first.
     */
    private int currentIndex = 0;
    boolean active = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the saved fragment state before super reads it stops the support library from
        // re-creating old fragment instances on restore; setupFragments then adds fresh ones, so
        // two copies never overlap in the container.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        activity = this;
        userSession = AppSettings.getInstance(this);
    }

    // Called by the generated subclass once the content view is set
    protected void init() {
        ActivityHelper.addActivity(this);
        com.thirdparty.config.RuntimeOptions.setFeatureEnabled(true);
        com.thirdparty.config.RuntimeOptions.setModeEnabled(false);
        // Uses the application context, so the push manager holds no reference to this activity.
        PushManager.getInstance().initialize(this.getApplicationContext());
        initViews();
    }

    private void initViews() {
        findViewById(R.id.layout_t1).setOnClickListener(this);
        findViewById(R.id.layout_t2).setOnClickListener(this);
        findViewById(R.id.layout_t3).setOnClickListener(this);
        findViewById(R.id.layout_t4).setOnClickListener(this);
        tabContainer = ((LinearLayout) findViewById(R.id.tabs_navigate_container));
        setupFragments();
    }

    /**
     * Order in the list must match tab order (first, CGL, second, personal), since selectTab uses
     * one index for both. Only fragment 0 is attached here; the rest are attached on first
     * selection. The list is never cleared, so this runs once per instance.
     */
    public void setupFragments() {
        firstFragment = new FirstFragment_();
        cglFragment = new CGLFragment_();
        secondFragment = new SecondFragment_();
        personalFragment = new PersonalFragment_();

        fragments.add(firstFragment);
        fragments.add(cglFragment);
        fragments.add(secondFragment);
        fragments.add(personalFragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout_container, fragments.get(0));
        transaction.commit();
        // Each tab is a RelativeLayout whose first child is the label TextView; tab 0 is styled by
        // hand because selectTab is not run at startup.
        TextView t = (TextView) ((RelativeLayout) tabContainer.getChildAt(0)).getChildAt(0);
        t.setTextColor(getResources().getColor(R.color.tab_selected));
        Drawable topDrawable = this.getResources().getDrawable(selectedIcons[0]);
        t.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_t1:
                selectTab(0);
                break;
            case R.id.layout_t2:
                selectTab(1);
                break;
            case R.id.layout_t3:
                selectTab(2);
                break;
            case R.id.layout_t4:
                // Without a login, the current tab highlight and fragment stay unchanged while the
                // login screen opens.
                if (!userSession.isLoginFlag()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(activity, LoginActivity_.class);
                    // Request code 998 is not checked on return; onActivityResult reacts to result
                    // code 101 alone.
                    startActivityForResult(intent, 998);
                    if (Build.VERSION.SDK_INT >= 5) {
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                } else {
                    selectTab(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restyles all tab labels first, then swaps fragments. Example: index 2 gives tab 2 the
     * selected colour and t3_p, and tabs 0, 1 and 3 their normal colour and icons.
     */
    private void selectTab(int index) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView t = (TextView) ((RelativeLayout) tabContainer.getChildAt(i)).getChildAt(0);
            if (index == i) {
                t.setTextColor(this.getResources().getColor(R.color.tab_selected));
                Drawable topDrawable = this.getResources().getDrawable(selectedIcons[i]);
                t.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
            } else {
                t.setTextColor(this.getResources().getColor(R.color.tab_normal));
                Drawable topDrawable = this.getResources().getDrawable(normalIcons[i]);
                t.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
            }
        }
        // The fragment currently in view is looked up before showFragment changes currentIndex.
        Fragment fragment = this.fragments.get(index);
        FragmentTransaction ft = beginTransaction2();
        getCurrentFragment().onPause(); // 暂停当前tab
        if (fragment.isAdded()) {
            fragment.onResume(); // 启动目标tab的onResume()
        } else {
            ft.add(R.id.layout_container, fragment);
        }
        // Shows the target, hides the rest and records the new currentIndex; a fragment not yet
        // attached is only added when ft commits.
        showFragment(index);
        ft.commit();
    }

    private void showFragment(int index) {
        // Each fragment gets its own transaction, committed at once.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = beginTransaction2();
            if (index == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        currentIndex = index;
    }

    /**
     * 重新定义一个beginTransaction方法
     */
    private FragmentTransaction beginTransaction2() {
        return getSupportFragmentManager().beginTransaction();
    }

    /**
     * Valid only after setupFragments has filled the list; before that, get(0) throws
     * IndexOutOfBoundsException.
     */
    public Fragment getCurrentFragment() {
        return fragments.get(currentIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101) {
            // The personal fragment is only attached once its tab has been opened, so isAdded
            // guards against refreshing a fragment that has no view.
            if (personalFragment != null && personalFragment.isAdded()) {
                Toast.makeText(activity, "1", Toast.LENGTH_LONG).show();
                personalFragment.refreshUserInfo();
            }
        }
    }

    /**
     * Time of the last back press that showed the exit hint; 0 makes the first press always show
     * it.
     */
    private long lastBackPressTime = 0L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms exit. Example: a press at 10000 ms with last 0 gives
            // 10000 > 2000, so the hint shows and last becomes 10000; a press at 11500 gives 1500,
            // so the process ends.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getBaseContext(), "再按一次退出程序", Toast.LENGTH_LONG).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        // The superclass is never called, so this method never reports a key as consumed.
        return false;
    }
}
