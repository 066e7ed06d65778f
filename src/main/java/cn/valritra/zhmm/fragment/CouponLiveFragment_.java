/*
 * Binds CouponLiveFragment's view fields and then calls its setupView. onCreate registers the
 * fragment with its own notifier. onCreateView keeps the root view, inflating
 * app_fragment_coupon_live when the parent returns none. onViewCreated then fires the notifier, so
 * onViewChanged looks up each field by id through findViewById, which searches only that root.
 */
package cn.valritra.zhmm.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritra.zhmm.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("ResourceAsColor")
public final class CouponLiveFragment_
    extends CouponLiveFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; the only listener attached to it is the one init_ registers
     * during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier as the current static one so that init_ registers into
        // it, then restores the previous one so that later registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups at those times return null
        // instead of failing.
        if (rootView10 == null) {
            return null;
        } else {
            return rootView10 .findViewById(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView10 = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView10 == null) {
            rootView10 = inflater.inflate(R.layout.app_fragment_coupon_live, container, false);
        }
        return rootView10;
    }

    @Override
    public void onDestroyView() {
        rootView10 = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the superclass's onViewCreated still sees the fields
        // unassigned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout yields null, and the cast of null leaves that field null.
        listView = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        bulletinClose = ((ImageView) hasViews.findViewById(R.id.iv_close));
        bulletinText = ((TextView) hasViews.findViewById(R.id.live_title));
        bulletinLayout = ((RelativeLayout) hasViews.findViewById(R.id.top_title));
        contentView = hasViews.findViewById(R.id.f_list);
        loadingView = hasViews.findViewById(R.id.empty_view);
        newMessageButton = ((ImageView) hasViews.findViewById(R.id.iv_tip));
        // Called only after every field above has been assigned.
        setupView();
    }

}
