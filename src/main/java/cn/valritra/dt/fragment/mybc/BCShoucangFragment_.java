/*
 * Attaches BCShoucangFragment to its layout. It registers itself as the view-change listener
 * during onCreate, keeps the inflated content view for id lookups, and once the view exists
 * assigns the grid, sort group, empty view and price button before calling initViews. It also
 * moves refresh() onto the main thread.
 */
package cn.valritra.dt.fragment.mybc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.valritra.zhmm.R;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BCShoucangFragment_ extends BCShoucangFragment implements HasViews, OnViewChangedListener
{

    private View contentView;

    /**
     * Notifier that delivers the view-created event to this fragment's onViewChanged.
     */
    private final OnViewChangedNotifier contextHolder = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so posted refreshes run on the UI thread whichever thread calls
     * refresh().
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes contextHolder the current notifier only while onCreate runs, so injectArgs
        // registers this fragment with it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(contextHolder);
        injectArgs(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        if (contentView == null) {
            return null;
        }
        return contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            // Falls back to the collect layout when the base class supplies no view.
            contentView = inflater.inflate(R.layout.fragmnet_bc_shoucang, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference makes later findViewById calls return null instead of reaching a
        // detached view.
        contentView = null;
        super.onDestroyView();
    }

    private void injectArgs(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contextHolder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All four fields must be set before initViews, which dereferences each of them.
        gridView = ((PullToRefreshGridView) hasViews.findViewById(R.id.sc_gridview));
        sortGroup = ((RadioGroup) hasViews.findViewById(R.id.sort_line));
        emptyView = ((View) hasViews.findViewById(R.id.empty_view));
        priceButton = ((RadioButton) hasViews.findViewById(R.id.jiage));
        initViews();
    }

    // 切换到主线程执行刷新
    @Override
    public void refresh() {
        // Posting also means the refresh starts later, not inside the caller.
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                BCShoucangFragment_.super.refresh();
            }
        });
    }

}
