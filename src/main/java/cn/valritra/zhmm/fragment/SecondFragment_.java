/*
 * Binds SecondFragment to its layout: onCreate registers this fragment as view-changed listener on
 * its own notifier, onCreateView inflates app_fragment_second when the base returns no view, and
 * onViewCreated notifies the listener. onViewChanged then looks up the views, wires the search
 * click and calls initViews.
 */
package cn.valritra.zhmm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.valritra.zhmm.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SecondFragment_
    extends SecondFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView15;
    private final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around registration so injectFromBundle registers with
        // viewHolder, then the previous one is restored.
        OnViewChangedNotifier previousHolder = OnViewChangedNotifier.replaceNotifier(viewHolder);
        injectFromBundle((savedInstanceState));
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHolder);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root view, so lookups return
        // null.
        if (rootView15 == null) {
            return null;
        }
        return rootView15.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView15 = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView15 == null) {
            rootView15 = inflater.inflate(R.layout.app_fragment_second, container, false);
        }
        return rootView15;
    }

    @Override
    public void onDestroyView() {
        rootView15 = null;
        super.onDestroyView();
    }

    private void injectFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHolder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolsScroll = ((ScrollView) hasViews.findViewById(R.id.tools_scrlllview));
        toolsLayout = ((LinearLayout) hasViews.findViewById(R.id.tools));
        gridView = ((GridView) hasViews.findViewById(R.id.gridView_second));
        View view_search_layout = hasViews.findViewById(R.id.search_layout);
        // The search area is optional; without it no click handler is set.
        if (view_search_layout!= null) {
            view_search_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SecondFragment_.this.openSearch();
                }

            });
        }
        // Runs last because initViews needs gridView and toolsLayout assigned above.
        initViews();
    }

}
