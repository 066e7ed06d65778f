/*
 * Extends SearchActivity to bind its layout. onCreate installs this instance's
 * OnViewChangedNotifier while the parent's onCreate runs and registers this class as its listener,
 * then inflates app_activity_search. Every setContentView overload calls notifyViewChanged, which
 * reaches onViewChanged. There the layout's views are stored into the parent's fields and the
 * buttons are wired to parent actions. initViews runs last, so it sees the filled fields.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchActivity_ extends SearchActivity implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered while it is installed as the current notifier during
     * onCreate.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was installed before, so it can be put back
        // once the parent's onCreate returns; this limits the swap to that one call.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Runs after the previous notifier is restored. The override below still notifies helper,
        // so onViewChanged fires here and the fields are bound before any click can arrive.
        setContentView(R.layout.app_activity_search);
    }

    private void initFromBundle(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // From API level 5 the framework calls onBackPressed itself. Below that, only the first
        // back press, not the repeats, is routed there by hand, and the key event still goes on to
        // the parent.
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
        // Each lookup returns null if the layout lacks that id, and the field is then left null.
        historyList = (ListView) hasViews.findViewById(R.id.listview);
        anchorView = ((View) hasViews.findViewById(R.id.title_layout));
        searchInput = ((EditText) hasViews.findViewById(R.id.edit_search));
        tagScroll = ((HorizontalScrollView) hasViews.findViewById(R.id.horizonlistview));
        tagContainer = ((LinearLayout) hasViews.findViewById(R.id.horizonlistview_liear));
        View view = hasViews.findViewById(R.id.btn_search);
        // A button that is missing from the layout is skipped rather than wired.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SearchActivity_.this.submitSearch();
                }
            });
        }
        view = hasViews.findViewById(R.id.backmain_btn);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SearchActivity_.this.closeSearch();
                }
            });
        }
        view = hasViews.findViewById(R.id.btn_clear);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SearchActivity_.this.clearHistory();
                }
            });
        }
        view = hasViews.findViewById(R.id.btn_change);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SearchActivity_.this.reloadHotSearch();
                }
            });
        }
        view = hasViews.findViewById(R.id.ic_search_clean);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SearchActivity_.this.clearInput();
                }
            });
        }
        // Called last so the parent's setup sees every field assigned above.
        initViews();
    }
}
