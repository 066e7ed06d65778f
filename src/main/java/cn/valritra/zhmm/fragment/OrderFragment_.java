/*
 * Binds OrderFragment's listView and orderCount, then calls initViews. onCreate registers the
 * fragment with a per-instance notifier. onCreateView keeps the root view, inflating
 * app_fragment_order when the parent returns none. onViewCreated fires onViewChanged, which finds
 * each view by id inside that root.
 */
package cn.valritra.zhmm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valritra.dt.view.XListView;
import cn.valritra.zhmm.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderFragment_
    extends OrderFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView13;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while init_ runs, so the registration goes to this
        // instance and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when no root view is held, that is, before onCreateView or after
        // onDestroyView.
        if (rootView13 == null) {
            return null;
        } else {
            return rootView13 .findViewById(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView13 = super.onCreateView(inflater, container, savedInstanceState);
        // Fallback used only when OrderFragment's onCreateView returns null.
        if (rootView13 == null) {
            rootView13 = inflater.inflate(R.layout.app_fragment_order, container, false);
        }
        return rootView13;
    }

    @Override
    public void onDestroyView() {
        rootView13 = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the fields are bound only once the root view is
        // stored.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null.
        listView = ((XListView) hasViews.findViewById(R.id.listview));
        orderCount = ((TextView) hasViews.findViewById(R.id.order_count));
        initViews();
    }

}
