/*
 * Shows the monthly savings ranking. A request to the top list endpoint fills in the current
 * user's rank and amount, three header slots for the top three, and a list of everyone after them.
 * The header's search button fetches content from the share endpoint and toggles a bottom popup
 * with it, and the back button leaves for the income screen. View fields are set by the subclass
 * binding code, which calls initHeader to start loading; while alive the activity stays registered
 * with ActivityHelper and reports page start and end to the analytics agent.
 */
package cn.valritra.zhmm;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.component.SharePopupWindow;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.Ranking;
import cn.valritra.zhmm.vo.RankingVO;
import cn.valritra.zhmm.vo.ShareInfo;

import com.umeng.analytics.MobclickAgent;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 排行榜
 */
public class RankingActivity extends BaseActivity {
	private final String logTag = "RankingActivity";
	/**
	 * Alias of this activity, set in onCreate, which the adapter and the anonymous handlers use as
	 * their Context.
	 */
	private RankingActivity activity;
	private AppSettings networkHelper;
	
	protected LinearLayout contentLayout;
	public View rootView;
	protected TextView titleText, no1NameText, no2NameText, no3NameText, no1MoneyText, no2MoneyText, no3MoneyText,
			myRankText, myMoneyText;
	protected ImageView searchButton;
	protected ListView rankingList;
	
	/**
	 * Bound to the header back button: it closes this screen and opens the income screen instead
	 * of returning to the screen below, while the system back key goes through onBackPressed.
	 */
	void openMyIncome(){
		activity.finish();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(activity, MyIncomeActivity_.class);
		startActivity(intent);
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
	
	@TargetApi(5)
	@Override
	public void onBackPressed() {
		super.onBackPressed();
        activity.finish();
        // The version check keeps overridePendingTransition from running below platform level 5,
        // which the TargetApi annotation declares.
        if (Build.VERSION.SDK_INT>=5) {
        	activity.overridePendingTransition(R.anim.push_right_in,
    				R.anim.push_right_out);
		}
        
    }
	
	
	void requestShareInfo(){
		if (!networkHelper.checkNetworkAvailable()) {
			UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip),
					Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.put("pagearea", "3");
			
			ApiClient.getInstance().get("/dt/share", params, new JsonResponseHandler() {

				@Override
				public void onFailure(int arg0, String arg1) {
				}

				@Override
				public void onSuccess(int arg0, JSONObject json) {
					// The response is converted to ShareInfo; when the conversion yields null no
					// popup is shown, and the failure handler shows nothing either.
					ShareInfo share = JsonUtil.fromJson(json.toString(), ShareInfo.class);
					if (share!=null) {
						showSharePopup(share);
					}
				}
			});
		}
	}
	
	/**
	 * Created lazily and reused for the life of the activity.
	 */
	SharePopupWindow sharePopup;
	private SharePopupWindow createSharePopup(Context mContext, ShareInfo sharinfo){
		SharePopupWindow window = new SharePopupWindow(activity, sharinfo);
		
		return window;
	}
	void showSharePopup(ShareInfo sharinfo){
		// The popup is built once, from the first ShareInfo received; later calls reuse that
		// window, so share data fetched afterwards does not replace its contents.
		if (sharePopup == null) {
			sharePopup = createSharePopup(activity, sharinfo);
		}
		
		// Works as a toggle: a tap while the popup is open closes it, otherwise it is anchored to
		// rootView at bottom centre.
		if (sharePopup.isShowing()) {
			sharePopup.dismiss();
		} else {
			sharePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
					0, 0);
			sharePopup.update();
		}
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		networkHelper = AppSettings.getInstance(this);
		activity = this;
		ActivityHelper.addActivity(this);
	}
	
	protected void initHeader() {
		titleText.setText("月省钱排行榜");
		searchButton.setVisibility(View.VISIBLE);
		loadRankingData();
	}
	
	private void loadRankingData(){
		if (!networkHelper.checkNetworkAvailable()) {
			UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip),
					Toast.LENGTH_SHORT).show();
			// Without a network the content area is hidden and no request is made.
			contentLayout.setVisibility(View.GONE);
		} else {
			// Cancelable indeterminate dialog; both handlers dismiss it, so it closes on success
			// and on failure.
			final ProgressDialog progressDialog = ProgressDialog.show(this, "",
					getString(R.string.activity_loading), true, true);
			progressDialog.show();
			
			RequestParams params = new RequestParams();
			
			ApiClient.getInstance().get("/dt/finance/toplist", params, new JsonResponseHandler() {
				@Override
				public void onSuccess(int arg0, JSONObject json) {
					progressDialog.dismiss();
					
					RankingVO ranking = JsonUtil.fromJson(json.toString(), RankingVO.class);
					if (ranking!=null) {
						myRankText.setText("我的排名: " + ranking.rank);
						myMoneyText.setText("￥ " + ranking.totalcom);
						
						// The top three and the list are filled only when there are at least four
						// entries; with exactly three, those slots and the list stay unset. The
						// adapter depends on this, because it subtracts three from the size.
						if (ranking.data!=null && ranking.data.size() > 3) {
							Ranking no1 = ranking.data.get(0);
							Ranking no2 = ranking.data.get(1);
							Ranking no3 = ranking.data.get(2);
							
							if (no1!=null) {
								no1NameText.setText(""+no1.nickname);
								no1MoneyText.setText("￥"+no1.totalcom);
							}
							if (no2!=null) {
								no2NameText.setText(""+no2.nickname);
								no2MoneyText.setText("￥"+no2.totalcom);
							}
							if (no3!=null) {
								no3NameText.setText(""+no3.nickname);
								no3MoneyText.setText("￥"+no3.totalcom);
							}
							rankingList.setAdapter(new RankingListAdapter(ranking.data));
						}
						
					}
				}
				
				@Override
				public void onFailure(int arg0, String arg1) {
					progressDialog.dismiss();
					UiUtils.makeCustomToast(activity, ""+arg1,
							Toast.LENGTH_SHORT).show();
				}
			});
		}	
	}
	
	/**
	 * Adapter for the ranks below third place, where position 0 maps to the fourth entry. With ten
	 * entries getCount returns 7, and row 6 shows entry 9.
	 */
	public class RankingListAdapter extends BaseAdapter{
		private ArrayList<Ranking> rankings;
		RankingListAdapter(ArrayList<Ranking> rankings){
			this.rankings = rankings;
		}
		
		// 前三名单独显示在列表上方
		@Override
		public int getCount() {
			if (rankings!=null) {
				return rankings.size()-3;
			}
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are recycled: a row is inflated and its three text views cached in its tag only
			// when no view is passed in.
			RankingViewHolder viewHolder = null;
			if (view == null) {
				viewHolder = new RankingViewHolder();
				view = View.inflate(activity, R.layout.app_activity_ranking_item, null);
				viewHolder.rankText = (TextView) view.findViewById(R.id.item_rank);
				viewHolder.nameText = (TextView) view.findViewById(R.id.item_name);
				viewHolder.moneyText = (TextView) view.findViewById(R.id.item_money);
				view.setTag(viewHolder);
			} else {
				viewHolder = (RankingViewHolder) view.getTag();
			}
			
			Ranking ranking = rankings.get(position+3);
			// A null entry leaves the recycled row showing what it held before.
			if (ranking!=null) {
				viewHolder.rankText.setText(""+ranking.rank);
				viewHolder.nameText.setText(""+ranking.nickname);
				viewHolder.moneyText.setText("￥"+ranking.totalcom);
			}
			return view;
		}
	}
	
	public static class RankingViewHolder {
		TextView rankText, nameText, moneyText;
	}
	
	@Override
	protected void onDestroy() {
		// Unregistered before the parent teardown, matching the addActivity call in onCreate.
		ActivityHelper.removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// This page name matches the one passed to onPageStart in onResume, so start and end
		// events pair up.
		MobclickAgent.onPageEnd("RankingActivity");
		MobclickAgent.onPause(activity);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RankingActivity");
		MobclickAgent.onResume(activity);
	}

}
