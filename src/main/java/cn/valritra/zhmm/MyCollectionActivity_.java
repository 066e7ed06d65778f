/*
 * Binds MyCollectionActivity's views from app_activity_collection and then runs its setup.
 * onCreate installs its own OnViewChangedNotifier around super.onCreate, so that this activity
 * registers as its listener. It then restores the previous notifier and sets the layout. Each
 * setContentView overload notifies the listeners, which calls onViewChanged. That method looks up
 * gridView, titleView and the back button, then calls initViews.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyCollectionActivity_
    extends MyCollectionActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate and is notified each time content is set.
     */
    private final OnViewChangedNotifier contextHolder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes the registration in initAnnotations land on
        // contextHolder; restoring it afterwards leaves the previous notifier in place for other
        // code.
        OnViewChangedNotifier previousContextHolder = OnViewChangedNotifier.replaceNotifier(contextHolder);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContextHolder);
        // Setting content here fires onViewChanged through the overridden setContentView, so views
        // are bound only after super.onCreate has run.
        setContentView(R.layout.app_activity_collection);
    }

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        contextHolder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        contextHolder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        contextHolder.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 a first back press is routed to onBackPressed; repeated key events are
        // ignored.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gridView = ((PullToRefreshGridView) hasViews.findViewById(R.id.gridView));
        titleView = ((TextView) hasViews.findViewById(R.id.title_txt));
        {
            View view = hasViews.findViewById(R.id.backmain_btn);
            // The null check lets the layout omit the back button without a crash.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                                            @Override
                                            public void onClick(View view) {
                                                MyCollectionActivity_.this.backToMain();
                                            }

                                        }
                );
            }
        }
        // Called last so every view field is set before initViews reads them.
        initViews();
    }

}
