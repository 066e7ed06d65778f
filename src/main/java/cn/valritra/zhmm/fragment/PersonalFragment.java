/*
 * Shows the signed-in user's personal center: profile header, finance counters, a daily sign-in
 * button and a nine-item menu grid that opens other screens. Data comes from the locally loaded
 * active user and from three API requests (finance summary, bank list, sign-in), whose callbacks
 * write straight into the bound views. initMenu is the single reload point: it is called once the
 * views are bound, on resume when the application's version code is 1, and on any activity result
 * while logged in. A local broadcast reruns the same three refreshes, and analytics page start and
 * end are paired in onResume and onPause.
 */
package cn.valritra.zhmm.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.MyAccountInfoActivity_;
import cn.valritra.dt.WebViewActivity_;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.Config;
import cn.valritra.dt.util.TradeLauncher;
import cn.valritra.dt.fragment.BaseFragment;
import cn.valritra.dt.view.CreditsDialog;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.AddBankActivity_;
import cn.valritra.zhmm.AuthActivity_;
import cn.valritra.zhmm.MyAgentActivity_;
import cn.valritra.zhmm.MyBankActivity_;
import cn.valritra.zhmm.MyCollectionActivity_;
import cn.valritra.zhmm.MyIncomeActivity_;
import cn.valritra.zhmm.MyOrderActivity_;
import cn.valritra.zhmm.MyZujiActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.SettingActivity_;
import cn.valritra.zhmm.WxAuthActivity02_;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.ImageLoader2;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.BankList;
import cn.valritra.zhmm.vo.Finance;

import com.loopj.android.http.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心页面
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener, ISimpleDialogListener {

    private final String tag = "PersonalFragment";
    private final String pageName = "PersonalPage";

    /**
     * Root view from the base class, kept so the grid can be looked up in it.
     */
    protected View rootView14;

    protected FragmentActivity activity;
    protected TextView creditsText;
    protected CircleImageView avatarImage;
    protected TextView nameText;
    protected ImageView signInButton;
    protected ImageView userTypeIcon;
    /**
     * Set in onCreate and read by refreshUserInfo and onActivityResult, so neither may run before
     * onCreate.
     */
    AppSettings loginHelper;
    protected ScrollView scrollView;
    protected boolean loaded = false;
    private GridView gridView;

    protected LinearLayout orderLayout;
    protected TextView orderText;
    protected LinearLayout incomeLayout;
    protected TextView incomeText;
    protected View agentLine;
    protected LinearLayout agentLayout;
    protected TextView agentText;

    String statusText = "";
    String noticeText = "";

    // 接收用户信息更新广播
    BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUserInfo();
            refreshFinance();
            refreshBankList();
        }
    };

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    void openOrders() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, MyOrderActivity_.class);
        intent.putExtra("ordercnt", orderText.getText());
        intent.putExtra("orderbonuscnt", (String) orderText.getTag());
        startActivity(intent);
        // API level 5 is the Eclair level named by TargetApi, so the slide-in animation is only
        // requested where that call exists.
        if (Build.VERSION.SDK_INT >= 5) {
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    void openIncome() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, MyIncomeActivity_.class);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= 5) {
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    void openCredits() {
        ActiveUserInfo creditsUser = MainApplication.getInstance().loadActiveUser();
        if (creditsUser == null) {
            return;
        }
        Intent intent = new Intent(activity, WebViewActivity_.class);
        intent.putExtra("url", "http://api.credits.example/h/credits.htm?memberid=" +
                creditsUser.getMemberid());
        intent.putExtra("title", "");
        intent.putExtra("notify_type", "");
        // Started from the fragment with request code 109, so the result comes back to this
        // fragment's onActivityResult, which reloads the menu when logged in.
        startActivityForResult(intent, 109);
        if (Build.VERSION.SDK_INT >= 5) {
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    void signIn() {
        RequestParams rp = new RequestParams();
        ApiClient.getInstance().request("/dt/credits/signin", rp, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                try {
                    if (json!=null&&json.getInt("flag")==1) {
                        CreditsDialog.makeText(activity, "" + json.getInt("credits"), false).show();
                        int totalCredits = json.getInt("total_credits");
                        creditsText.setText(totalCredits + "");
                        signInButton.setBackgroundResource(R.mipmap.btn_yiqiandao);
                        signInButton.setClickable(false);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(int statusCode, String errmsg) {
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    void openAgent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, MyAgentActivity_.class);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= 5) {
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    /**
     * Started through the host activity with request code 101, so the result goes to the activity
     * rather than straight to this fragment.
     */
    void openAccountInfo() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, MyAccountInfoActivity_.class);
        activity.startActivityForResult(intent, 101);
        activity.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    void openAccountInfoFromName() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, MyAccountInfoActivity_.class);
        activity.startActivityForResult(intent, 101);
        activity.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    void openSettings() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity, SettingActivity_.class);
        startActivity(intent);
        if (Build.VERSION.SDK_INT >= 5) {
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    /**
     * Fills the order, income, agent and credits counters from the finance summary and sets the
     * sign-in button from signinflag. This is the only place that makes the button clickable
     * again, so a new day's sign-in shows only after this runs. Failures leave the previous values
     * on screen.
     */
    public void refreshFinance() {
        RequestParams rp = new RequestParams();
        ApiClient.getInstance().request("/dt/finance/index2", rp, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                Finance finance = JsonUtil.fromJson(json.toString(), Finance.class);
                orderText.setText("" + finance.ordercnt);
                // Bonus count is kept as a string tag so openOrders can forward it without another
                // request.
                orderText.setTag("" + finance.orderbonuscnt);
                incomeText.setText("" + finance.totalcom);
                agentText.setText("" + finance.agentcnt);
                creditsText.setText(finance.credits + "");
                if (finance.signinflag) {
                    signInButton.setBackgroundResource(R.mipmap.btn_yiqiandao);
                    signInButton.setClickable(false);
                } else {
                    signInButton.setBackgroundResource(R.mipmap.btn_qiandao);
                    signInButton.setClickable(true);
                }
            }

            @Override
            public void onFailure(int statusCode, String errmsg) {

            }
        });
    }

    /**
     * Sets the application's update-needed flag only when the reply holds at least one bank entry;
     * an empty or null list, or a failure, leaves the flag untouched.
     */
    private void refreshBankList() {
        RequestParams rp = new RequestParams();
        ApiClient.getInstance().request("/dt/finance/bank/list", rp, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                BankList context = JsonUtil.fromJson(json.toString(), BankList.class);
                if (context != null && context.data != null && context.data.size() > 0) {
                    MainApplication.getInstance().setUpdateNeeded(true);
                }
            }

            @Override
            public void onFailure(int statusCode, String errmsg) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the fragment's lifetime; the navigation methods and onDestroy all use this
        // reference.
        activity = getActivity();
        loginHelper = AppSettings.getInstance(activity);

        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dianzhuan.app.fragment.UPDATE_USERINFO");
        localBroadcastManager.registerReceiver(userInfoReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class is expected to inflate getLayoutResId; the grid is looked up at once, so
        // a null root would fail here.
        rootView14 = super.onCreateView(inflater, container, savedInstanceState);
        gridView = (GridView) rootView14.findViewById(R.id.meun_gridview);

        return rootView14;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(userInfoReceiver);
        super.onDestroy();
    }

    /**
     * Does nothing unless logged in and an active user is stored. Otherwise it copies the real
     * name and card id into the application as user name and session id, loads the avatar with any
     * double quotes removed, picks the login-type icon and shows the nickname.
     */
    public void refreshUserInfo() {
        if (loginHelper.isLoginFlag()) {
            ActiveUserInfo data = MainApplication.getInstance().loadActiveUser();
            if (data != null) {
                MainApplication.getInstance().setUserName(data.getRealname());
                MainApplication.getInstance().setSessionId(data.getCardid());
                ImageLoader2 imageLoader2 = new ImageLoader2(true, R.mipmap.user_pic);
                if (!TextUtils.isEmpty(data.getAvatar())) {
                    imageLoader2.displayImage(data.getAvatar().replace("\"", ""), avatarImage);
                }

                // Every branch checks for null first, so a null oauth type always falls through to
                // the phone icon; "qq" selects the QQ icon.
                if (loginHelper.getOauthType() != null
                        && loginHelper.getOauthType().equals("qq")) {
                    userTypeIcon.setBackgroundResource(R.mipmap.user_qq);
                } else if (loginHelper.getOauthType() != null
                        && loginHelper.getOauthType().equals("")) {
                    userTypeIcon.setBackgroundResource(R.mipmap.user_wechat);
                } else if (loginHelper.getOauthType() != null
                        && loginHelper.getOauthType().equals("")) {
                    userTypeIcon.setBackgroundResource(R.mipmap.user_taobao);
                } else {
                    userTypeIcon.setBackgroundResource(R.mipmap.user_phone);
                }
                nameText.setText(data.getNickname() + "");
                // User level 0 hides the agent row and its divider; nothing in this class makes
                // them visible again.
                if (data.getUserlevel() == 0) {
                    agentLine.setVisibility(View.GONE);
                    agentLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_personal;
    }

    /**
     * Needs every bound view and the grid, so it must run after the views are bound; it is called
     * from there and later reruns to reload. The three refreshes are asynchronous, and their
     * callbacks write into the views when the replies arrive. Each call installs a new adapter and
     * click listener.
     */
    protected void initMenu() {
        // Keeps the scroll view from taking focus, which would otherwise let focus changes scroll
        // the page.
        scrollView.setFocusable(false);
        refreshUserInfo();
        refreshFinance();
        refreshBankList();
        gridView.setAdapter(new MenuGridAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the icon order in MenuGridAdapter, so reordering either one
                // means changing both.
                switch (position) {
                case 0:// 实名认证
                    // Identity verification: a user with no mobile number goes to the WeChat auth
                    // screen, anyone else to the regular one; without a stored user nothing opens.
                    ActiveUserInfo user = MainApplication.getInstance().loadActiveUser();
                    if (user!=null){
                        if(TextUtils.isEmpty(user.getMobile())){ // 没有手机号码时进入微信认证页
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setClass(activity, WxAuthActivity02_.class);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setClass(activity, AuthActivity_.class);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }
                    }
                    break;
                case 1: // 我的银行卡
                    // Bank cards: a stored card number opens the card list, an empty one opens the
                    // add-card screen.
                    ActiveUserInfo currentUser = MainApplication.getInstance().loadActiveUser();
                    if (currentUser!=null){
                        if(!TextUtils.isEmpty(currentUser.getCardno())){
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setClass(activity, MyBankActivity_.class);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setClass(activity, AddBankActivity_.class);
                            activity.startActivity(intent);
                            activity.overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        }
                    }
                    break;
                case 2: // 购物车
                    TradeLauncher.openCartWithLoginCheck(activity, view);
                    activity.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                    break;
                case 3:// 我的收藏
                    Intent intentcoll = new Intent(Intent.ACTION_VIEW);
                    intentcoll.setClass(activity, MyCollectionActivity_.class);
                    activity.startActivity(intentcoll);
                    activity.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                    break;
                case 4: //我的足记
                    Intent intentpush = new Intent(Intent.ACTION_VIEW);
                    intentpush.setClass(activity, MyZujiActivity_.class);
                    activity.startActivity(intentpush);
                    activity.overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                    break;
                case 5:  // 大币商城
                    // The shop address is fetched first and the web view opens only after a reply
                    // carrying duiba_login_url arrives; a failure or null reply opens nothing.
                    RequestParams rp = new RequestParams();
                    ApiClient.getInstance().request("/dt/credits/getloginurl", rp, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject json) {
                            if (json != null) {
                                try {
                                    String url = json.getString("duiba_login_url");
                                    Intent intent = new Intent(activity, WebViewActivity_.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("title", "");
                                    startActivity(intent);
                                    if (Build.VERSION.SDK_INT >= 5) {
                                        activity.overridePendingTransition(R.anim.push_left_in,
                                                R.anim.push_left_out);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String errmsg) {

                        }
                    });
                    break;
                case 6: // 帮助中心
                    // Positions 6 and 7 both need a stored user, because the member id is appended
                    // to the page address.
                    ActiveUserInfo noticeUser = MainApplication.getInstance().loadActiveUser();
                    if (noticeUser != null) {
                        Intent notice = new Intent(Intent.ACTION_VIEW);
                        notice.setClass(activity, WebViewActivity_.class);
                        notice.putExtra("url", Config.apiUrl + "/dt/web/helpmessagelist.htm?memberid=" + noticeUser.getMemberid());
                        notice.putExtra("title", "");
                        activity.startActivity(notice);
                    }
                    break;
                case 7: // 在线消息
                    ActiveUserInfo messageUser = MainApplication.getInstance().loadActiveUser();
                    if (messageUser != null) {
                        Intent config = new Intent(Intent.ACTION_VIEW);
                        config.setClass(activity, WebViewActivity_.class);
                        config.putExtra("url", "http://api.messages.example/mapp/msg/index?memberid=" +
                                messageUser.getMemberid());
                        config.putExtra("title", "");
                        activity.startActivity(config);
                    }
                    break;
                case 8: // 关于我们
                    Intent about = new Intent(Intent.ACTION_VIEW);
                    about.setClass(activity, WebViewActivity_.class);
                    // The about page is told the app version and market channel through query
                    // parameters.
                    about.putExtra("url", Config.apiUrl + "/about.htm?version=2.1.6" +
                            "&market=" + MainApplication.marketChannel);
                    about.putExtra("title", "");
                    activity.startActivity(about);
                    break;
                default:
                    break;
                }
            }
        });

    }

    /**
     * Item count comes from labels, and icons are indexed by the same position, so both arrays
     * must keep the same length of nine to match the click switch.
     */
    public class MenuGridAdapter extends BaseAdapter {
        private String[] labels = {"", "", "",
                "", "", "",
                "", "", ""};
        private int[] iconIds = {
                R.mipmap.ic_sfrz, R.mipmap.ic_skzh, R.mipmap.ic_shoppingcart,
                R.mipmap.ic_like, R.mipmap.ic_myfoot, R.mipmap.ic_bigcoinmall,
                R.mipmap.ic_help, R.mipmap.ic_fk, R.mipmap.ic_aboutus};

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView already carries its holder in its tag, so the lookups happen
            // only once per inflated cell.
            GridItemHolder holder = null;
            if (convertView == null) {
                holder = new GridItemHolder();
                convertView = View.inflate(activity, R.layout.fragment_personal_gridview_item, null);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.personal_item_icon);
                holder.label = (TextView) convertView
                        .findViewById(R.id.personal_item_text);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }
            holder.icon.setBackgroundResource(iconIds[position]);
            holder.label.setText(labels[position]);
            return convertView;
        }
    }

    /**
     * Caches a cell's icon and label views in the cell's tag.
     */
    class GridItemHolder {
        ImageView icon;
        TextView label;
    }

    @Override
    public void onClick(View view) {

    }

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
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
        com.umeng.analytics.MobclickAgent.onPause(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(pageName);
        com.umeng.analytics.MobclickAgent.onResume(activity);
        // Null until the views are bound, so the guard covers a resume before that.
        if (scrollView != null) {
            scrollView.setFocusable(false);
        }
        // Version code 1 works as a one-shot reload request: it is reset to 0 before initMenu, so
        // only the first resume after it is set reloads.
        if (MainApplication.getInstance().getVersionCode() == 1) {
            MainApplication.getInstance().setVersionCode(0);
            initMenu();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reloads the header, counters and grid while logged in, whatever the request
        // or result code.
        if (loginHelper.isLoginFlag())
            initMenu();
    }
}
