/*
 * Binds the fields of ProListActivity to views in its layout, wires click handlers and fetches the
 * input method service around the parent's lifecycle. During onCreate it makes its own notifier
 * the current one, so that init_ registers this activity with it, and then restores the previous
 * notifier. Setting the content view afterwards fires onViewChanged, which looks up every view,
 * attaches click handlers and calls setupListeners last. refreshCurrentList is rerouted through a
 * main-looper handler.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritra.dt.view.SlideMenu2;
import cn.valritra.dt.view.SlideView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProListActivity_ extends ProListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; each setContentView overload fires it, so views are rebound whenever
     * the content changes.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Tied to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public ProListActivity_()
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // replaceNotifier hands back the notifier that was current, and registration in init_ goes
        // to whichever notifier is current, so swapping first makes this activity register with
        // its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // Runs before super.onCreate, so inputMethodManager is already set while the parent's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the earlier notifier back leaves any outer registration scope as it was.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the overload below, which triggers onViewChanged and binds every
        // field.
        setContentView(cn.valritra.zhmm.R.layout.app_fragment_bc_index_prolist);
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // "input_method" is the Context.INPUT_METHOD_SERVICE name.
        inputMethodManager = (InputMethodManager)getSystemService("input_method");
    }

    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // The notification comes after super so that findViewById sees the newly inflated
        // hierarchy.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Before API level 5 the back key does not call onBackPressed by itself
        if(org.androidannotations.api.SdkVersionHelper.getSdkInt() < 5 && keyCode == 4 && event.getRepeatCount() == 0)
        {
            onBackPressed();
        }
        // The key event still reaches super, so default handling continues after the manual back
        // call.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // findViewById returns null when the id is absent from the layout, leaving that field
        // null.
        actionButton = (ImageButton)hasViews.findViewById(cn.valritra.zhmm.R.id.right);
        slideView = (SlideView)hasViews.findViewById(cn.valritra.zhmm.R.id.slide_view);
        bulletinLayout = (RelativeLayout)hasViews.findViewById(cn.valritra.zhmm.R.id.top_title);
        bulletinText = (TextView)hasViews.findViewById(cn.valritra.zhmm.R.id.live_title);
        bulletinClose = (ImageView)hasViews.findViewById(cn.valritra.zhmm.R.id.iv_close);
        categoryAnchor = (ImageView)hasViews.findViewById(cn.valritra.zhmm.R.id.filter_divider2);
        filterBar = (LinearLayout)hasViews.findViewById(cn.valritra.zhmm.R.id.sort_bar);
        emptyView = hasViews.findViewById(cn.valritra.zhmm.R.id.empty_view);
        priceTab = (RadioButton)hasViews.findViewById(cn.valritra.zhmm.R.id.xiaoliang);
        slideMenu = (SlideMenu2)hasViews.findViewById(cn.valritra.zhmm.R.id.category_group);
        filterTab = (RadioButton)hasViews.findViewById(cn.valritra.zhmm.R.id.shaixuan);
        overseasBanner = hasViews.findViewById(cn.valritra.zhmm.R.id.help);
        tabGroup = (RadioGroup)hasViews.findViewById(cn.valritra.zhmm.R.id.sort_line);
        filterArrow = (TextView)hasViews.findViewById(cn.valritra.zhmm.R.id.tv_sx_flag);
        pullListView = (PullToRefreshListView)hasViews.findViewById(cn.valritra.zhmm.R.id.listview);
        defaultTab = (RadioButton)hasViews.findViewById(cn.valritra.zhmm.R.id.zonghepaixu);
        pullGridView = (PullToRefreshGridView)hasViews.findViewById(cn.valritra.zhmm.R.id.gridview);
        sortArrow = (TextView)hasViews.findViewById(cn.valritra.zhmm.R.id.tv_zhpx_flag);
        topBar = hasViews.findViewById(cn.valritra.zhmm.R.id.filter_divider);
        // Optional views get a listener only when present, so a layout without them does not
        // throw.
        View view = hasViews.findViewById(cn.valritra.zhmm.R.id.backmain_btn);
        if(view != null)
        {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    closeWithAnimation();
                }
            });
        }
        view = hasViews.findViewById(cn.valritra.zhmm.R.id.category_filter);
        if(view != null)
        {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    showPriceMenu();
                }
            });
        }
        // This reuses the field assigned above instead of doing a second lookup.
        if(actionButton != null)
        {
            actionButton.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    showCategoryPopup();
                }
            });
        }
        // Runs last so it can rely on every field assigned above.
        setupListeners();
    }

    public void refreshCurrentList()
    {
        // The parent refresh is deferred to the main thread, so this method returns before the
        // refresh happens, even when called on the UI thread.
        handler_.post(new Runnable() {

            public void run()
            {
                // The qualified super call reaches the parent implementation directly; a plain
                // call would re-enter this override and post again endlessly.
                ProListActivity_.super.refreshCurrentList();
            }
        });
    }

}
