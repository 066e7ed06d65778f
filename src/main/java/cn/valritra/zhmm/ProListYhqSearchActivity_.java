/*
 * Extends the item search activity with view binding and click handling through the
 * AndroidAnnotations view-change notifier. onCreate fills inputManager before the base onCreate,
 * then sets the layout. setContentView notifies this class, and its onViewChanged looks up the
 * list, empty view and search field, attaches the click handlers and finally calls
 * readIntentExtras. startRefresh is moved onto the main thread.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProListYhqSearchActivity_
    extends ProListYhqSearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during onCreate. Each setContentView variant calls
     * notifyViewChanged on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Tied to the main looper, so startRefresh can be called from any thread and still runs on the
     * main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in only around initInjections and the base onCreate, so the
        // registration goes to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so readIntentExtras and setupList find the activity and
        // settings fields already assigned.
        setContentView(R.layout.app_fragment_bc_index_prolist_yhq_search);
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        inputManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every content change rebinds the view fields and click handlers to the
        // new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, a first Back press that is not a repeat is sent to onBackPressed. The
        // key still goes on to the base handler.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id. Each click binding below checks for
        // null before attaching.
        this.listView = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        this.emptyView = ((View) hasViews.findViewById(R.id.empty_view));
        this.searchEdit = ((TextView) hasViews.findViewById(R.id.edit_search));
        {
            // backmain_btn2 opens the search screen in place of this activity.
            View view = ((View) hasViews.findViewById(R.id.backmain_btn2));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProListYhqSearchActivity_.this.openSearchYhq();
                    }

                }
                );
            }
        }
        {
            View view = ((View) hasViews.findViewById(R.id.search_more));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProListYhqSearchActivity_.this.searchKeyword();
                    }

                }
                );
            }
        }
        // Tapping the search text opens the search screen instead of letting the user edit the
        // text here.
        if (searchEdit!= null) {
            searchEdit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProListYhqSearchActivity_.this.openSearchYhqFromEdit();
                }

            }
            );
        }
        {
            // backmain_btn closes this activity with the reverse slide.
            View view = ((View) hasViews.findViewById(R.id.backmain_btn));
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProListYhqSearchActivity_.this.closeWithAnim();
                    }

                }
                );
            }
        }
        // Runs last because it writes searchEdit, and setupList needs listView to be bound.
        readIntentExtras();
    }

    @Override
    public void startRefresh() {
        // Posting defers the base refresh to a later turn of the main loop, even when the call
        // already comes from the main thread.
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                ProListYhqSearchActivity_.super.startRefresh();
            }

        }
        );
    }

}
