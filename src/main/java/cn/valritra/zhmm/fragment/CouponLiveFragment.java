/*
 * Live list for a logged-in member: items arrive over a socket connection and are added to a
 * per-member local cache. setupView, which refresh also runs, does nothing unless the user is
 * logged in. Otherwise it decides whether to show the bulletin, starts connectWebSocket on a
 * ConnectThread, builds a LiveCouponAdapter over items, loads cached entries and wires the close
 * button. Each incoming text is handed from the listener callback to messageHandler as message 17.
 * The handler parses the text into an Item, appends it, shows the new-message button, posts a
 * Range event on EventBus and appends the JSON to the cache. The items list is shared by the
 * adapter, the handler and loadCachedItems.
 */
package cn.valritra.zhmm.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.event.Range;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.Config;
import cn.valritra.dt.cache.DaoHelper;
import cn.valritra.dt.fragment.BaseFragment;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.adapter.LiveCouponAdapter;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.Item;
import cn.valritra.zhmm.vo.PidVo;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.daishudian.dt.dao.base.ComponentCacheInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.a.a.f;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播列表
 * 
 *
 */
@SuppressLint("ResourceAsColor")
public class CouponLiveFragment extends BaseFragment {

	protected FragmentActivity activity;

	private final String logTag = "CouponLiveFragment";

	public PullToRefreshListView listView;
	public View contentView;
	public View loadingView;
	public ImageView newMessageButton;
	protected LiveCouponAdapter adapter;
	private AppSettings prefs;

	public TextView bulletinText;
	public RelativeLayout bulletinLayout;
	public ImageView bulletinClose;

	private Date createdTime = new Date();
	private int pageIndex = 1;
	/**
	 * Replaced by prefs.getPageSize() in onCreate.
	 */
	private int pageSize = 50;
	/**
	 * One instance per fragment; connectWebSocket uses it and onDestroy checks it before calling
	 * b().
	 */
	private de.a.a.d webSocketClient = new de.a.a.d();
	private boolean isLoading = false;

	private ArrayList<Item> items = new ArrayList<Item>();
	private int unreadCount = 0;
	/**
	 * connectWebSocket adds the member id and the open id to this base as path segments.
	 */
	private String wsUrl = "ws://203.0.113.10:2083/ws/coupon/";

	public CouponLiveFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		prefs = AppSettings.getInstance(activity);
		// Paired with ActivityHelper.removeActivity in onDestroy.
		ActivityHelper.addActivity(activity);
		pageSize = prefs.getPageSize();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The base class inflates the layout named by getLayoutResId.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		isLoading = false;
		return rootView;
	}

	/**
	 * Runs setupView in full, so each call starts another ConnectThread and builds a new adapter
	 * over the same items list.
	 */
	public void refresh() {
		setupView();
	}

	protected void setupView() {
		boolean loginFlag = prefs.isLoginFlag();
		if (loginFlag) {
			// 背景显示
			boolean bgFlag = prefs.isQzBackgroundShown();
			if (!bgFlag) {
				bulletinLayout.setVisibility(View.GONE);
			} else {
				bulletinLayout.setVisibility(View.VISIBLE);
				String html = prefs.getQzBackground();
				bulletinText.setText(html);
			}

			// Stays visible until loadCachedItems finds a cache entry or the first message reaches
			// messageHandler.
			loadingView.setVisibility(View.VISIBLE);

			connectAsync();

			adapter = new LiveCouponAdapter(activity, items, "A2");
			listView.setAdapter(adapter);
			// Only the pull-up gesture is enabled; the pull-down callback is left empty.
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			listView.getLoadingLayoutProxy().setRefreshingLabel("\u7b49\u5f85\u76f4\u64ad\u4e2d...");
			// A null drawable removes the loading icon, so only the refreshing label shows.
			listView.getLoadingLayoutProxy().setLoadingDrawable(null);
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// After 100 ms the list is redrawn, the indicator ends and the button hides,
					// and the same position-2 Range event that the new-message button sends is
					// posted.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {

							adapter.notifyDataSetChanged();
							listView.onRefreshComplete();
							newMessageButton.setVisibility(View.GONE);
							Range range = new Range(7, 0);
							range.setPosition(2);
							EventBus.getDefault().post(range);
						}
					}, 100);

				}
			});

			// Runs after the adapter is created because it calls adapter.containsItem.
			loadCachedItems();

			PidVo pidVo = prefs.findPidVo("live");
			// Read before putStringIfAbsent, so the comparison below uses the value stored before
			// this call.
			String s = prefs.getOrCreateString("live", "");
			if (pidVo != null)
				prefs.putStringIfAbsent("live", pidVo.bulletin);
			// Example: stored "A" and bulletin "B" shows the bulletin; after close stores "B", it
			// stays hidden until the bulletin text changes.
			if (pidVo == null || pidVo.switchflag == 1) {
				bulletinLayout.setVisibility(View.GONE);
			} else {
				if (pidVo.bulletin == null || "".equals(pidVo.bulletin))
					bulletinLayout.setVisibility(View.GONE);
				else if (!pidVo.bulletin.equals(s)) {
					bulletinLayout.setVisibility(View.VISIBLE);
					String html = pidVo.bulletin;
					bulletinText.setText(html);
				} else {
					bulletinLayout.setVisibility(View.GONE);
				}
			}
			bulletinClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Saving the current bulletin text makes later setupView runs hide it.
					prefs.putString("live", pidVo.bulletin);
					bulletinLayout.setVisibility(View.GONE);
				}
			});

		}
	}

	@Override
	public int getLayoutResId() {
		return R.layout.app_fragment_coupon_live;
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * handleMessage runs there and not on the callback thread.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 17 is the code set in connectWebSocket; other messages are ignored.
			if (msg.what == 17) {
				Bundle bundle = msg.getData();
				Item item = JsonUtil.fromJson(bundle.getString("msg"),
						Item.class);
				// Appended without the containsItem check that loadCachedItems uses.
				items.add(item);
				adapter.notifyDataSetChanged();

				loadingView.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
				newMessageButton.setVisibility(View.VISIBLE);
				newMessageButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						newMessageButton.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						((ListView) listView.getRefreshableView())
								.setSelection(adapter.getCount() - 1);

						// 消息已读
						Range range = new Range(7, 0);
						range.setPosition(2);
						EventBus.getDefault().post(range);

					}

				});

				// Position 1 marks a new arrival; the read paths post position 2.
				Range range = new Range(7, 0);
				range.setPosition(1);
				EventBus.getDefault().post(range);

				try {

					// The text is parsed again as a JSONObject for the cache; a JSONException only
					// skips caching, because the item is already in the list.
					saveItemToCache(new JSONObject(bundle.getString("msg")));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Runs on a ConnectThread, not on the caller's thread.
	 */
	private void connectWebSocket() {
		Log.i(logTag, "ws connect....");

		try {
			ActiveUserInfo loginUser = MainApplication.getInstance()
					.loadActiveUser();
			webSocketClient.a(wsUrl + "/" + loginUser.getMemberid() + "/"
					+ prefs.getOpenId(), new f() {
				@Override
				public void a() {
				}

				@Override
				public void a(String s) {
					// If the user has logged out and webSocketClient.a() is true, b() is called
					// and the text is dropped instead of being delivered.
					boolean isLogin = prefs.isLoginFlag();
					if (!isLogin && webSocketClient.a()) {
						webSocketClient.b();
						return;
					}

					// The Bundle key "msg" is the one handleMessage reads.
					Message msg = messageHandler.obtainMessage();
					msg.what = 17;
					Log.i(logTag, s);
					Bundle data = new Bundle();
					data.putString("msg", s);
					msg.setData(data);
					messageHandler.sendMessage(msg);
				}

				@Override
				public void a(int i, String s) {
					Log.i(logTag, "Connection lost..");
				}
			});
		} catch (de.a.a.e e1) {
			// The exception is only printed; nothing here tries to connect again.
			e1.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		com.alibaba.baichuan.android.trade.AlibcTradeSDK.destory();
		// The same check as in the message callback guards the call to b().
		if (webSocketClient.a()) {
			webSocketClient.b();
		}

		ActivityHelper.removeActivity(activity);
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(logTag);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Each call creates and starts a new thread.
	 */
	public void connectAsync() {
		ConnectThread connectThread = new ConnectThread();
		connectThread.start();

	}

	class ConnectThread extends Thread {
		public ConnectThread() {

		}

		@Override
		public void run() {
			connectWebSocket();
		}
	}

	private void loadCachedItems() {

		try {
			ActiveUserInfo loginUser = MainApplication.getInstance()
					.loadActiveUser();
			// The key is per member, for example "coupon_live_list_42" for member 42, with cache
			// type 16; saveItemToCache uses the same key and type.
			ComponentCacheInfo cacheInfo = DaoHelper.findComponentCache(
					String.format(Config.locale, "coupon_live_list_%d",
							loginUser.getMemberid()), (short) 16);

			if (cacheInfo != null) {
				JSONObject j = new JSONObject(cacheInfo.getValue());
				JSONArray dataArray = j.getJSONArray("data"); // 获得数据的array
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject jb = dataArray.getJSONObject(i); // 获得里面的jsonObject对象

					Item loadedItem = JsonUtil.fromJson(jb.toString(),
							Item.class);
					// Skips entries the adapter already holds, so running setupView again does not
					// duplicate cached rows in the shared list.
					if (!adapter.containsItem(loadedItem)) {
						items.add(loadedItem);
					}
				}

				adapter.notifyDataSetChanged();
				((ListView) listView.getRefreshableView())
						.setSelection(adapter.getCount() - 1);

				loadingView.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called from messageHandler for each message. It creates the cache record with a one-element
	 * "data" array, or appends the item to the existing array.
	 */
	public void saveItemToCache(JSONObject item) {
		ActiveUserInfo loginUser = MainApplication.getInstance()
				.loadActiveUser();

		ComponentCacheInfo cacheInfo = DaoHelper.findComponentCache(
				String.format(Config.locale, "coupon_live_list_%d",
						loginUser.getMemberid()), (short) 16);

		try {
			if (cacheInfo == null) {
				cacheInfo = new ComponentCacheInfo();
				cacheInfo.setType(Short.valueOf((short) 16));
				cacheInfo
						.setKey(String.format(Config.locale,
								"coupon_live_list_%d", loginUser.getMemberid()));

				JSONArray dataArray = new JSONArray();
				dataArray.put(item);

				JSONObject j = new JSONObject();
				j.put("data", dataArray);

				cacheInfo.setValue(j.toString());
			} else {
				JSONObject j = new JSONObject(cacheInfo.getValue());
				JSONArray dataArray = j.getJSONArray("data"); // 获得数据的array
				// 只保留最新的
				if (dataArray.length() > 100) {
					JSONArray newArray = new JSONArray();
					for (int i = 1; i < dataArray.length(); i++) {
						JSONObject jb = dataArray.getJSONObject(i); // 获得里面的jsonObject对象
						newArray.put(jb);
					}
					newArray.put(item);

					j.remove("data");
					j.put("data", newArray);

				} else {
					dataArray.put(item);
				}

				cacheInfo.setValue(j.toString());
			}

			cacheInfo.setUpdateTime(new Date());
			// The same insert call is used for a new record and for one that was loaded.
			DaoHelper.insertComponentCache(cacheInfo);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
