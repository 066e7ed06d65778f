/*
 * Order list screen with five tabs, each an OrderListFragment given a "status" argument. It also
 * offers navigation back to the main screen, to order search, and to MyHBListActivity_ through an
 * image that appears only when there is a bonus count. The view fields are filled from outside
 * before setupPages runs. setupPages reads the launching intent's extras currpage, notify_type,
 * orderbonuscnt, NotifyVo and flag, then configures the pager, the tab strip, an optional
 * notification dialog and the image. onResume and onPause report page start and end to Umeng
 * analytics under pageName.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritra.dt.fragment.order.OrderListFragment;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.zhmm.adapter.TabFragmentAdapter;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.views.NotifyDialog;
import cn.valritra.zhmm.views.PagerSlidingTabStrip;
import cn.valritra.zhmm.vo.NotifyVo;

import com.umeng.analytics.MobclickAgent;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity  extends BaseActivity  implements ISimpleDialogListener {

	/**
	 * These four view fields must be assigned before setupPages, which dereferences each of them.
	 */
	protected ImageView hbImage;
	protected PagerSlidingTabStrip tabStrip;
	protected ViewPager viewPager;
	protected TextView titleText;
	/**
	 * Page name reported to analytics on every resume and pause.
	 */
	private final String pageName = "MyOrderPage";
	private List<String> tabTitles = new ArrayList<String>();
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	/**
	 * Set in onCreate; goBack, openSearch, the image click and the analytics calls all go through
	 * it.
	 */
	private MyOrderActivity activity;
	
	/**
	 * Replaced in setupPages by the intent extra, which is null when the extra is absent; goBack
	 * handles both null and empty.
	 */
	private String notifyType = "";
	private int currentPage =0;
	private NotifyVo notifyVo = null;
    private NotifyDialog notifyDialog = null;
    
	private int bonusCount = 0;
	

	/**
	 * Every branch starts MainActivity_ and finishes this activity. Only notify_type "neworder"
	 * starts first, then finishes, with the left-push animation on API 5 and up. Any other value,
	 * including null, finishes first and uses the right-push animation.
	 */
	void goBack() {
		if(notifyType!=null){
			if(!notifyType.equals("") && notifyType.equals("neworder")){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClass(activity, MainActivity_.class);
				startActivity(intent);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR){
                	activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
				activity.finish();
			}
			else{
				activity.finish();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClass(activity, MainActivity_.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		}
		else{
			activity.finish();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(activity, MainActivity_.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);	
		}
	}

	/**
	 * Leaves this activity open underneath, unlike goBack.
	 */
	protected void openSearch(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(activity, SearchOrderActivity_.class);
		startActivity(intent);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned after super.onCreate; the subclass sets the layout only after this returns, so
		// activity is non-null when setupPages runs.
		activity = this;
	}
	
	/**
	 * Titles and fragments are appended in matching order, so tab i shows fragments.get(i). A
	 * second call would append another five of each to the same lists.
	 */
	protected void setupPages(){
		tabTitles.add("全部");
		tabTitles.add("待付款");
		tabTitles.add("已付款");
		tabTitles.add("已关闭");
		tabTitles.add("已完成");
		
		titleText.setText("我的订单");
		
		OrderListFragment fragment = new OrderListFragment();
		Bundle args = new Bundle();
		// -99 is passed for the first tab; the other tabs pass 3, 1, 0 and 2 in title order, the
		// status codes the order rows show.
		args.putInt("status", -99);
		fragment.setArguments(args);
		
		fragments.add(fragment);

		OrderListFragment fragment2 = new OrderListFragment();
		Bundle args2 = new Bundle();		
		args2.putInt("status", 3);
		fragment2.setArguments(args2);
		
		fragments.add(fragment2);
		
		OrderListFragment fragment3 = new OrderListFragment();
		Bundle args3 = new Bundle();
		args3.putInt("status", 1);
		fragment3.setArguments(args3);
		
		fragments.add(fragment3);
		
		OrderListFragment fragment4 = new OrderListFragment();
		Bundle args4 = new Bundle();		
		args4.putInt("status", 0);
		fragment4.setArguments(args4);
		fragments.add(fragment4);
		
		OrderListFragment fragment5 = new OrderListFragment();
		Bundle args5 = new Bundle();		
		args5.putInt("status", 2);
		fragment5.setArguments(args5);
		
		fragments.add(fragment5);

		// Adapter gets the same title and fragment lists built above.
		TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(),fragments,tabTitles);
		viewPager.setAdapter(adapter);

		// Only pages 1, 3 and 4 are applied; 0, 2 or any other value leaves the pager on its first
		// tab. For example, currpage=2 opens on tab 0.
		currentPage = getIntent().getIntExtra("currpage", 0);
		if(currentPage==1){
			viewPager.setCurrentItem(1);
		}
		if(currentPage==3){
			viewPager.setCurrentItem(3);
		}
		if(currentPage==4){
			viewPager.setCurrentItem(4);
		}
		// Attached after the adapter and current item are set, so the strip reads the final page
		// count and position.
		tabStrip.setViewPager(viewPager);
		tabStrip.setMinimumWidth(200);
		tabStrip.setShouldExpand(true);
		
		notifyType = getIntent().getStringExtra("notify_type");
		// A missing extra counts as "0"; a non-numeric value makes parseInt throw
		// NumberFormatException.
		bonusCount = Integer.parseInt( getIntent().getStringExtra("orderbonuscnt")==null?"0":
														getIntent().getStringExtra("orderbonuscnt"));

		notifyVo = (NotifyVo) getIntent().getSerializableExtra("NotifyVo");
		// flag defaults to 2, so the dialog below needs an explicit flag of 1 together with pType
		// 5.
		int flag = getIntent().getIntExtra("flag", 2);

		if(notifyVo!=null && notifyVo.pType == 5 && flag == 1){
			notifyDialog = new NotifyDialog(this.getWindow().getContext(), notifyVo.oType, notifyVo.orderInfo.product,
					notifyVo.orderInfo.commission, notifyVo.orderInfo.msg, 
					notifyVo.orderInfo.b, notifyVo.orderInfo.ba,notifyVo.orderInfo.oid,notifyVo);
			notifyDialog.show();			
			// Forces the image to show below, whatever orderbonuscnt said.
			bonusCount = 1;
		}
		
		// Any positive count shows the image and wires it to MyHBListActivity_; zero or less hides
		// it with GONE, so it takes no layout space.
		if(bonusCount>0){
			hbImage.setVisibility(View.VISIBLE);
			hbImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setClass(activity, MyHBListActivity_.class);
					startActivity(intent);
			        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR){
			        	activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			        }
				}
			});
		}else{
			hbImage.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Drops this activity from ActivityHelper's tracking before the framework teardown.
		ActivityHelper.removeActivity(this);
		super.onDestroy();	
	}
	
    /**
     * Dialog callbacks required by ISimpleDialogListener; all three ignore their argument.
     */
    @Override
    public void a(int which) {
    }

    @Override
    public void b(int code) {
    }
    
    @Override
    public void c(int requestCode) {
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page end is logged before the session pause, the reverse of onResume's order.
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(activity);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(activity);
	}
	
}
