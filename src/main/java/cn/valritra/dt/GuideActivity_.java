/*
 * Extends GuideActivity to fill in its view and intent fields. onCreate registers this object as a
 * view-change listener and reads the "from" extra into source, both before the parent's onCreate
 * runs, then sets the guide layout. Each setContentView overload fires the notifier, so
 * onViewChanged finds the pager and calls initFragments once a layout exists. setIntent re-reads
 * the extras so source follows a replaced intent.
 */
package cn.valritra.dt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.valritra.zhmm.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuideActivity_
  extends GuideActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Making this instance's notifier current around init and super.onCreate makes the listener
    // registration land on it; the previous notifier is then restored.
    OnViewChangedNotifier previousInjectionHelper = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
    setContentView(R.layout.activity_guide);
  }

  private void init(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    readIntentExtras();
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.injectionHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.injectionHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.injectionHelper.notifyViewChanged(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below SDK level 5, a first press of key code 4 (back) goes to onBackPressed and is still
    // passed to the parent.
    if ((org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0))
    {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    this.viewPager = ((ViewPager)hasViews.findViewById(R.id.pager));
    initFragments();
  }

  private void readIntentExtras()
  {
    Bundle extras_ = getIntent().getExtras();
    // With no extras or no "from" key, source keeps its current value.
    if (extras_!= null)
      if (extras_.containsKey("from"))
        this.source = extras_.getString("from");
  }

  @Override
  public void setIntent(Intent intent_)
  {
    super.setIntent(intent_);
    readIntentExtras();
  }
}
