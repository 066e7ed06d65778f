/*
 * Subclass of MyBcActivity that binds its views and reads the "type" extra. onCreate makes helper
 * the current OnViewChangedNotifier while initState registers this activity and super.onCreate
 * runs, then restores the previous notifier and inflates activity_my_bc. Each setContentView
 * overload notifies helper, which calls onViewChanged to look up the views, attach the button
 * handlers and finally call setupViewPager. setIntent re-reads the extra so type follows the
 * newest intent.
 */
package cn.valritra.dt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.valritra.zhmm.R;

import com.viewpagerindicator.TabPageIndicator;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyBcActivity_
  extends MyBcActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the listener registered in initState; it is notified after each setContentView, so the
   * view fields are only filled once a layout exists.
   */
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  
  public void onCreate(Bundle savedInstanceState)
  {
    // Swapping the static notifier makes the registration in initState attach to helper rather
    // than to whatever notifier was current; the old one comes back after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.helper);
    initState(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_my_bc);
  }
  
  private void initState(Bundle bundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Runs before super.onCreate, so type is already set when the superclass starts.
    loadTypeExtra();
  }
  
  public void setContentView(int layoutResId)
  {
    super.setContentView(layoutResId);
    // Without this call onViewChanged never runs and the view fields stay null.
    this.helper.notifyViewChanged(this);
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.helper.notifyViewChanged(this);
  }
  
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.helper.notifyViewChanged(this);
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Before API level 5 the back key is routed to onBackPressed here
    if ((SdkVersionHelper.getSdkInt() < 5) && 
      (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // A lookup returns null when the layout lacks the id, which is why the button listeners below
    // are guarded.
    this.tabIndicator = ((TabPageIndicator)hasViews.findViewById(R.id.indicator));
    this.zujiButton = ((Button)hasViews.findViewById(R.id.clear_btn));
    this.viewPager = ((ViewPager)hasViews.findViewById(R.id.pager));
    if (this.zujiButton != null) {
      this.zujiButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MyBcActivity_.this.refreshZuji();
        }
      });
    }
    View backView = hasViews.findViewById(R.id.backmain_btn);
    if (backView != null) {
      backView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MyBcActivity_.this.finishActivity();
        }
      });
    }
    // Called last, after tabIndicator and viewPager are assigned, so setupViewPager can use them.
    setupViewPager();
  }
  
  private void loadTypeExtra()
  {
    Bundle extras = getIntent().getExtras();
    // type keeps its previous value when there are no extras or the key is absent.
    if ((extras != null) && 
      (extras.containsKey("type"))) {
      this.type = extras.getString("type");
    }
  }
  
  public void setIntent(Intent name)
  {
    super.setIntent(name);
    loadTypeExtra();
  }
}
