/*
 * Extends SearchYhqActivity to inflate app_activity_search_yhq and bind its views. The parent's
 * onCreate runs with this instance's notifier installed and this class registered as its listener.
 * The later setContentView notifies it, and onViewChanged fills titleLayout, searchEdit and
 * listView, wires the back, clear, search and clear-input buttons, and ends with initViews.
 * Because all of this happens in onCreate, the history list and adapter exist before the parent's
 * onResume refills them.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchYhqActivity_ extends SearchYhqActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Receives the listener registration made while it is installed as the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is back in place. The override below notifies this
        // instance's notifier directly, so onViewChanged still fires.
        setContentView(R.layout.app_activity_search_yhq);
    }

    private void initFromBundle(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
        // Below API level 5, the first back press is passed to onBackPressed here; the event still
        // reaches the parent.
        if ((SdkVersionHelper.getSdkInt() < 5)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Must be set before initViews, because the suggestion popup is anchored to titleLayout.
        titleLayout = (hasViews.findViewById(R.id.title_layout));
        searchEdit = (((EditText) hasViews.findViewById(R.id.edit_search)));
        listView = (((ListView) hasViews.findViewById(R.id.listview)));
        // A button that is missing from the layout is skipped rather than wired.
        View view = hasViews.findViewById(R.id.backmain_btn);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SearchYhqActivity_.this.closeSearch();
                }
            });
        }
        view = hasViews.findViewById(R.id.btn_clear);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SearchYhqActivity_.this.clearHistory();
                }
            });
        }
        view = hasViews.findViewById(R.id.btn_search);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SearchYhqActivity_.this.submitSearch();
                }
            });
        }
        view = hasViews.findViewById(R.id.ic_search_clean);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SearchYhqActivity_.this.clearInput();
                }
            });
        }
        // Runs after the fields above are set, because initViews attaches listeners to searchEdit
        // and listView.
        initViews();
    }

}
