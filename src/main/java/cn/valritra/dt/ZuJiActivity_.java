/*
 * Binds ZuJiActivity to the fragmnet_bc_zuji layout. onCreate runs the parent onCreate, which
 * builds the adapter, and then sets the layout. Setting the layout fires onViewChanged, which
 * binds listView and emptyView, wires the back button to closeWithAnimation and the right title
 * text to clearFootprints, and calls setupViews last.
 */
package cn.valritra.dt;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.valritra.dt.view.XListView;
import cn.valritra.zhmm.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ZuJiActivity_
    extends ZuJiActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed only during initialisation, so this activity's registration
        // goes to its own injectionHelper. The previous notifier is restored straight after.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.fragmnet_bc_zuji);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after setting content, so replacing the content
        // rebinds the views and runs setupViews again.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the platform does not route the back key to onBackPressed, so the
        // first non-repeated press is forwarded here.
        if ((SdkVersionHelper.getSdkInt() < 5)
            && (keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        listView = ((XListView) finder.findViewById(R.id.listview));
        emptyView = finder.findViewById(R.id.empty_view);
        {
            View view = finder.findViewById(R.id.backmain_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ZuJiActivity_.this.closeWithAnimation();
                    }

                });
            }
        }
        {
            View view = finder.findViewById(R.id.right_title_txt);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ZuJiActivity_.this.clearFootprints();
                    }

                });
            }
        }
        // Runs last because setupViews dereferences listView and emptyView, which stay null until
        // they are bound above.
        setupViews();
    }

}
