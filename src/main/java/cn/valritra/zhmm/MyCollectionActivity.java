/*
 * Shows the user's collected items in a pull-to-refresh grid, fetched page by page from the
 * collect-list endpoint. initViews wires the adapter to the shared items list and, after 500 ms,
 * starts a refresh if the network is up. Pulling down resets currentPage to 1 and pulling up keeps
 * it, and both go through loadItems. On success, parseItems clears the list when on page 1,
 * appends the new page and advances currentPage. It also switches the grid between pull-down only
 * and both directions, depending on whether a full page came back.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.adapter.GridItemAdapter;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.util.EmptyViews;
import cn.valritra.zhmm.vo.Item;
import cn.valritra.zhmm.util.PullRefresh;

import com.umeng.analytics.MobclickAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity {
	
	/**
	 * Assigned from the layout by MyCollectionActivity_ before it calls initViews, so it is
	 * non-null by then.
	 */
	public PullToRefreshGridView gridView;
	
	protected GridItemAdapter adapter;
	protected boolean hasMore = true;
	protected TextView titleView;
	protected AppSettings session;
	
	private MyCollectionActivity activity;
	private final String pageName = "MyCollectionPage";
	
	private int pageIndex =1;
	/**
	 * Backing list handed to the adapter; parseItems changes it in place and the adapter is then
	 * notified, so the field must keep pointing at the same list.
	 */
	private ArrayList<Item> items = new ArrayList<Item>();
	/**
	 * Next page to request. While it is 1 the next response replaces the list; it advances only
	 * when a non-empty page arrives.
	 */
	private int currentPage = 1;
	/**
	 * Compared with the returned page length to decide whether pulling up is enabled; loadItems
	 * sends the literal 10 rather than this field.
	 */
	private int pageSize = 10; //分页大小
	private Date lastRefreshTime = new Date();// 最后刷新时间
	
    /**
     * Finishes this screen before starting MainActivity_ with a right-slide transition.
     */
    void backToMain(){
		activity.finish();
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setClass(activity,MainActivity_.class);
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
	
	protected void initViews() {
		session = AppSettings.getInstance(this);
		titleView.setText("我的收藏");
		activity = this;
		adapter = new GridItemAdapter(this, items);
		gridView.setAdapter(adapter);
		// Pulling up stays off until parseItems sees a full page.
		gridView.setMode(Mode.PULL_FROM_START);
		gridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				currentPage = 1;
				loadItems();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadItems();
			}
		});
		// Runs 500 ms after setup; with no network only a toast appears and nothing is loaded.
		new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!session.checkNetworkAvailable()) {
    				UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
    			}else{
    				PullRefresh.setRefreshing(gridView);
    			}
            }
        }, 500);
	}
	
	
	private void parseItems(JSONObject jsonObj, boolean bRefresh) throws JSONException {
		// currentPage is still 1 only on a first load or after a pull-down reset, so old items are
		// dropped and the refresh time restamped before appending.
		if (currentPage == 1) {
			items.clear();
			lastRefreshTime = new Date();
		}
        // This local list shadows the field; this.items below is the adapter's list.
        ArrayList<Item> items = JsonUtil.parseList(jsonObj.getString("data"),Item[].class);
		if (items.size() > 0) {
			// Example: with pageSize 10, a page of 10 items enables pull-up for the next page,
			// while 7 items means the end was reached and only pull-down remains.
			if (items.size() == pageSize) {
				gridView.setMode(Mode.BOTH);
			}else{
				gridView.setMode(Mode.PULL_FROM_START);
			}
			++currentPage;
			this.items.addAll(items);
		}else{
			gridView.setMode(Mode.PULL_FROM_START);
			if (currentPage == 1) {
				gridView.setVisibility(View.VISIBLE);
			}else{
				// Reached only when a pull-up beyond page 1 returns nothing.
				UiUtils.makeCustomToast(this, "没有更多了~~~", Toast.LENGTH_SHORT).show();		
			}
		}
		EmptyViews.attachEmptyView(this, gridView.getRefreshableView(), 1);
	  }
	/**
	 * 加载条目
	 */
	private void loadItems() {
		// No request will be made, so the refresh indicator has to be stopped here.
		if (!session.checkNetworkAvailable()) {
			UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
			gridView.onRefreshComplete();
			return;
		}
		
		RequestParams params = new RequestParams();
		// currentPage is not advanced here, so a failed request leaves the same page to be asked
		// for again.
		params.put("pageindex", currentPage);
		params.put("pagesize", 10);
		
		ApiClient.getInstance().request("/dt/sys/item/collectlist", params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				// The indicator is stopped before parsing, so it ends even if parsing throws.
				gridView.onRefreshComplete();
				try {
					parseItems(result, true);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, String errorMessage) {
				gridView.onRefreshComplete();
				UiUtils.makeCustomToast(MyCollectionActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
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
	
}
