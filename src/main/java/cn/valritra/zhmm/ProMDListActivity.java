/*
 * Shows a paged, pull-to-refresh product list for one zone passed in through the Intent, building
 * its query from the zone's category, or from that category's current task when one is picked.
 * Once the layout views are bound, initViews reads the zone, sets up the adapter and refresh
 * listeners, decides whether to show the help overlay and the bulletin bar, and schedules the
 * first refresh. Each pull calls loadPage, which keeps one request in flight at a time through the
 * loading flag. handleResponse then clears or appends to the shared items list and advances
 * pageIndex, which the next pull-up uses.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritra.dt.WebViewActivity_;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.DateUtil;
import cn.valritra.dt.util.FormatUtils;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.TaskUtils;
import cn.valritra.zhmm.adapter.ProductListAdapter;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.util.PullRefresh;
import cn.valritra.zhmm.vo.Categorylist;
import cn.valritra.zhmm.vo.Condition;
import cn.valritra.zhmm.vo.Item;
import cn.valritra.zhmm.vo.PidVo;
import cn.valritra.zhmm.vo.Zhuanqu;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;

import lombok.SneakyThrows;

import org.json.JSONObject;

public class ProMDListActivity extends BaseActivity {

    
    /**
     * 标题栏
     */
    public RelativeLayout topTitleLayout;
    public TextView liveTitleView;
    public ImageView closeButton;
    /**
     * Set to this in onCreate; the anonymous listeners use it as the Context for intents,
     * transitions, analytics and registration with ActivityHelper.
     */
    protected ProMDListActivity activity;
    public PullToRefreshListView listView;
    public View emptyView;
    public View filterDivider;
    public View helpView;
    public TextView titleView,remarkView;
    public Zhuanqu zone;//由 Intent 传入的专区
    /**
     * It is never assigned in this class, so it stays 0 and initViews takes the first category of
     * the zone.
     */
    private int categoryIndex;//分类显示名称时匹配数组的索引
    private Categorylist category;//当前分类，取自专区的分类列表
    
    private final String pageName = "ProListPage";
    /**
     * Renewed only when a first-page response is handled, so the pull-down label, read before the
     * new response arrives, shows the time of the previous first-page load.
     */
    private Date lastUpdateTime = new Date();
    
    /**
     * Passed to the adapter in setupListView; handleResponse clears it for page 1 and appends
     * later pages, and the success callback then notifies the adapter.
     */
    private ArrayList<Item> items;
    private AppSettings settings;
    /**
     * Next page to request, starting at 1; pull-down resets it to 1 and each non-empty response
     * advances it by one, so pull-up asks for the page after the last one received.
     */
    private int pageIndex = 1;
    /**
     * Replaced by settings.getPageSize() in onCreate; the request sends the same settings value,
     * and handleResponse compares result counts against this field.
     */
    private int pageSize = 50;
    private int layoutType = 2;
    /**
     * True from sending a request until either callback runs; loadPage returns at once while it is
     * set, so overlapping pulls do not send a second request.
     */
    private boolean loading = false;
    /**
     * Initialised to "0"; while non-null these take precedence over the condition's prices in
     * loadPage.
     */
    String startPrice = "0", endPrice = "0";// 价格区间
    private ProductListAdapter adapter;
    private String sortField = "default";
    /**
     * 0 until the delayed first refresh runs; setupListView schedules that refresh only while it
     * is 0.
     */
    private int initialLoadDone = 0;

    public ProMDListActivity() {
        super();
        items = new ArrayList<Item>();
    }
    
    /**
     * Runs before the views exist: the subclass sets the layout only after this returns, so
     * settings and pageSize are ready by the time initViews runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        this.settings = AppSettings.getInstance(activity);
        ActivityHelper.addActivity(activity);
        this.pageSize = settings.getPageSize();
       
    }
    
    /**
     * 设置检索结果列表
     */
    protected void setupListView() {

        // zone must already be read from the Intent, since its areaid goes to the adapter;
        // initViews reads it before calling this.
        adapter = new ProductListAdapter(this, items,zone.areaid,layoutType);
        listView.setAdapter(adapter);

        // 下拉刷新、上拉加载更多
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
           
            @Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// After a 300 ms delay, resetting pageIndex to 1 makes handleResponse clear the
				// list and restart paging from the first page.
				new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                	pageIndex = 1;
                	loadPage();
                    // loadPage only starts an asynchronous request, so the refresh indicator is
                    // closed here before any response arrives.
                    listView.onRefreshComplete();
                    
                    // This load has not yet renewed lastUpdateTime, so the label shows when the
                    // previous first page was received.
                    String label =  "上次更新时间："+DateUtil.formatRelative(lastUpdateTime);
        			// 显示最后更新的时间
        			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    }
                }, 300);
				}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new Handler().postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	// Uses the current pageIndex, which the last non-empty response advanced,
	                	// so this fetches the following page and appends it.
	                	loadPage();
	                    listView.onRefreshComplete();
	                    }
	                }, 300);
				}
			});
        
        // The first refresh waits 500 ms and marks itself done, so a second call of setupListView
        // does not schedule another.
        if (initialLoadDone == 0) {
            // 推迟执行首次刷新
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initialLoadDone = 1;
                    startRefresh();
                }
            }, 500);
        }

    }

    /**
     * Reads the "zhuanqu" extra, which must be present and hold more than categoryIndex
     * categories, or the lookups below throw; the fields set here are needed by setupListView and
     * loadPage.
     */
    protected void initViews() {
        emptyView.setVisibility(View.GONE);
        zone = (Zhuanqu)getIntent().getSerializableExtra("zhuanqu");
        layoutType = zone.layout;
        category = zone.categorylist.get(categoryIndex);
        titleView.setText(category.categoryname);
        remarkView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到说明网页
				Intent it = new Intent("android.intent.action.VIEW");
		        // Opens the in-app web view on a description page, with a loading title and a
		        // notify type of "md", sliding in from the left.
		        it.setClass(activity, WebViewActivity_.class);
		        it.putExtra("url", "http://api.app.example/mdsm.html");
		        it.putExtra("title",R.string.common_title_loading);
		        it.putExtra("notify_type", "md");
		        activity.startActivity(it);
		        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
			}
		});

        // Runs after zone, layoutType and category are set, since the adapter and loadPage depend
        // on them.
        setupListView();
        
        // The help overlay appears until it is tapped once; the tap stores the flag so later
        // visits skip it.
        if(!settings.isHelpMd()){
            helpView.setVisibility(View.VISIBLE);
            helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpView.setVisibility(View.GONE);
                settings.setHelpMd(true);
            }
            });
        }
        // pidVo may be null when the settings hold no entry for this zone; the bar then stays
        // hidden.
        PidVo pidVo = settings.findPidVo(zone.areaid); 
        // Read before putStringIfAbsent below, so the comparison uses the text stored before this
        // visit.
        String bulletin = settings.getOrCreateString(zone.areaid, "");
        if(pidVo != null){
        	settings.putStringIfAbsent(zone.areaid, pidVo.bulletin);
        }
        // The bar shows only when switchflag is not 1, the bulletin is non-empty and it differs
        // from the stored text: stored "A" with bulletin "B" shows "B", while stored "B" hides the
        // bar.
        if(pidVo!=null&&pidVo.switchflag==1){
        	topTitleLayout.setVisibility(View.GONE);
        }else{
        	if(pidVo == null || pidVo.bulletin == null || "".equals(pidVo.bulletin) ){
        		topTitleLayout.setVisibility(View.GONE);
        	}else if(!pidVo.bulletin.equals(bulletin)){
        		topTitleLayout.setVisibility(View.VISIBLE);
        		liveTitleView.setText(pidVo.bulletin);
        	}else{
        		topTitleLayout.setVisibility(View.GONE);
        	}
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stores the shown bulletin under the zone's areaid, so on the next visit it
				// equals the stored text and the bar stays hidden.
				settings.putString(zone.areaid, pidVo.bulletin);
				topTitleLayout.setVisibility(View.GONE);
			}
		});
        
    }
    
    /**
     * Closes with the slide-right transition; the subclass binds this to the back button.
     */
    void finishActivity() {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
    
    /**
     * The subclass overrides this to post the call onto the main looper.
     */
    public void startRefresh() {
        PullRefresh.setRefreshing(listView);
    }
    @Override
    public void onDestroy() {
        ActivityHelper.removeActivity(activity);
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Page timing for pageName starts in onResume and ends here, so the two calls must stay
        // paired.
        com.umeng.analytics.MobclickAgent.onPageEnd(pageName); // 页面统计结束
        com.umeng.analytics.MobclickAgent.onPause(activity);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(pageName); // 统计页面
        com.umeng.analytics.MobclickAgent.onResume(activity);
    }
    
    /**
     * Builds the query from the paging state, sort field and the category's condition or batch,
     * then sends it; both callbacks clear loading, and only a response with success true reaches
     * handleResponse.
     */
    public void loadPage() {
        if(loading)
            return;
        // Without a network the indicator is closed and loading stays false, so the next pull can
        // try again.
        if(!settings.checkNetworkAvailable()){
            listView.onRefreshComplete();
            return;
        }
        emptyView.setVisibility(View.GONE);
        loading = true;
        RequestParams requestParams = new RequestParams();


        requestParams.put("pageindex", String.valueOf(pageIndex));
        // Sends the settings page size, the same value onCreate copied into pageSize.
        requestParams.put("pagesize", String.valueOf(settings.getPageSize()));
        requestParams.put("sortfield", sortField);
       
        Condition condition = category.condition;
        int batchid = category.batchid;
        // 异化数据：存在任务时使用当前任务的条件和批次
		if(category!=null && category.tasklist.size()>0){
			Categorylist.Task task = TaskUtils.getCurrentTask(category.tasklist);
			if(task!=null){
				condition = task.condition;
				batchid = task.batchid;
			}
		}
        
        // keyword 与 product 事件传的参数不一样
        if("keyword".equals(zone.event)){
        	if(condition!=null){
        		// A non-zero nodecategoryid overrides categoryid: with categoryid 12 and
        		// nodecategoryid 34 both sent values are 34; with nodecategoryid 0 they are 12 and
        		// 0.
        		int categoryid = condition.categoryid;
        		if(condition.nodecategoryid!=0){
        			categoryid = condition.nodecategoryid;
        		}
        		requestParams.put("categoryid", categoryid);
        		requestParams.put("nodecategoryid", condition.nodecategoryid);
        		requestParams.put("producttype", condition.producttype);
        		requestParams.put("seller", condition.seller);
        		requestParams.put("warranty", condition.warranty);
        		requestParams.put("mallitem", condition.mallitem);
        		requestParams.put("overseas", condition.overseas);
        		requestParams.put("sellpromise", condition.sellpromise);
        		requestParams.put("keywordstr",condition.keywordstr);
        		requestParams.put("event", "keyword");
        		
        		// Price order: the activity's own value, then the condition's, then an empty
        		// string.
        		if(startPrice != null){
        			requestParams.put("startprice", startPrice);
        		}else if(condition.startprice!=null){
        			requestParams.put("startprice", condition.startprice);
        		}else{
        			requestParams.put("startprice", "");
        		}
        		if(endPrice != null){
        			requestParams.put("endprice", endPrice);
        		}else if(condition.endprice!=null){
        			requestParams.put("endprice", condition.endprice);
        		}else{
        			requestParams.put("endprice", "");
        		}
        		
        	}
        }else if("product".equals(zone.event)){
        	// Product queries select by batch id, adding each price bound only when it is
        	// non-null.
        	requestParams.put("batchid", batchid);
        	requestParams.put("event", "product");
        	if(startPrice != null){
        		requestParams.put("startprice", startPrice);
    		}
        	if(endPrice != null){
        		requestParams.put("endprice", endPrice);
    		}
        }
        requestParams.put("clientversion", "2.1.6");
        ApiClient.getInstance().queryProductList(requestParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                // Cleared first so the next pull can send a request even if handling below fails.
                loading = false;
                
                if(response == null){
                    listView.onRefreshComplete();
                    return;
                }

                try {
                    if(response.has("success") && response.getBoolean("success")){
                        // Stamps the response with the current time as lastRefreshTime before
                        // handling; handleResponse itself reads only the data field.
                        response.put("lastRefreshTime", FormatUtils.formatDate(new Date(), "", "yyyy-MM-dd HH:mm:ss"));
                        handleResponse(response, true);

                        // The adapter is notified only here, after handleResponse has changed
                        // items.
                        adapter.notifyDataSetChanged();

                    }

                } catch(Exception e) {
                    // A parse failure only prints the trace; if pageIndex was 1, items has already
                    // been cleared by then.
                    e.printStackTrace();
                }

            }
            
            @Override
            public void onFailure(int statusCode, String errorResponse) {

                loading = false;
                
                // Closes the indicator and leaves pageIndex unchanged, so the next pull requests
                // the same page again.
                listView.onRefreshComplete();

                Logger.debug("ProMDListActivity", "onFailure statusCode=" + statusCode + " errorResponse="
                        + errorResponse);
            }
            
        });

    
    }
    
    /**
     * SneakyThrows lets the checked JSONException from getString escape undeclared; the catch in
     * onSuccess receives it.
     */
    @SneakyThrows
    private void handleResponse(JSONObject response, boolean refresh) {

        // On the first page the list is cleared and the timestamp renewed before parsing.
        if(pageIndex == 1) {
            items.clear();

            lastUpdateTime = new Date();
        }

        ArrayList<Item> results = JsonUtil.parseList(response.getString("data"), Item[].class);
        // A non-empty page enables both pull directions, advances pageIndex and appends: a first
        // page of 50 items sets pageIndex to 2 and the list to 50 entries.
        if(results.size() > 0){
            if(pageIndex == 1) {
                if(results.size() == pageSize) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }else{
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }else{
                if(results.size() < pageSize) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }else{
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
            if(results.size()>0){
                pageIndex++;
                items.addAll(results);
            }
        }else{
            // An empty page leaves only pull-down enabled and pageIndex unchanged, and on the
            // first page shows the empty view; pull-up stays off until a later non-empty response
            // sets BOTH again.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if(pageIndex ==  1){
                emptyView.setVisibility(View.VISIBLE);
            }
        }

    }
}
