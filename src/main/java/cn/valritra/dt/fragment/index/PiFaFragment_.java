/*
 * Subclass of PiFaFragment that binds the web view and starts loading it. onCreate registers this
 * fragment with a private notifier. onCreateView uses the parent's view, or inflates the web view
 * layout when the parent returns none. onViewCreated fires the notifier, and onViewChanged looks
 * up the web view and calls loadPifaPage.
 */
package cn.valritra.dt.fragment.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valritra.dt.view.MyWebView;
import cn.valritra.zhmm.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PiFaFragment_
    extends PiFaFragment
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes viewHelper_ active only while init_ registers this fragment, then restores the
        // previous notifier.
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(viewHelper_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousState);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when no view exists, before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return (contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Prefers the parent's view and inflates the layout only when that is null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_webview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHelper_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs each time the view is created, so a rebuilt view loads the page again; loadPifaPage
        // needs this assignment first.
        webView = ((MyWebView) hasViews.findViewById(R.id.webview));
        loadPifaPage();
    }

}
