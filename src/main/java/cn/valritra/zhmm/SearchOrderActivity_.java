/*
 * Extends SearchOrderActivity to inflate app_activity_search_order and bind it. Before the
 * parent's onCreate, initFromBundle registers this class with the notifier and copies the Intent's
 * keyword extra into keyword. Once setContentView notifies, onViewChanged assigns searchEdit and
 * listView and wires the search, back and clear buttons. It then calls initViews, which searches
 * at once if keyword is non-empty. setIntent reads the extra again whenever a new Intent is set.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchOrderActivity_ extends SearchOrderActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Installed as the current notifier only while the parent's onCreate runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating triggers onViewChanged through the override below, and keyword is already set
        // at this point.
        setContentView(R.layout.app_activity_search_order);
    }

    private void initFromBundle(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads the keyword before any view exists, so initViews can act on it.
        readKeywordExtra();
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
        searchEdit = ((EditText) hasViews.findViewById(R.id.edit_search));
        listView = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        // Each button is wired only if the layout contains it.
        View view = hasViews.findViewById(R.id.btn_search);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SearchOrderActivity_.this.searchIfNotEmpty();
                }
            });
        }
        view = hasViews.findViewById(R.id.backmain_btn);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SearchOrderActivity_.this.closeSearch();
                }
            });
        }
        view = hasViews.findViewById(R.id.ic_search_clean);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SearchOrderActivity_.this.clearKeyword();
                }
            });
        }
        // Called last, because initViews uses searchEdit and listView and may start a search.
        initViews();
    }

    private void readKeywordExtra() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Without the key, keyword keeps its previous value, which starts as the empty string.
            if (extras_.containsKey("keyword")) {
                this.keyword = ((String) extras_.getString("keyword"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Only updates keyword; nothing here runs a new search with it.
        readKeywordExtra();
    }

}
