/*
 * Footprint grid screen that shows the items held in FootprintCache and can clear them. The grid
 * is filled by loadData, which copies the whole cache on each pull, after a clear, and when a
 * refresh is started half a second after setup. View binding comes from outside and ends in
 * setupViews, which sets titles, the adapter, pull handling and the delayed network check.
 * onResume and onPause report page start and end to Umeng analytics.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Handler;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.DateUtil;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.adapter.ProductGridAdapter;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.EmptyViews;
import cn.valritra.zhmm.util.FootprintCache;
import cn.valritra.zhmm.vo.Item;
import cn.valritra.zhmm.util.PullRefresh;

import com.umeng.analytics.MobclickAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.Date;

public class MyZujiActivity  extends BaseActivity{
	
	/**
	 * Assigned from outside before setupViews, which dereferences it without a check.
	 */
	public PullToRefreshGridView gridView;
	
	protected ProductGridAdapter adapter;
	AppSettings networkChecker;
	
	/**
	 * Name reported to analytics on each resume and pause.
	 */
	private final String pageName = "MyOrderPage";
	private MyZujiActivity activity;
	private int initialPage = 1;
	private ArrayList<Item> items = new ArrayList<Item>();
	private int pageNo = 1;
	private int pageSize = 10;
	private Date lastUpdateTime = new Date();
	protected boolean mayLoadMore = true;
	

	/**
	 * Finishes first, then starts MainActivity_ with the right-push animation.
	 */
	void goBack() {
		activity.finish();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(activity, MainActivity_.class);
		startActivity(intent);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	void clearFootprints() {
		// 清空足迹缓存
		FootprintCache.clearCache();
		// Reloads from the now-empty cache, so the grid and its empty view update at once.
		loadData();
	}

	/*
     * 设置视图以及初始化数据
     */
    protected void setupViews()
    {
    	// Direct lookups, so this method must run after the content view is set.
    	TextView title = (TextView) findViewById(R.id.title_txt);
    	title.setText("我的足迹");
    	TextView rightTitle = (TextView) findViewById(R.id.right_title_txt);
    	rightTitle.setText("清空");
    	// Set here instead of in onCreate; setupViews runs during the subclass's onCreate, so
    	// activity is ready before the first onResume.
    	activity = this;
    	networkChecker = AppSettings.getInstance(activity);
    	
    	adapter = new ProductGridAdapter(this,items,"ZJ","product");
    	gridView.setAdapter(adapter);
    	// Both pull callbacks below reset pageNo and reload the whole cache; loadData does not
    	// read pageNo.
    	gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    	gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				pageNo = 1;
				loadData();
				// The label is relative to lastUpdateTime, which is set when the activity object
				// is created.
				String updatelb = "上次更新时间：" + DateUtil.formatRelative(lastUpdateTime);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(updatelb);
				
				// loadData runs synchronously, so the refresh header is closed after a fixed 500
				// ms rather than on a load callback.
				new Handler().postDelayed(new Runnable() {							
					@Override
					public void run() {
						gridView.onRefreshComplete();
					}
				}, 500);
			}
				
			@Override
			public void onPullUpToRefresh( final PullToRefreshBase<GridView> refreshView) {
				pageNo = 1;
				loadData();
				new Handler().postDelayed(new Runnable() {							
					@Override
					public void run() {
						gridView.onRefreshComplete();
					}
				}, 500);
			}
		});
    	
    	// Runs 500 ms after setup. When offline, it shows a toast and leaves the grid unfilled;
    	// when online, it starts a refresh through PullRefresh.
    	new Handler().postDelayed(new Runnable() {							
			@Override
			public void run() {
				if (!networkChecker.checkNetworkAvailable()) {
					UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip),
							Toast.LENGTH_SHORT).show();
				} else {
					PullRefresh.setRefreshing(gridView);
				}
			}
		}, 500);
    	
    }
    
    /**
     * Replaces the list's contents with the cache, tells the adapter, then attaches an empty view
     * to the inner grid.
     */
    private void loadData(){
    	items.clear();
    	items.addAll(FootprintCache.getItems());
    	adapter.notifyDataSetChanged();
    	EmptyViews.attachEmptyView(this,(AbsListView) gridView.getRefreshableView(), 2);
    }
	
	@Override
	protected void onPause() {
		// The page end is logged before the session pause, matching the start order in onResume.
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
