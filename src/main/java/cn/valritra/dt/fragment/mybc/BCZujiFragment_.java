/*
 * Attaches BCZujiFragment to its layout. It registers itself as the view-change listener during
 * onCreate and keeps the content view for id lookups. After the view is created it assigns the
 * empty view and list, then calls initViews, which loads the history immediately.
 */
package cn.valritra.dt.fragment.mybc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valritra.dt.view.XListView;
import cn.valritra.zhmm.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BCZujiFragment_ extends BCZujiFragment implements HasViews, OnViewChangedListener
{

    private View contentView;

    private final OnViewChangedNotifier contextHolder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // contextHolder is the current notifier only during onCreate, so injectArgs registers this
        // fragment with it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(contextHolder);
        injectArgs(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // No content view is held before onCreateView or after onDestroyView, so lookups at those
        // times return null.
        if (contentView == null) {
            return null;
        }
        return contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            // Falls back to the history layout when the base Fragment returns no view.
            contentView = inflater.inflate(R.layout.fragmnet_bc_zuji, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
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
        emptyView = ((View) hasViews.findViewById(R.id.empty_view));
        listView = ((XListView) hasViews.findViewById(R.id.listview));
        // Both fields must be set first, since initViews uses them and runs loadData.
        initViews();
    }

}
