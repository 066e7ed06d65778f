/*
 * Subclass that is actually launched for the withdrawal-records screen. During onCreate it
 * registers itself with an OnViewChangedNotifier and reads the "notify_type" extra into
 * notifyType. Once the layout is set, it binds the list, header and empty views, wires the back
 * button to openPayApply and calls initList. It also rereads notifyType whenever setIntent
 * replaces the intent.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayRecordActivity_
    extends PayRecordActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap around super.onCreate keeps this registration on this instance's helper; the
        // previous notifier is restored before the layout is set.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // The layout is set only after super.onCreate has built the adapter, so initList, which
        // runs from onViewChanged, finds it ready.
        setContentView(R.layout.app_activity_payrecord);
    }

    private void injectAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads the launch intent's extras during onCreate, before the views exist.
        readNotifyType();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload triggers onViewChanged, which re-binds the fields and calls
        // initList again.
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        helper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        helper.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below Eclair, the first Back key event is turned into onBackPressed; newer SDKs handle
        // Back in the framework.
        if (SdkVersionHelper.getSdkInt()<Build.VERSION_CODES.ECLAIR) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        totalNumText = ((TextView) hasViews.findViewById(R.id.total_num));
        totalPaymentText = ((TextView) hasViews.findViewById(R.id.total_text));
        emptyView = ((View) hasViews.findViewById(R.id.empty_view));
        // The title is looked up under title_txt, so initList writes "提现记录" into whatever view has
        // that id.
        titleText = ((TextView) hasViews.findViewById(R.id.title_txt));
        {
            // Back-to-main here leads to openPayApply, which replaces this screen with a new
            // withdrawal screen.
            View view = hasViews.findViewById(R.id.backmain_btn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PayRecordActivity_.this.openPayApply();
                    }

                }
                );
            }
        }
        // Runs after every field above is assigned, because initList needs titleText and listView.
        initList();
    }

    private void readNotifyType() {
        Bundle args = getIntent().getExtras();
        // Without extras, or without the key, notifyType keeps its current value, which is "" on
        // first launch.
        if (args!= null) {
            if (args.containsKey("notify_type")) {
                notifyType = args.getString("notify_type");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readNotifyType();
    }

}
