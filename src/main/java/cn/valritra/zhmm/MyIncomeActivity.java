/*
 * Wallet screen with two tabbed income lists under a balance header. initViews pairs the two
 * fragments with titles in matching order and attaches them to the pager and tab strip. It then
 * loads the balance, and shows a notice dialog when the launching intent carries notifyhb 1 and
 * the user is logged in. loadBalance fills the balance and total commission labels from the income
 * summary, and runs again from onActivityResult for a logged-in user. A popup menu can drop down
 * under anchorView, and openRanking moves to the ranking screen.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.component.HbNotifyDialogFragment;
import cn.valritra.dt.component.MineMenuPopupWindow;
import cn.valritra.dt.fragment.income.IncomeList2Fragment;
import cn.valritra.dt.fragment.income.IncomeListFragment;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.adapter.TabFragmentAdapter;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.views.PagerSlidingTabStrip;
import cn.valritra.zhmm.vo.Incomelist;

import com.umeng.analytics.MobclickAgent;
import com.loopj.android.http.RequestParams;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyIncomeActivity extends BaseActivity implements ISimpleDialogListener {
	
	protected PagerSlidingTabStrip tabStrip;
	protected ViewPager viewPager;
	
    protected TextView balanceView;
    protected TextView totalCommissionView;
    protected TextView anchorView;
    
    protected Button withdrawButton;
    
    protected TextView titleView;
    
	private AppSettings session;
	private MyIncomeActivity activity;
	private MineMenuPopupWindow popup;
	
	private final String pageName = "MyIncome";
	/**
	 * Index-aligned with fragments: the title at index 0 labels the fragment at index 0.
	 */
	private List<String> tabTitles = new ArrayList<String>();
	
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	private MineMenuPopupWindow createPopup(){
		return new MineMenuPopupWindow(activity);
	}
	
    void backToMain(){
		activity.finish();
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setClass(activity,MainActivity_.class);
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
	
    /**
     * The popup is created once and reused; if it is already showing it is dismissed first, so
     * repeated calls show a single popup.
     */
    void showPopup(){
		if(popup == null)
			popup = createPopup();
		
		if(popup.isShowing())
			popup.dismiss();
		
		// Style 0 turns off the popup's show and dismiss animation.
		popup.setAnimationStyle(0);
		popup.showAsDropDown(anchorView);
		popup.update();
	}
	
	void openRanking(){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setClass(activity,RankingActivity_.class);
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews and loadBalance read session and activity, so both must be set before either
		// runs.
		super.onCreate(savedInstanceState);	
		session = AppSettings.getInstance(this);
		activity = this;
	}
	
	protected void initViews() {
		titleView.setText("我的钱包");
		
		tabTitles.add("按明细");
		tabTitles.add("按日期");
		
		IncomeListFragment fg = new IncomeListFragment();
		fragments.add(fg);
		
		IncomeList2Fragment fg2 = new IncomeList2Fragment();
		fragments.add(fg2);
		
		TabFragmentAdapter _adapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
		viewPager.setAdapter(_adapter);
		tabStrip.setViewPager(viewPager);
        // Tabs are stretched to share the strip's width.
        tabStrip.setMinimumWidth(200);
        tabStrip.setShouldExpand(true);
        
		loadBalance();
		
		//是否收到红包 显示对话框提示
		if(activity.getIntent().getIntExtra("notifyhb", 0)==1 && session.isLoginFlag()){
			HbNotifyDialogFragment.newInstance(activity.getIntent().getStringExtra("ba"))
					.show(getSupportFragmentManager(), "HbNotifyDialogFragment");
		}
	}
	
	private void loadBalance(){
		if(!session.checkNetworkAvailable()){
			UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The income summary request sends no parameters.
		RequestParams params = new RequestParams();
		
		ApiClient.getInstance().request("/dt/finance/incomelist", params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				Incomelist vo = JsonUtil.fromJson(result.toString(), Incomelist.class);
				if(vo!=null){
					balanceView.setText("钱包余额￥"+vo.balance);
					// totalcom is shown as returned, with no prefix.
					totalCommissionView.setText(vo.totalcom);
				}
			}
			
			@Override
			public void onFailure(int statusCode, String errorMessage) {
				// Concatenating with "" turns a null message into the text "null" instead of
				// passing null.
				UiUtils.makeCustomToast(activity, ""+errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		// Unregisters from ActivityHelper before the platform teardown runs.
		ActivityHelper.removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(activity);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(activity);
	}
	
	/**
	 * Left empty, as are b and c below, so these listener callbacks do nothing on this screen.
	 */
	@Override
	public void a(int paramInt) {
	}

	@Override
	public void b(int paramInt) {
	}

	@Override
	public void c(int paramInt) {
	}
	
	/**
	 * Reloads the balance after any launched activity returns, for a logged-in user; requestCode
	 * and resultCode are not checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(session.isLoginFlag()){
			loadBalance();
		}
    }
}
