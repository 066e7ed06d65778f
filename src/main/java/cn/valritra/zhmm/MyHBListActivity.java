/*
 * Lists the user's HBVo entries from the order bonus endpoint in a pull-to-refresh list, and
 * shares a chosen entry to WeChat. initViews sets up the list and, after 500 ms, starts a refresh
 * if online. Pull-down waits 300 ms and then calls loadItems, whose success callback lets
 * parseItems replace the whole list; pull-up only closes the indicator. Tapping a row asks the
 * share endpoint for ShareInfo by order number and passes it to shareToWeChat. That method builds
 * a webpage message with a thumbnail from the downloaded image or the default logo, and records
 * the request under its transaction key before sending.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.adapter.RedPacketAdapter;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.HBVo;
import cn.valritra.zhmm.vo.ShareInfo;
import cn.valritra.zhmm.util.PullRefresh;

import com.umeng.analytics.MobclickAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHBListActivity extends BaseActivity {
	
    View rootView;
    /**
     * Bound by MyHBListActivity_ and made visible by parseItems when a load returns no entries.
     */
    public  View emptyView;
	public PullToRefreshListView listView;
	
	protected RedPacketAdapter adapter;
	protected boolean hasMore = true;
	protected TextView titleView;
	
	protected AppSettings session;
	
	private MyHBListActivity activity;
	private final String pageName = "MyCollectionPage";
	
	/**
	 * Never changed, so every load requests page 1 again.
	 */
	private int pageIndex =1;
	/**
	 * Shared with the adapter and changed in place by parseItems.
	 */
	private ArrayList<HBVo> items = new ArrayList<HBVo>();
	private int startPage = 1;
	private int pageSize = 10; //分页大小
	
    void backToMain(){
		activity.finish();
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setClass(activity,MainActivity_.class);
		activity.startActivity(i);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
	
	protected void initViews() {
		session = AppSettings.getInstance(this);
		titleView.setText("发红包");
		activity = this;
		
		//listview 设置
		listView.setVisibility(View.VISIBLE);
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The subtraction skips the one row the pull-to-refresh list puts ahead of the
				// data, so tapping position 1 opens items.get(0).
				HBVo  hbvo = items.get(position-1);
				if(hbvo != null){
					requestShare(hbvo.orderno);
				}
			}
		});
		
		adapter = new RedPacketAdapter(activity, items);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				adapter.notifyDataSetChanged();
				// loadItems starts 300 ms after the pull, and the indicator is closed as soon as
				// the request is sent; the request callbacks close it again when the response
				// arrives.
				new Handler().postDelayed(new Runnable() {
	                public void run() {
	                	loadItems();
						listView.onRefreshComplete();
	                }
	            }, 300);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// Pulling up fetches nothing more; it only redraws and closes the indicator after
				// 300 ms.
				adapter.notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {
	                public void run() {
	                	listView.onRefreshComplete();
	                }
	            }, 300);
			}
		});
		
		adapter.notifyDataSetChanged();
		
		// After 500 ms, an offline device gets only a toast; otherwise the list is put into its
		// refreshing state.
		new Handler().postDelayed(new Runnable() {
            public void run() {
                if (!session.checkNetworkAvailable()) {
    				UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
    			}else{
    				PullRefresh.setRefreshing(listView);
    			}
            }
        }, 500);
	}
	
	
	private void parseItems(JSONObject jsonObj, boolean bRefresh) throws JSONException {
		// Since the same page is always requested, each response replaces the list entirely.
		items.clear();
        // This local list shadows the field; this.items is the adapter's list.
        ArrayList<HBVo> items = JsonUtil.parseList(jsonObj.getString("data"),HBVo[].class);
		if (items.size() > 0) {
			this.items.addAll(items);
		}else{
			// On an empty response the list is hidden and emptyView shown in its place.
			listView.setMode(Mode.PULL_FROM_START);
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	      
	}
	/**
	 * 加载条目
	 */
	private void loadItems() {
		// No request is made offline, so the indicator is stopped here.
		if (!session.checkNetworkAvailable()) {
			UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
			listView.onRefreshComplete();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("pageindex", pageIndex);
		params.put("pagesize", pageSize);
		
		ApiClient.getInstance().request("/dt/order/bonus", params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				listView.onRefreshComplete();
				try {
					parseItems(result, true);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, String errorMessage) {
				listView.onRefreshComplete();
				UiUtils.makeCustomToast(MyHBListActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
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
	
	/**
	 * Fetches share details for one order, sending pagearea and orderno; a failed request ends
	 * silently.
	 */
	protected void requestShare(String  orderno){
		
		if (!session.checkNetworkAvailable()) {
			UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("pagearea", "6");
		params.put("orderno", orderno);
		
		ApiClient.getInstance().request("/dt/share", params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject result) {
				 // The whole response is mapped onto ShareInfo; a null result means nothing is
				 // shared.
				 ShareInfo shareInfo = JsonUtil.fromJson(result.toString(), ShareInfo.class);
				 if(shareInfo!=null)
				 	shareToWeChat(shareInfo);
			}
			@Override
			public void onFailure(int statusCode, String errorMessage) {
				
			}
		});
		
	}

	
	/**
	 * Runs on the calling thread and may block it for up to 400 ms while waiting for the share
	 * image.
	 */
	void shareToWeChat(final ShareInfo shareInfo){
	    WXWebpageObject webPage = new WXWebpageObject();
	    // Parameters are appended with "&", so linkurl is expected to already carry a query
	    // string.
	    webPage.webpageUrl = shareInfo.linkurl+"&type=1&phonetype=android&market="+MainApplication.marketChannel+"&clientversion=2.1.6";
	    WXMediaMessage msg = new WXMediaMessage(webPage);
	    msg.title = shareInfo.title;
	    msg.description = shareInfo.content;
	    try {
	    	Bitmap bmp = null;
	    	// A null or empty imgurl uses the bundled share logo without any download.
	    	if(shareInfo.imgurl == null || "".equals(shareInfo.imgurl)){
	    		bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo_share);
	    	}else{
	    		// download the share image in the background and give it a short head start
	    		Thread _tmp = new Thread(){
	    			@Override
	    			public void run() {
	    				Bitmap bmp = downloadBitmap(shareInfo.imgurl);
	    				if (bmp != null) {
	    					saveTempBitmap(bmp);
	    				}
	    			}
	    		};
	    		// Same path that saveTempBitmap writes, so the existence check below sees only
	    		// this share's download.
	    		String filepath = Environment.getExternalStorageDirectory() + "/DCIM/camera/"+"zhmm_temp"+".jpg";  
	    		File file = new File(filepath);
	    		file.delete();
	    		_tmp.start();
	    		// Waits at most 400 ms for the download thread; the file, cleared of an earlier
	    		// share's above, is used only once the download has ended, else the default logo.
	    		_tmp.join(400);
	    		// Example: a download that ends after 250 ms leaves a stopped thread and a file,
	    		// which is decoded and scaled to 150x150. One still running at 400 ms falls back
	    		// to the logo, even if it writes the file later.
	    		if(!_tmp.isAlive() && file.exists()){
	    			bmp = BitmapFactory.decodeFile(filepath);
	    			bmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
	    		}else{
	    			bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo_share);
	    		}
	    	}
			// Left unset when no bitmap could be made, so the message goes out without a
			// thumbnail.
			if (bmp != null) {
				msg.thumbData = UiUtils.compressToJpeg(bmp, true);
			}

		} catch (Exception e) {
			 // Any failure in image handling, including an interrupted join, still lets the
			 // message be sent below.
			 e.printStackTrace();
		}
	    SendMessageToWX.Req req = new SendMessageToWX.Req();
	    // Timestamp-based key that also indexes pendingRequests, so a later response can be
	    // matched to this share.
	    req.transaction = "-"+System.currentTimeMillis();
	    req.message = msg;
	    req.scene = 1;
	    try{
	    	// Metadata stored under the transaction key; any error building it is swallowed and
	    	// the request is still sent.
	    	JSONObject _item = new JSONObject();
	    	_item.put("shareto", "wxfriends");
			_item.put("itemid","main");
			_item.put("title",MainApplication.getInstance().loadActiveUser().getShopname());
		   MainApplication.getInstance().pendingRequests.put(req.transaction, _item);
	    }catch(Exception e){
	    	  
	    }
	    MainApplication.getInstance().wxApi.sendReq(req);
	}
	
	/**
	 * Returns null when the URL is malformed, the read fails, or the data cannot be decoded.
	 */
	public Bitmap downloadBitmap(String url) {
		  Bitmap bitmap = null;
		  try {
			  InputStream inputStream = new URL(url).openStream();
			  bitmap = BitmapFactory.decodeStream(inputStream);
			  inputStream.close();
		  } catch (MalformedURLException e) {
			e.printStackTrace();
		  } catch (IOException e) {
			    e.printStackTrace();
		  }
		  return bitmap;
	}
	
	
	/**
	 * Called from the download thread; replaces any earlier temp file with this bitmap as a
	 * quality-100 JPEG.
	 */
	public void saveTempBitmap(Bitmap bitmap) {  
	        try {  
	            File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/camera/"+"zhmm_temp"+".jpg");
	            if(file.exists()){
	            	file.delete();
	            }
	            file.createNewFile();  
	            FileOutputStream fileOutputStream = new FileOutputStream(file);  
	            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,  
	                    fileOutputStream);  
	            fileOutputStream.flush();  
	            fileOutputStream.close();  
	        } catch (FileNotFoundException e) {  
	            e.printStackTrace();  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	}
	
}
