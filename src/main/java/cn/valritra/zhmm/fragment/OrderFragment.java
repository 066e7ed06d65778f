/*
 * Fragment using layout app_fragment_order that reports page visits to Umeng analytics. onCreate
 * caches the host activity, and onResume and onPause pass it to MobclickAgent along with pageName.
 * View creation is left to BaseFragment. OrderFragment_ fills the public fields and then calls
 * initViews.
 */
package cn.valritra.zhmm.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valritra.dt.fragment.BaseFragment;
import cn.valritra.dt.view.XListView;
import cn.valritra.zhmm.R;

import com.umeng.analytics.MobclickAgent;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

/**
 * 订单
 *
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener ,ISimpleDialogListener {


    /**
     * Assigned by OrderFragment_ from R.id.order_count and R.id.listview once the view exists;
     * null before that.
     */
    public TextView orderCount;
    public XListView listView;

    protected FragmentActivity activity;
    protected View rootView;


    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_order;
    }

    /**
     * Hook that OrderFragment_ calls after binding the fields; it does nothing here.
     */
    protected void initViews() {

    }

    private final String fragmentName = "OrderFragment";
    private final String pageName = "OrderPage";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here so that onPause and onResume can hand the activity to MobclickAgent.
        activity = this.getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Ends the page under the same pageName that onResume starts, so each start has a matching
        // end.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(activity);

    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(activity);


    }

    /**
     * Required by the implemented ISimpleDialogListener interface; nothing is done for any of its callbacks.
     */
    @Override
    public void a(int i) {

    }

    @Override
    public void b(int i) {

    }

    @Override
    public void c(int i) {

    }

    @Override
    public void onClick(View view) {

    }
}
