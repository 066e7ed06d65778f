/*
 * Subclass of MainActivity that ties its setup to the layout. onCreate puts this instance's
 * notifier in place while the parent onCreate runs, registers itself as a listener on it, restores
 * the old notifier, and then sets the app_main layout. Each setContentView overload notifies the
 * listeners after the view is set, and onViewChanged answers by calling init, so init only runs
 * once the views that initViews looks up exist.
 */
package cn.valritra.zhmm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
        implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier annotationHelper
            = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the notifier that was active so it can be restored at 237; the listener registered
        // at 242 is attached to this activity's own notifier.
        OnViewChangedNotifier onCreateAnnotationResolver = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        registerListeners(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(onCreateAnnotationResolver);
        // Set after the parent onCreate, so the user settings are already loaded when the
        // resulting notification calls init.
        setContentView(R.layout.app_main);
    }

    private void registerListeners(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key; on SDK levels below 5 the first, non-repeated press is
        // routed to onBackPressed.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }
}
