/*
 * Runs the app's home screen. setupViews binds the header views, checks for an update, and starts
 * loadHomeData. That request stores server settings in AppSettings and fills the banner pager, the
 * area tiles, the message bar and the countdown. It then picks a coupon list or a product grid and
 * calls loadProducts to page items into the shared items list. pageIndex and pageSize are shared
 * by loadHomeData, loadProducts and appendItems: pull-down resets to page 1 and pull-up asks for
 * the next page. EventBus events and one broadcast action trigger redraws and reloads, and two
 * Handlers drive the one-second countdown and the three-second message rotation.
 */
package cn.valritra.zhmm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.CouponWebViewActivity_;
import cn.valritra.dt.MainApplication;
import cn.valritra.dt.ShareWebViewActivity_;
import cn.valritra.dt.SingleProductActivity_;
import cn.valritra.dt.WebViewActivity_;
import cn.valritra.dt.cache.DaoHelper;
import cn.valritra.dt.event.Priority;
import cn.valritra.dt.event.Range;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.Config;
import cn.valritra.dt.util.DateUtil;
import cn.valritra.dt.util.TradeLauncher;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.component.HbDialogFragment;
import cn.valritra.dt.fragment.BaseFragment;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.LoginActivity_;
import cn.valritra.zhmm.MyOrderActivity_;
import cn.valritra.zhmm.ProListActivity_;
import cn.valritra.zhmm.ProMDListActivity_;
import cn.valritra.zhmm.ProYhqListActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.SearchActivity_;
import cn.valritra.zhmm.adapter.FirstBannerAdapter;
import cn.valritra.zhmm.adapter.CouponListAdapter;
import cn.valritra.zhmm.adapter.ProductGridAdapter;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.FloatingAdManager;
import cn.valritra.zhmm.util.ImageLoader2;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.util.UpdateChecker;
import cn.valritra.zhmm.views.AutoScrollViewPager;
import cn.valritra.zhmm.vo.Banner;
import cn.valritra.zhmm.vo.Categorylist;
import cn.valritra.zhmm.vo.Condition;
import cn.valritra.zhmm.vo.FirstFragmentVO;
import cn.valritra.zhmm.vo.Item;
import cn.valritra.zhmm.vo.Message;
import cn.valritra.zhmm.vo.UpdateVersion;
import cn.valritra.zhmm.vo.Zhuanqu;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up through getActivity().findViewById rather than a fragment root, so every
 * view touched here must already be in the hosting activity's hierarchy when bindViews runs.
 * onResume calls bindViews again each time the fragment resumes.
 */
public class FirstFragment extends BaseFragment {

    /**
     * Only changes visibility. The stored unread count is left alone, so on the next setupViews
     * the dot depends only on getNewInfoCount.
     */
    public void showUnreadDot() {
        unreadDot.setVisibility(View.VISIBLE);
    }

    /**
     * Resetting the stored count to 0 matters because setupViews shows the dot whenever that count
     * is 1. Without the reset, the dot would come back on the next setup after the messages were
     * opened.
     */
    public void hideUnreadDot() {
        unreadDot.setVisibility(View.GONE);
        settings.setNewInfoCount(0);
    }

    /**
     * Both branches need getStart() to equal 4. Position 1 shows the dot, position 2 hides it, and
     * any other combination is ignored. The message button posts a Range with position 2 just
     * before it opens the message list.
     */
    public void onEventMainThread(Range event) {
        if (1 == event.getPosition() && event.getStart() == 4) {
            showUnreadDot();
        } else if (2 == event.getPosition() && event.getStart() == 4) {
            hideUnreadDot();
        }
    }

    /**
     * overridePendingTransition is called right after startActivity so that the slide animation
     * applies to this launch.
     */
    void openSearch() {
        startActivity(new Intent(getActivity(), SearchActivity_.class));
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Guests are sent to login. Logged-in users get the share page built from the active user's
     * member id, so loadActiveUser must return a user whenever the login flag is set.
     */
    void openInviteShare() {
        if (!settings.isLoginFlag()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(activity, LoginActivity_.class);
            startActivity(intent);
            // overridePendingTransition exists from API level 5 (ECLAIR), which is why this call
            // has the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        } else {
            ActiveUserInfo userInfo = MainApplication.getInstance().loadActiveUser();
            Intent i = new Intent(activity, ShareWebViewActivity_.class);
            // The member id is joined into the query string as it is, with no URL encoding.
            i.putExtra("url", "http://api.shop.example/dt/web/yqz.htm?memberid=" + userInfo.getMemberid());
            i.putExtra("title", "邀请赚");
            startActivity(i);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }

    /**
     * Exactly one of the four timer blocks stays visible, chosen by the server's "timerarea"
     * value. minuteText and secondText are repointed to the views inside that block. If the value
     * is anything other than b1, b2, b3 or c2, no view changes and the text fields keep their
     * earlier targets. They can still be null on the first load, and updateCountdown then skips
     * the update.
     */
    public void updateTimerArea() {
        LinearLayout b1layout = (LinearLayout) getActivity().findViewById(R.id.b1timer);
        LinearLayout b2layout = (LinearLayout) getActivity().findViewById(R.id.b2timer);
        LinearLayout b3layout = (LinearLayout) getActivity().findViewById(R.id.b3timer);
        LinearLayout c2layout = (LinearLayout) getActivity().findViewById(R.id.c2timer);
        if (timerArea.equals("b1")) {
            timerLayout = (LinearLayout)getActivity().findViewById(R.id.b1timer);
            timerLayout.setVisibility(View.VISIBLE);
            b2layout.setVisibility(View.GONE);
            b3layout.setVisibility(View.GONE);
            c2layout.setVisibility(View.GONE);
            minuteText = (TextView)getActivity().findViewById(R.id.b1minute);
            secondText = (TextView)getActivity().findViewById(R.id.b1second);
        } else if (timerArea.equals("b2")) {
            timerLayout = (LinearLayout)getActivity().findViewById(R.id.b2timer);
            timerLayout.setVisibility(View.VISIBLE);
            b1layout.setVisibility(View.GONE);
            b3layout.setVisibility(View.GONE);
            c2layout.setVisibility(View.GONE);
            minuteText = (TextView)getActivity().findViewById(R.id.b2minute);
            secondText = (TextView)getActivity().findViewById(R.id.b2second);
        } else if (timerArea.equals("b3")) {
            timerLayout = (LinearLayout)getActivity().findViewById(R.id.b3timer);
            timerLayout.setVisibility(View.VISIBLE);
            b1layout.setVisibility(View.GONE);
            b2layout.setVisibility(View.GONE);
            c2layout.setVisibility(View.GONE);
            minuteText = (TextView)getActivity().findViewById(R.id.b3minute);
            secondText = (TextView)getActivity().findViewById(R.id.b3second);
        } else if (timerArea.equals("c2")) {
            timerLayout = (LinearLayout)getActivity().findViewById(R.id.c2timer);
            timerLayout.setVisibility(View.VISIBLE);
            b1layout.setVisibility(View.GONE);
            b2layout.setVisibility(View.GONE);
            b3layout.setVisibility(View.GONE);
            minuteText = (TextView)getActivity().findViewById(R.id.c2minute);
            secondText = (TextView)getActivity().findViewById(R.id.c2second);
        }
    }

    /**
     * Hosting activity, captured in onCreate. It is used for intents, transitions, toasts, the
     * receiver registration and the fragment manager until onDestroy.
     */
    protected FragmentActivity activity;
    FirstBannerAdapter bannerAdapter;
    ArrayList<Banner> banners;
    private final String TAG = "FirstFragment";
    /**
     * Written by loadFreeTimes and read in loadHomeData's success path to decide whether the
     * coupon tile shows. The value used is whatever the last completed free-times response set, or
     * false if none has finished yet.
     */
    private boolean noFreeTimes = false;
    /**
     * Server key that selects the timer block in updateTimerArea. It stays empty until the first
     * successful home response, and the empty value matches no block.
     */
    private String timerArea = "";
    /**
     * Reusable digit buffers for updateCountdown. Each call empties them after setting the text,
     * so every tick starts from empty buffers.
     */
    private StringBuilder minuteBuilder, secondBuilder;
    /**
     * Next product page to request. Pull-down sets it back to 1, and appendItems increments it
     * only after a non-empty page arrives.
     */
    private int pageIndex = 1;
    /**
     * Sent with every product request and compared in appendItems to detect a full page. It starts
     * at 50 and is replaced by defaultPageSize from each home response.
     */
    private int pageSize = 50;
    /**
     * Default sort for product requests. The product-event branches put new in its place for a
     * single request, without changing this field.
     */
    private String sortField = "default";
    /**
     * Only the adapter that matches currentZhuanqu.coupon is created on each home load. Both
     * adapters are built over the same items list.
     */
    private ProductGridAdapter productAdapter;
    private CouponListAdapter couponAdapter;

    // header views
    public AutoScrollViewPager bannerPager;
    /**
     * Attached to bannerPager in setupViews, after bindViews has assigned both.
     */
    CirclePageIndicator pageIndicator;

    /**
     * The four area tiles are filled from positions 0 to 3 of the server's area array, each with a
     * label, an image and a clickable container.
     */
    TextView type1Text, type2Text, type3Text, type4Text;
    ImageView type1Image, type2Image, type3Image, type4Image;
    View type1View, type2View, type3View, type4View;

    private LinearLayout zhuanquArea;
    /**
     * Header images for the areas at positions 4 to 9 and 11. item4Image and item5Image, together
     * with their divider lines, can be hidden on each load.
     */
    private ImageView item1Image, item2Image, item3Image, item4Image, item5Image, item6Image, item7Image;
    private View item2Line, item5Line;
    /**
     * First-run overlays. They are shown at most once through the startNum and help flags checked
     * in setupViews and showGuideIfNeeded.
     */
    public View guideViewTop, guideViewBottom;
    public View headerView;

    public TextView stickyTitle;
    public View searchEntry;
    /**
     * No method of this class assigns these. setupViews and the unread-dot methods use them, so
     * they must be set before those run.
     */
    public ImageView messageButton, unreadDot;
    ArrayList<Message> messages;
    private GridView gridView;
    private ImageView pendingOrderImage;
    private ScrollView scrollView;
    private ListView couponListView;
    /**
     * Also not assigned in this class. Nearly every network path calls onRefreshComplete on it, so
     * it must be set before setupViews runs.
     */
    PullToRefreshScrollView pullRefresh;
    public RelativeLayout messageBar;
    public TextView messageText;
    public ImageView messageMore, topBar;

    private ArrayList<Fragment> fragments;
    private Zhuanqu currentZhuanqu = null, brandZhuanqu;
    /**
     * The single backing list handed to whichever adapter is active. appendItems clears it on page
     * 1 and appends each later page.
     */
    private ArrayList<Item> items;
    private String pendingParam = "";

    /**
     * Count of orders awaiting payment, from needpaycnt in the home response. A value above zero
     * shows the pending-order image for logged-in users.
     */
    public int needPayCount = 0;

    public LinearLayout timerLayout;
    public TextView minuteText, secondText;
    LayoutInflater inflater;
    private AppSettings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        EventBus.getDefault().register(this);

        settings = AppSettings.getInstance(activity);
        fragments = new ArrayList<Fragment>();
        ActivityHelper.addActivity(activity);
        minuteBuilder = new StringBuilder();
        secondBuilder = new StringBuilder();
        urlHandler = new UrlHandler();

        // Every broadcast with this action reaches logoutReceiver, which reloads the home data.
        activity.registerReceiver(logoutReceiver, new IntentFilter("cn.valritra.zhmm.UPDATE_MD"));
    }

    /**
     * Ignores the intent's contents. Any matching broadcast reruns loadHomeData, which also
     * refreshes free times and, on success, calls loadProducts with the current pageIndex.
     */
    BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadHomeData();
        }
    };

    /**
     * Shows the minutes and seconds left until the target timestamp in the timer block chosen by
     * updateTimerArea. It is called once right after each home load and then once per second by
     * countdownHandler.
     */
    public void updateCountdown() {
        if (minuteText == null || secondText == null) {
            return;
        }
        // The seconds counted from the current time (formatted as yyyy-MM-dd HH:mm:ss) to the
        // timestamp that DateUtil.nextHourTimestamp returns.
        String strDate = DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        String strNext = DateUtil.nextHourTimestamp();
        int seconds = DateUtil.secondsBetween(strDate, strNext);

        // The remainder by 3600 keeps only the part below one hour, and dividing by 60 gives whole
        // minutes. For example, 3725 seconds leaves 125, which gives minute 2 and second 5, shown
        // as 02 and 05.
        long minute = seconds % 3600 / 60;
        // A single digit gets a leading zero, so 7 shows as 07 and the display always has two
        // digits.
        if (minute < 10) {
            minuteBuilder.append(0);
        }
        minuteBuilder.append(minute);
        minuteText.setText(minuteBuilder.toString());

        long second = seconds % 3600 % 60;
        if (second < 10) {
            secondBuilder.append(0);
        }
        secondBuilder.append(second);
        secondText.setText(secondBuilder.toString());

        // Both buffers are emptied so the next tick starts clean. Without this, each second would
        // append two more digits to the text.
        minuteBuilder.delete(0, minuteBuilder.length());
        secondBuilder.delete(0, secondBuilder.length());

    }

    /**
     * Redraws whichever adapter is active. currentZhuanqu.coupon picks the list, the same way the
     * adapter was created in loadHomeData. If this event arrives before the first home response,
     * productAdapter is still null and nothing is redrawn.
     */
    public void onEventMainThread(Priority event) {
        if (currentZhuanqu != null && currentZhuanqu.coupon) {
            couponAdapter.notifyDataSetChanged();
        } else if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks the server for the latest version and hands the details to UpdateChecker. When offline
     * it shows the network toast and sends nothing.
     */
    void checkUpdate() {
        if (!settings.checkNetworkAvailable()) {
            UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params = new RequestParams();
        ApiClient.getInstance().post("/dt/checkupdate", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // versioncode arrives as a string and is parsed to an int before it is passed to
                // UpdateChecker along with the URL, changelog, description and forceupdate value.
                UpdateVersion uv = JsonUtil.fromJson(response.toString(), UpdateVersion.class);
                int versionCode = Integer.valueOf(uv.versioncode);
                String url = uv.updateurl;
                String log = uv.changelog;
                String vs = uv.versiondesc;
                int binding = uv.forceupdate;

                // An empty or missing updateurl means no update is offered, and UpdateChecker is
                // not called.
                if (!TextUtils.isEmpty(url)) {
                    UpdateChecker.checkUpdate(activity, versionCode, vs, url, false, log, binding);
                }
            }

            // A failed check is dropped without any message to the user.
            @Override
            public void onFailure(int statusCode, String response) {
            }
        });
    }

    /**
     * Collects every installed package name and then tests for membership. If the package manager
     * returns null, the list stays empty and the result is false.
     */
    public boolean isAppInstalled(Context context, String packagename) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packagename);
    }

    /**
     * Builds the header once: it records the install check, starts the update check, wires the
     * pager, the pull-to-refresh and the touch handling, then loads the home data and handles the
     * first-run guide.
     */
    protected void setupViews() {
        if (isAppInstalled(activity, "com.taobao.taobao")) {
            settings.setInstallTaobao(true);
        } else {
            settings.setInstallTaobao(false);
        }

        checkUpdate();

        // loadHomeData later refills this same list in place (clear, then addAll) and then
        // notifies bannerAdapter, so this list must not be replaced with a new one.
        banners = new ArrayList<Banner>();
        inflater = LayoutInflater.from(activity);
        bannerAdapter = new FirstBannerAdapter(activity, banners);
        items = new ArrayList<Item>();
        // Must run before the pager and indicator are wired below, because it is the method that
        // assigns them.
        bindViews();
        bannerPager.setAdapter(bannerAdapter);
        pageIndicator.setViewPager(bannerPager);
        // Interval in milliseconds between automatic page turns. Scrolling itself starts in
        // onResume and stops in onPause.
        bannerPager.setInterval(5000L);

        pullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageIndex is reset first so that loadProducts asks for page 1 and appendItems
                // clears the old list. loadHomeData also calls loadProducts on success, so two
                // page-1 requests go out. The first to arrive advances pageIndex to 2, and the
                // requestPage check then drops the second response.
                pageIndex = 1;
                loadHomeData();
                loadProducts();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Requests the page that pageIndex points to. appendItems turns pull-up on only
                // after a full page.
                loadProducts();
            }
        });
        scrollView = (ScrollView) pullRefresh.getRefreshableView();
        scrollView.setOnTouchListener(new ScrollView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) { // 触屏结束
                    case MotionEvent.ACTION_UP:
                        checkHeaderPosition();
                        break;
                }
                // Returning false leaves the touch to the scroll view, so scrolling still works.
                // Only the finger lift triggers checkHeaderPosition.
                return false;
            }
        });

        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!settings.isLoginFlag()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(activity, LoginActivity_.class);
                    startActivity(intent);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                } else {
                    // The Range is posted before the message list opens, so the event handler can
                    // hide the unread dot.
                    Range event = new Range(4, 0);
                    event.setPosition(2);
                    EventBus.getDefault().post(event);

                    Intent i = new Intent(FirstFragment.this.activity, WebViewActivity_.class);
                    ActiveUserInfo userInfo = MainApplication.getInstance().loadActiveUser();
                    // The message list URL is built from Config.apiUrl and the active user's
                    // member id, as in the message-bar More button.
                    i.putExtra("url", Config.apiUrl + "/dt/web/messagelist?memberid=" + userInfo.getMemberid());
                    i.putExtra("title", activity.getResources().getString(R.string.msg_titel));
                    startActivity(i);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            }
        });

        // Only a stored count of exactly 1 shows the dot here. Any other value leaves the dot as
        // the layout defines it.
        if (settings.getNewInfoCount() == 1) {
            unreadDot.setVisibility(View.VISIBLE);
        }

        loadHomeData();

        // Run this way: on a first start startNum is 0, so no guide is shown and the count becomes
        // 1 below. On the next setup, with help not yet done, both overlays appear and startNum
        // becomes 2, so this block never runs again.
        if (!settings.isHelpHome() && settings.getStartNum() == 1) {
            guideViewTop.setVisibility(View.VISIBLE);
            guideViewBottom.setVisibility(View.VISIBLE);

            guideViewTop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping either overlay hides both and records the help as seen, which keeps
                    // the guide from returning even if startNum is reset.
                    guideViewTop.setVisibility(View.GONE);
                    guideViewBottom.setVisibility(View.GONE);
                    settings.setHelpHome(true);
                }
            });

            guideViewBottom.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideViewTop.setVisibility(View.GONE);
                    guideViewBottom.setVisibility(View.GONE);
                    settings.setHelpHome(true);
                }
            });
            settings.setStartNum(2);
        }

        if (settings.getStartNum() == 0) {
            settings.setStartNum(1);
        }
    }

    /**
     * Reassigns the header fields from the activity's current view tree. It runs from setupViews
     * and again on every onResume, so the fields track any recreated views.
     */
    private void bindViews() {
        bannerPager = (AutoScrollViewPager) getActivity().findViewById(R.id.pager);
        pageIndicator = (CirclePageIndicator) getActivity().findViewById(R.id.indicator);

        type1Text = (TextView) getActivity().findViewById(R.id.type1);
        type2Text = (TextView) getActivity().findViewById(R.id.type2);
        type3Text = (TextView) getActivity().findViewById(R.id.type3);
        type4Text = (TextView) getActivity().findViewById(R.id.type4);

        type1Image = (ImageView) getActivity().findViewById(R.id.type1_img);
        type2Image = (ImageView) getActivity().findViewById(R.id.type2_img);
        type3Image = (ImageView) getActivity().findViewById(R.id.type3_img);
        type4Image = (ImageView) getActivity().findViewById(R.id.type4_img);

        type1View = getActivity().findViewById(R.id.type1_view);
        type2View = getActivity().findViewById(R.id.type2_view);
        type3View = getActivity().findViewById(R.id.type3_view);
        type4View = getActivity().findViewById(R.id.type4_view);

        zhuanquArea = (LinearLayout) getActivity().findViewById(R.id.area_a);
        item1Image = (ImageView) getActivity().findViewById(R.id.linear_item1);
        item2Image = (ImageView) getActivity().findViewById(R.id.linear_item2);
        item3Image = (ImageView) getActivity().findViewById(R.id.linear_item3);
        item4Image = (ImageView) getActivity().findViewById(R.id.linear2_item);
        item5Image = (ImageView) getActivity().findViewById(R.id.linear5_item);
        item2Line = getActivity().findViewById(R.id.first_item2_line_c1);
        item5Line = getActivity().findViewById(R.id.first_item5_line);
        item6Image = (ImageView) getActivity().findViewById(R.id.linear1_item1);
        item7Image = (ImageView) getActivity().findViewById(R.id.linear1_item_c6);
        pendingOrderImage = (ImageView) getActivity().findViewById(R.id.iv_dfk);
        gridView = (GridView) getActivity().findViewById(R.id.gridview_first);
        couponListView = (ListView) getActivity().findViewById(R.id.listview_index);
    }

    /**
     * Click handler for one area tile. It routes to a page, a single product or a list screen
     * according to the area's event, areaid and coupon flag.
     */
    class ZhuanquClickListener implements View.OnClickListener {
        Zhuanqu zhuanqu;

        ZhuanquClickListener(Zhuanqu zhuanqu) {
            this.zhuanqu = zhuanqu;
        }

        @Override
        public void onClick(View v) {
            // The event checks come first, so an area whose event is link or one never reaches the
            // MD, coupon or default list branches, whatever its other fields say.
            if (zhuanqu.event.equals("link")) {
                // opentype 1 opens through TradeLauncher with a login check. Any other opentype
                // loads linkurl in the coupon web view, titled with the area name.
                if (zhuanqu.opentype == 1) {
                    TradeLauncher.openPageWithLoginCheck(activity, zhuanqu.linkurl, "banner");
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setClass(activity, CouponWebViewActivity_.class);
                    intent.putExtra("url", zhuanqu.linkurl);
                    intent.putExtra("title", zhuanqu.areaname);
                    intent.putExtra("notify_type", "zhuanqu");
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            } else if (zhuanqu.event.equals("one")) {
                openSingleProduct(zhuanqu);
            } else if (zhuanqu.areaid != null && zhuanqu.areaid.toUpperCase().equals("MD")) {
                Intent intent = new Intent(activity, ProMDListActivity_.class);
                intent.putExtra("zhuanqu", zhuanqu);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (zhuanqu.coupon) {
                Intent intent = new Intent(activity, ProYhqListActivity_.class);
                intent.putExtra("zhuanqu", zhuanqu);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                // Fallback when none of the checks above match: the area object itself is passed
                // to the generic product list.
                Intent intent = new Intent(activity, ProListActivity_.class);
                intent.putExtra("zhuanqu", zhuanqu);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }

    /**
     * Compares the window y position of stickyTitle with that of topBar. It shows the floating ad
     * once the title has scrolled up to or past the bar, and hides it when the title drops below
     * again.
     */
    public void checkHeaderPosition() {
        int[] stickLocations = new int[2];
        stickyTitle.getLocationInWindow(stickLocations);
        int stickyTop = stickLocations[1];

        int[] barLocations = new int[2];
        topBar.getLocationInWindow(barLocations);
        int barTop = barLocations[1];

        // For example, with barTop 120 and stickyTop 100 the ad is shown and the flag is set, so
        // later lifts do nothing until the flag clears. A stickyTop of 0 is ignored by both
        // branches.
        if (stickyTop <= barTop && stickyTop != 0 && !MainApplication.getInstance().isHomeAdShown()) {
            FloatingAdManager.getInstance().show(activity, scrollView, null, 1, null);
            MainApplication.getInstance().setHomeAdShown(true);
        }

        // With the same barTop of 120 and stickyTop 300, the ad is hidden and the flag is cleared,
        // so the next upward scroll can show it again.
        if (stickyTop > barTop && stickyTop != 0 && MainApplication.getInstance().isHomeAdShown()) {
            FloatingAdManager.getInstance().hide();
            MainApplication.getInstance().setHomeAdShown(false);
        }
    }

    /**
     * Merges one product page into items and decides whether pull-up stays enabled. It must run
     * before the adapter is notified.
     */
    private void appendItems(ArrayList<Item> newItems) {
        if (pageIndex == 1) {
            items.clear();
        }

        if (newItems.size() > 0) {
            // A full page suggests more pages exist. With pageSize 50, receiving 50 items enables
            // both directions, while 30 items leaves only pull-down.
            if (newItems.size() == pageSize) {
                pullRefresh.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // pageIndex moves forward only when items arrived. An empty page leaves pageIndex
            // unchanged and turns pull-up off.
            pageIndex++;
            items.addAll(newItems);
        } else {
            pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * Built with the no-argument constructor, so each posts to the looper of the thread that
     * creates the fragment. loadHomeData and onDestroy clear their queues.
     */
    Handler countdownHandler = new Handler();
    Handler marqueeHandler = new Handler();

    /**
     * Fetches the home configuration and rebuilds the whole header from it, then starts the
     * product load. It is called from setupViews, pull-down and the broadcast receiver.
     */
    public void loadHomeData() {
        // Started first and runs in parallel with the home request, so its result may or may not
        // be in noFreeTimes when the home response is handled.
        loadFreeTimes();
        if (!settings.checkNetworkAvailable()) {
            UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
            // Ends any running pull-to-refresh animation when offline, because no callback will
            // arrive to end it.
            pullRefresh.onRefreshComplete();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("pageindex", pageIndex);
        params.put("pagesize", pageSize);
        params.put("clientversion", "2.1.6");
        ApiClient.getInstance().getHomeData(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Completed before the null check, so a null response still stops the refresh
                // animation.
                pullRefresh.onRefreshComplete();
                if (response == null)
                    return;

                // Every key is read in one try block. A missing key throws, and the remaining
                // writes are skipped while the earlier ones stay. For example, if tip2 is absent,
                // pageSize and tip1 are saved, but the background, share URL and later values are
                // not. Processing then continues after the catch.
                try {
                    String pid = response.getString("pid").toString();
                    int viewType = response.getInt("item_detail_view_type");

                    timerArea = response.getString("timerarea");
                    needPayCount = response.getInt("needpaycnt");
                    pageSize = response.getInt("defaultPageSize");

                    settings.setPageSize(pageSize);
                    settings.setFirstTip(response.getString("tip1"));
                    settings.setSecondTip(response.getString("tip2"));
                    settings.setQzBackground(response.getString("qzbgg"));
                    settings.setQzBackgroundShown(response.getBoolean("qzbgg_isshow"));
                    settings.setShareUrl(response.getString("shareUrl"));
                    settings.setAreaPidJson(response.getString("pidArray").toString());
                    settings.setCbPwdPattern(response.getString("patternCbPwd"));
                    settings.setBootImg(response.getString("bootimg"));

                    settings.setPid(pid);
                    settings.setViewType(viewType);
                    settings.setTab2Text(response.getString("tabname").toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Shown only when there are unpaid orders and the user is logged in. This branch
                // never hides the image.
                if (needPayCount > 0 && settings.isLoginFlag()) {
                    pendingOrderImage.setVisibility(View.VISIBLE);
                    pendingOrderImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The login state is checked again on tap, because the user may have
                            // logged in or out after the listener was set.
                            if (settings.isLoginFlag()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setClass(activity, MyOrderActivity_.class);
                                intent.putExtra("ordercnt", "1");
                                intent.putExtra("currpage", 1);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("loginType", "0");

                                intent.setClass(activity, LoginActivity_.class);
                                activity.startActivity(intent);
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                        }
                    });
                }

                // The whole response is parsed a second time into a typed object to get the
                // banner, area and message arrays.
                FirstFragmentVO vo = JsonUtil.fromJson(response.toString(), FirstFragmentVO.class);
                banners.clear();
                banners.addAll(vo.bannerArray);
                bannerAdapter.notifyDataSetChanged();
                ImageLoader2 zhuanquLoader = new ImageLoader2(R.mipmap.app_default_a);
                ImageLoader2 headImgLoader1 = new ImageLoader2(R.mipmap.app_default_b1_c2);
                ImageLoader2 headImgLoader2 = new ImageLoader2(R.mipmap.app_default_b2_b3_c5);
                ImageLoader2 headImgLoader3 = new ImageLoader2(R.mipmap.app_default_c1);
                ImageLoader2 headImgLoader4 = new ImageLoader2(R.mipmap.app_default_c3_c4);
                ImageLoader2 headImgLoader5 = new ImageLoader2(R.mipmap.app_default_c1);
                // Areas are read by fixed position from 0 to 11, so the response must contain at
                // least twelve. A shorter array throws IndexOutOfBoundsException partway through
                // the header.
                ArrayList<Zhuanqu> zhuanquArray = vo.zhuanquArray;

                Zhuanqu tiaoyuan = zhuanquArray.get(0);

                // A status of -1 at position 0 hides the whole four-tile row, and positions 1 to 3
                // are then not read at all.
                if (tiaoyuan.status == -1) {
                    zhuanquArea.setVisibility(View.GONE);
                } else {
                    zhuanquArea.setVisibility(View.VISIBLE);
                    type1Text.setText(tiaoyuan.areaname);
                    zhuanquLoader.display(tiaoyuan.imgurl, type1Image);
                    type1View.setOnClickListener(new ZhuanquClickListener(tiaoyuan));

                    Zhuanqu haitao = zhuanquArray.get(1);
                    type2Text.setText(haitao.areaname);
                    zhuanquLoader.display(haitao.imgurl, type2Image);
                    type2View.setOnClickListener(new ZhuanquClickListener(haitao));

                    Zhuanqu jingxuan = zhuanquArray.get(2);
                    type3Text.setText(jingxuan.areaname);
                    zhuanquLoader.display(jingxuan.imgurl, type3Image);
                    type3View.setOnClickListener(new ZhuanquClickListener(jingxuan));

                    Zhuanqu qiandao = zhuanquArray.get(3);
                    type4Text.setText(qiandao.areaname);
                    zhuanquLoader.display(qiandao.imgurl, type4Image);
                    type4View.setOnClickListener(new ZhuanquClickListener(qiandao));
                }

                // Positions 4 to 6 fill the three top header images, each with its own
                // ZhuanquClickListener.
                Zhuanqu subArea5 = zhuanquArray.get(4);
                Zhuanqu subArea6 = zhuanquArray.get(5);
                Zhuanqu subArea7 = zhuanquArray.get(6);
                headImgLoader1.display(subArea5.imgurl, item1Image);
                headImgLoader2.display(subArea6.imgurl, item2Image);
                headImgLoader2.display(subArea7.imgurl, item3Image);
                item1Image.setOnClickListener(new ZhuanquClickListener(subArea5));
                item2Image.setOnClickListener(new ZhuanquClickListener(subArea6));
                item3Image.setOnClickListener(new ZhuanquClickListener(subArea7));

                Zhuanqu miLive = zhuanquArray.get(7);
                // Position 7 is optional: a status of -1 hides its image and divider line, and any
                // other status shows them with the area's image.
                if (miLive.status == -1) {
                    item2Line.setVisibility(View.GONE);
                    item4Image.setVisibility(View.GONE);
                } else {
                    item2Line.setVisibility(View.VISIBLE);
                    item4Image.setVisibility(View.VISIBLE);
                    headImgLoader3.display(miLive.imgurl, item4Image);
                    item4Image.setOnClickListener(new ZhuanquClickListener(miLive));
                }

                // Positions 8 and 9 fill two further header images with the same placeholder
                // loader as position 4.
                Zhuanqu subArea4 = zhuanquArray.get(8);
                headImgLoader1.display(subArea4.imgurl, item6Image);
                item6Image.setOnClickListener(new ZhuanquClickListener(subArea4));

                Zhuanqu subArea9 = zhuanquArray.get(9);
                headImgLoader1.display(subArea9.imgurl, item7Image);
                item7Image.setOnClickListener(new ZhuanquClickListener(subArea9));

                // area whose products fill the list below the header
                currentZhuanqu = zhuanquArray.get(10);

                // Position 11 feeds the coupon tile. It is read here even when the tile ends up
                // hidden.
                Zhuanqu coupon = zhuanquArray.get(11);
                brandZhuanqu = zhuanquArray.get(11);

                // The tile is hidden when no free times remain or nobody is logged in. Otherwise
                // it shows position 11's image and opens that area on tap.
                if (noFreeTimes || !settings.isLoginFlag()) {
                    item5Line.setVisibility(View.GONE);
                    item5Image.setVisibility(View.GONE);
                } else {
                    item5Line.setVisibility(View.VISIBLE);
                    item5Image.setVisibility(View.VISIBLE);
                    headImgLoader5.display(coupon.imgurl, item5Image);
                    item5Image.setOnClickListener(new ZhuanquClickListener(zhuanquArray.get(11)));
                }

                // Clears the previous load's rotation before any new one is posted, so repeated
                // loads never stack several runnables.
                marqueeHandler.removeCallbacksAndMessages(null);
                messages = vo.messagelist;
                if (messages == null || messages.size() == 0) {
                    messageBar.setVisibility(View.GONE);
                } else {
                    messageBar.setVisibility(View.VISIBLE);
                    // One message is shown without rotating. With two or three messages, the text
                    // cycles every 3000 ms. With more than three, the bar is shown, but no title
                    // is set and nothing rotates. Each load removes the earlier rotation before
                    // posting a new one.
                    if (messages.size() == 1) {
                        final Message message = messages.get(0);
                        messageText.setText(message.title);
                        messageText.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(FirstFragment.this.activity, WebViewActivity_.class);
                                i.putExtra("url", message.messageurl);
                                i.putExtra("title", activity.getResources().getString(R.string.msg_titel));
                                startActivity(i);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                                    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                }
                            }
                        });

                    } else if (messages.size() == 2) {
                        // The index is flipped before each display, so the first title, shown at
                        // 3000 ms, is messages[1], followed by messages[0] at 6000 ms, and so on.
                        // No title is set before the first tick.
                        marqueeHandler.postDelayed(new Runnable() {
                            int index = 0;

                            @Override
                            public void run() {
                                if (index == 0) {
                                    index = 1;
                                } else if (index == 1) {
                                    index = 0;
                                }

                                final Message message = messages.get(index);
                                messageText.setText(message.title);
                                // The click listener is replaced on every tick, so a tap always
                                // opens the message whose title is currently shown.
                                messageText.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(FirstFragment.this.activity, WebViewActivity_.class);
                                        i.putExtra("url", message.messageurl);
                                        i.putExtra("title", activity.getResources().getString(R.string.msg_titel));
                                        startActivity(i);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                                            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                        }
                                    }
                                });
                                marqueeHandler.postDelayed(this, 3000);
                            }
                        }, 3000);
                    } else if (messages.size() == 3) {
                        // Cycles through indexes 1, 2, 0, 1 at 3000 ms intervals, starting with
                        // messages[1]. The field is read on each run, and loadHomeData removes
                        // this runnable before reassigning the list.
                        marqueeHandler.postDelayed(new Runnable() {
                            int index = 0;

                            @Override
                            public void run() {
                                if (index == 0) {
                                    index = 1;
                                } else if (index == 1) {
                                    index = 2;
                                } else if (index == 2) {
                                    index = 0;
                                }
                                final Message message = messages.get(index);
                                messageText.setText(messages.get(index).title);
                                messageText.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(FirstFragment.this.activity, WebViewActivity_.class);
                                        i.putExtra("url", message.messageurl);
                                        i.putExtra("title", activity.getResources().getString(R.string.msg_titel));
                                        startActivity(i);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                                            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                        }
                                    }
                                });
                                marqueeHandler.postDelayed(this, 3000);
                            }
                        }, 3000);
                    }
                    // The More button opens the full message list for the active user, so it needs
                    // loadActiveUser to return a user.
                    messageMore.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(FirstFragment.this.activity, WebViewActivity_.class);
                            ActiveUserInfo userInfo = MainApplication.getInstance().loadActiveUser();
                            i.putExtra("url", Config.apiUrl + "/dt/web/messagelist?memberid=" + userInfo.getMemberid());
                            i.putExtra("title", activity.getResources().getString(R.string.msg_titel));
                            startActivity(i);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                        }
                    });
                }

                // The timer views are repointed first. The immediate updateCountdown then fills
                // them without waiting for the first one-second tick.
                updateTimerArea();
                updateCountdown();
                // refresh the countdown once per second
                countdownHandler.removeCallbacksAndMessages(null);
                // The runnable reposts itself every 1000 ms until its queue is cleared by the next
                // load or by onDestroy.
                countdownHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateCountdown();
                        countdownHandler.postDelayed(this, 1000);
                    }
                }, 1000);

                // 更新-优惠券
                if (currentZhuanqu != null && currentZhuanqu.coupon) {
                    // A new adapter is created on every load over the same items list, and it
                    // replaces whichever adapter the view had before.
                    couponAdapter = new CouponListAdapter(FirstFragment.this.activity, items, "D2");
                    couponListView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    couponListView.setAdapter(couponAdapter);
                } else {
                    couponListView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    productAdapter = new ProductGridAdapter(FirstFragment.this.activity, items, "D2", "product");
                    gridView.setAdapter(productAdapter);
                }

                //更新-产品数据
                loadProducts();

                // The bonus dialog shows on each successful load while the stored flag is 1 and
                // the user is logged in.
                if(settings.getFirstBonus() == 1 && settings.isLoginFlag()){
                    HbDialogFragment dialog = HbDialogFragment.newInstance(settings.getFirstBonusText(), new HbDialogFragment.RedPacketListener() {
                        @Override
                        public void onOpen() {
                            RequestParams params = new RequestParams();
                            ApiClient.getInstance().receiveFirstBonus(params, new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, JSONObject response) {
                                    // Only a successful claim clears the flag. After a failed
                                    // claim the flag stays 1, so the dialog appears again on the
                                    // next load.
                                    settings.setFirstBonus(0);
                                }
                                @Override
                                public void onFailure(int statusCode, String response) {
                                }
                            });
                        }
                    });
                    dialog.show(activity.getSupportFragmentManager(), "HbDialog2Fragment");
                }
            }

            @Override
            public void onFailure(int statusCode, String even) {
                // Only this exact server error text triggers the sign-out path. Any other failure,
                // including a null text, takes the network-toast branch.
                if ( null != even && even.equals("签名非法") ) {
                    // The active user is loaded before login state is cleared, so its userid is
                    // still available for deleting the stored login record.
                    ActiveUserInfo userInfo = MainApplication.getInstance().loadActiveUser();

                    MainApplication.getInstance().setUserName(null);
                    MainApplication.getInstance().setVersionCode(1);
                    settings.setAccessToken("");
                    settings.setOpenId(0L);
                    settings.storeForOpenId("");
                    settings.setLastUserId("");
                    settings.setPpdd("");
                    settings.setLoginFlag(false);

                    DaoHelper.deleteLoginInfo(userInfo.getUserid());
                    MainApplication.getInstance().clearLogin();

                    Intent intent = new Intent();
                    intent.setClass(activity, LoginActivity_.class);
                    startActivity(intent);

                    // The hosting activity finishes after the login screen starts, and the logout
                    // broadcast lets other registered receivers react.
                    activity.finish();
                    Intent mIntent = new Intent("cn.valritra.zhmm.RECEIVER_LOGOUT");
                    activity.sendBroadcast(mIntent);
                    activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else {
                    // Stops the refresh animation and reports the failure as a network problem.
                    pullRefresh.onRefreshComplete();
                    UiUtils.makeCustomToast(activity, activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Fetches the first page of the area's products and opens the first one. An empty categorylist
     * throws IndexOutOfBounds, and an empty data array opens nothing. The "new" sort replaces sortField whenever the
     * first category is present.
     */
    public void openSingleProduct(final Zhuanqu zhuanqu) {
        // Returns silently when offline or when no area is given. No toast is shown.
        if (!settings.checkNetworkAvailable() || zhuanqu == null) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("pageindex", "1");
        params.put("pagesize", String.valueOf(pageSize));
        params.put("sortfield", sortField);

        Categorylist parent = zhuanqu.categorylist.get(0);
        if (parent != null) {
            params.put("batchid", parent.batchid);
            params.put("event", "product");
            params.put("sortfield", "new");
        }

        params.put("areaid", zhuanqu.areaid);
        params.put("clientversion", "2.1.6");
        // Only the first item of the returned data is used. It is sent with the area's id and name
        // to the single-product screen.
        ApiClient.getInstance().getProducts(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response != null) {
                    try {
                        ArrayList<Item> newItems = JsonUtil.parseList(response.getString("data"), Item[].class);
                        if (newItems.isEmpty()) {
                            return;
                        }
                        Item item = newItems.get(0);
                        Intent i = new Intent(activity, SingleProductActivity_.class);
                        i.putExtra("item", item);
                        i.putExtra("areaid", zhuanqu.areaid);
                        i.putExtra("title", zhuanqu.areaname);
                        activity.startActivity(i);
                        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String even) {
            }
        });
    }

    /**
     * Requests the page at pageIndex for currentZhuanqu and merges it through appendItems. It is
     * called after each home load and on pull-up.
     */
    public void loadProducts() {
        if (!settings.checkNetworkAvailable()) {
            pullRefresh.onRefreshComplete();
            return;
        }

        // Before the first successful home response there is no area yet, so nothing is requested.
        // The home load calls this method again once one is set.
        if (currentZhuanqu == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("pageindex", String.valueOf(pageIndex));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("sortfield", sortField);

        // Keyword areas send the search condition of their first category. If that condition is
        // null, only the paging, sort and fixed fields are sent.
        if ("keyword".equals(currentZhuanqu.event)) {
            Condition condition = currentZhuanqu.categorylist.get(0).condition;
            if (condition != null) {
                int categoryId = condition.categoryid;
                // A non-zero nodecategoryid takes the place of categoryid. For example, categoryid
                // 12 with nodecategoryid 0 sends 12, and with nodecategoryid 35 sends 35.
                params.put("categoryid", (condition.nodecategoryid != 0) ? condition.nodecategoryid : categoryId);
                params.put("nodecategoryid", condition.nodecategoryid);
                params.put("seller", Boolean.valueOf(condition.seller));
                params.put("warranty", Boolean.valueOf(condition.warranty));
                params.put("mallitem", condition.mallitem);
                params.put("overseas", Boolean.valueOf(condition.overseas));
                params.put("sellpromise", Boolean.valueOf(condition.sellpromise));
                params.put("keywordstr", condition.keywordstr);
                params.put("event", "keyword");
                params.put("startprice", "0");
                params.put("endprice", "0");
                params.put("producttype", condition.producttype);
                params.put("event", "keyword");
            }
        } else if ("product".equals(currentZhuanqu.event)) {
            // Product areas send their first category's batchid and sort by new, overriding
            // sortField for this request.
            Categorylist parent = currentZhuanqu.categorylist.get(0);
            if (parent != null) {
                params.put("batchid", parent.batchid);
                params.put("event", "product");
                params.put("sortfield", "new");
            }
        }
        // The areaid is the fixed value D2 whatever the current area is, matching the value the
        // adapters are built with.
        params.put("areaid", "D2");
        params.put("clientversion", "2.1.6");
        // The page number is captured for the callback. If pageIndex changes while the request is
        // in flight, for example a pull-down resets it from 2 to 1, the late page-2 response is
        // dropped, though the refresh animation is still ended.
        final int requestPage = pageIndex;
        ApiClient.getInstance().getProducts(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                pullRefresh.onRefreshComplete();
                if (requestPage != pageIndex) {
                    return;
                }
                if (response != null) {
                    try {
                        ArrayList<Item> newItems = JsonUtil.parseList(response.getString("data"), Item[].class);
                        // appendItems must run before the notify below, so the adapter redraws the
                        // merged list.
                        appendItems(newItems);
                        if (currentZhuanqu != null && currentZhuanqu.coupon) {
                            couponAdapter.notifyDataSetChanged();
                        } else {
                            productAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String even) {
                // A failure only stops the refresh animation. pageIndex and items are untouched,
                // so the same page can be requested again.
                pullRefresh.onRefreshComplete();
            }
        });
    }

    /**
     * Updates noFreeTimes from the server's freetimes count. It is silent when offline or on
     * failure, which leaves the previous value in place.
     */
    public void loadFreeTimes() {
        if (!settings.checkNetworkAvailable()) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("clientversion", "2.1.6");
        ApiClient.getInstance().getFreeTimes(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response != null) {
                    try {
                        int timer = response.getInt("freetimes");
                        // Any positive count means free times remain. Zero or a negative count
                        // sets noFreeTimes, which hides the coupon tile on the next home render.
                        if (timer > 0) {
                            noFreeTimes = false;
                        } else {
                            noFreeTimes = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String even) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is the field inherited from BaseFragment. The view built by the base class is
        // stored there and returned unchanged.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the trade SDK and unregisters from EventBus so that no events reach a destroyed
        // fragment.
        AlibcTradeSDK.destory();
        EventBus.getDefault().unregister(this);
        // Clears both Handler queues so the countdown and marquee runnables stop touching views
        // after the fragment is gone.
        marqueeHandler.removeCallbacksAndMessages(null);
        countdownHandler.removeCallbacksAndMessages(null);
        // Undoes the registration made in onCreate, using the same activity and receiver object.
        activity.unregisterReceiver(logoutReceiver);
        ActivityHelper.removeActivity(activity);
        super.onDestroy();
        // A floating ad that is still showing is hidden and the shared flag is cleared, so the
        // next home screen starts from a hidden state.
        if (MainApplication.getInstance().isHomeAdShown()) {
            FloatingAdManager.getInstance().hide();
            MainApplication.getInstance().setHomeAdShown(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page and session tracking are paired with the calls in onResume, using the
        // same TAG.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(activity);

        // Stops the banner auto-scroll while the screen is not visible. onResume restarts it.
        bannerPager.stopAutoScroll();
        // Hides the floating ad on pause and clears the flag, so checkHeaderPosition can show it
        // again after returning.
        if (MainApplication.getInstance().isHomeAdShown()) {
            FloatingAdManager.getInstance().hide();
            MainApplication.getInstance().setHomeAdShown(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are rebound before startAutoScroll, so the call acts on the pager currently in the
        // activity's layout.
        bindViews();

        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(activity);

        bannerPager.startAutoScroll();
    }

    /**
     * Created in onCreate. It receives messages whose data bundle carries a url and passes that
     * url to reportDeepLink.
     */
    private UrlHandler urlHandler;

    class UrlHandler extends Handler {
        public UrlHandler() {

        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // The url is read from the message's data bundle under the url key. A message without
            // it passes null on to reportDeepLink.
            String url = bundle.getString("url");
            reportDeepLink(url);
        }
    }

    /**
     * Sends a deep-link url to the server together with the market channel and device details, and
     * stores the url returned in dpurl. It does nothing when offline, and failures are ignored.
     */
    public void reportDeepLink(String url) {
        if (!settings.checkNetworkAvailable()) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("clientversion", "2.1.6");
        params.put("dpurl", url);
        params.put("channel", MainApplication.marketChannel);
        // Joined as release, SDK level and model with dashes, for example 9-28- followed by the
        // device model name.
        params.put("osversion", Build.VERSION.RELEASE + "-" + Build.VERSION.SDK_INT + "-" + Build.MODEL);
        ApiClient.getInstance().submitDeepLink(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response != null) {
                    try {
                        // A missing dpurl throws before anything is stored, so the share url and
                        // the init flag are either both written or neither is.
                        String deepUrl = response.getString("dpurl");
                        settings.setDeepShareUrl(deepUrl);
                        settings.setInitDpShare(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String even) {
            }
        });
    }

    /**
     * Repeats the first-run guide steps from the end of setupViews: on the second start, while
     * help is not yet done, both overlays show and startNum moves to 2. A count of 0 only moves to
     * 1.
     */
    public void showGuideIfNeeded() {
        if (!settings.isHelpHome() && settings.getStartNum() == 1) {
            guideViewTop.setVisibility(View.VISIBLE);
            guideViewBottom.setVisibility(View.VISIBLE);

            guideViewTop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideViewTop.setVisibility(View.GONE);
                    guideViewBottom.setVisibility(View.GONE);
                    settings.setHelpHome(true);
                }
            });
            guideViewBottom.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideViewTop.setVisibility(View.GONE);
                    guideViewBottom.setVisibility(View.GONE);
                    settings.setHelpHome(true);
                }
            });
            settings.setStartNum(2);
        }
        if (settings.getStartNum() == 0) {
            settings.setStartNum(1);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_first;
    }

}
