/*
 * Binds FirstFragment's view fields, wires two click handlers and then calls setupViews. onCreate
 * installs a per-instance notifier and registers the fragment with it. onCreateView keeps the root
 * view, inflating app_fragment_first when the parent returns none. onViewCreated then triggers
 * onViewChanged, which resolves each id through findViewById against that root only.
 */
package cn.valritra.zhmm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FirstFragment_
    extends FirstFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; init_ attaches this fragment to it while it is the current static
     * notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier before init_ makes the registration land here; restoring the
        // previous notifier afterwards keeps it from catching registrations made after this
        // onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups before the view is created or after it is destroyed return null, and those
        // fields stay null.
        if (rootView11 == null) {
            return null;
        } else {
            return rootView11 .findViewById(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView11 = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView11 == null) {
            rootView11 = inflater.inflate(cn.valritra.zhmm.R.layout.app_fragment_first, container, false);
        }
        return rootView11;
    }

    @Override
    public void onDestroyView() {
        rootView11 = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means the field binding and click wiring happen only
        // once the root view is stored.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the id is not in the inflated layout, so any of these
        // fields may be null.
        guideViewTop = hasViews.findViewById(cn.valritra.zhmm.R.id.first_help);
        searchEntry = hasViews.findViewById(cn.valritra.zhmm.R.id.root);
        messageButton = ((ImageView) hasViews.findViewById(cn.valritra.zhmm.R.id.iv_gg));
        guideViewBottom = hasViews.findViewById(cn.valritra.zhmm.R.id.bg);
        topBar = ((ImageView) hasViews.findViewById(cn.valritra.zhmm.R.id.btn_share));
        unreadDot = ((ImageView) hasViews.findViewById(cn.valritra.zhmm.R.id.iv_gg_info));
        messageMore = ((ImageView) hasViews.findViewById(cn.valritra.zhmm.R.id.tv_more));
        stickyTitle = ((TextView) hasViews.findViewById(cn.valritra.zhmm.R.id.tv_sug));
        messageBar = ((RelativeLayout) hasViews.findViewById(cn.valritra.zhmm.R.id.rl_notice));
        pullRefresh = ((PullToRefreshScrollView) hasViews.findViewById(cn.valritra.zhmm.R.id.pull_refresh_scrollview));
        messageText = ((TextView) hasViews.findViewById(cn.valritra.zhmm.R.id.tv_notice));
        guideViewTop = hasViews.findViewById(cn.valritra.zhmm.R.id.help);
        {
            // The listener is attached only when btn_share was found; a click calls
            // openInviteShare on this fragment.
            if (topBar!= null) {
                topBar.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FirstFragment_.this.openInviteShare();
                    }

                });
            }
        }
        {
            // The search view is not kept in a field; it is looked up here only to forward clicks
            // to openSearch, and is skipped if absent.
            View view = hasViews.findViewById(cn.valritra.zhmm.R.id.search);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FirstFragment_.this.openSearch();
                    }

                });
            }
        }
        // Runs last, after the fields and both listeners are in place.
        setupViews();
    }

}
