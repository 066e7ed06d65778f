/*
 * Opens trade SDK pages (an item detail, an item page, a named page, the order list and the cart),
 * each behind a login gate built from AppSettings flags. Each *WithLoginCheck method either opens
 * its page directly or calls its loginThen* method. On success that method records the
 * authorization time and flag, reports the session's open id to the backend, then opens the same
 * page. Detail and item pages first post commission data, choose a PID by area id and tag the
 * trade with an isv_code. Their success callbacks report paid and failed order ids, then open the
 * order list.
 */
package cn.valritra.dt.util;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import cn.valritra.dt.MainApplication;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TradeLauncher {

    /**
     * Posts the comma-joined order id lists built by the trade callbacks. Both handlers are empty,
     * so a failed post is neither retried nor surfaced, and callers never wait for it.
     */
    public static void reportOrders(String ordersSucc, String ordersFail, String clientversion, String areaid) {
        RequestParams rp = new RequestParams();
        rp.put("ordersSucc", ordersSucc);
        rp.put("ordersFail", ordersFail);
        rp.put("clientversion", clientversion);
        rp.put("areaid", areaid);
        ApiClient.getInstance().postOrders(rp, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jb) {

            }

            @Override
            public void onFailure(int status, String errorString) {

            }
        });
    }

    public static void updateMemberOpenId(final Activity activity, String openId, String nick, String avatarurl) {
        // 上报到服务器
        RequestParams rp2 = new RequestParams();
        // Sends the session's open id, nick and avatar to the member endpoint with the same fixed
        // client version used by the other posts here.
        rp2.put("clientversion", "2.1.6");
        rp2.put("bcopenid", openId);
        rp2.put("nick", nick);
        // A null or empty avatar is sent as an empty string. Otherwise it is URL-encoded as UTF-8
        // first, and if encoding throws, the avatarurl field is left out entirely.
        if (avatarurl == null || "".equals(avatarurl)) {
            rp2.put("avatarurl", "");
        } else {
            try {
                rp2.put("avatarurl", URLEncoder.encode(avatarurl, "utf-8"));
            } catch (UnsupportedEncodingException e) {

            }
        }
        ApiClient.getInstance().post("/dt/member/updatememberopenid", rp2, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jb) {
            }

            @Override
            public void onFailure(int status, String errorString) {
            }
        });
    }

    /**
     * Shows the SDK login and, on success, opens the detail page. A failed or cancelled login
     * opens nothing and leaves the stored auth state unchanged.
     */
    public static void loginThenShowDetail(final Activity activity, final View view, final String commissionRate, final String itemId, final String openIid, final String areaid) {
        // 阿里交易登陆
        final AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(activity, new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
                Session session = alibcLogin.getSession();
                // The gate compares this time stamp against 600000 ms, and the flag lets
                // isTaobaoAuth pass when the install flag is off. Both are written before the page
                // opens, so the next check already sees them.
                AppSettings.getInstance(activity).setLastTaobaoAuthTime(System.currentTimeMillis());
                AppSettings.getInstance(activity).setTaobaoAuth(true);
                updateMemberOpenId(activity, session.openId, session.nick, session.avatarUrl);
                showDetail(activity, view, commissionRate, itemId, openIid, areaid);
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

    /**
     * Gate order matters. isTaobaoUser wins outright. When isInstallTaobao is set, login is
     * required if the stored auth time is 0 or older than 600000 ms, otherwise the detail opens.
     * Without the install flag, only isTaobaoAuth lets the detail open directly. Example: a last
     * authorization 5 minutes ago gives 300000, not above 600000, so no login is shown.
     * openPageWithLoginCheck, openCartWithLoginCheck and openItemWithLoginCheck repeat this gate.
     */
    public static void openDetailWithLoginCheck(final Activity activity, final View view, final String commissionRate, final String itemId, final String openIid, final String areaid) {
        //这里授权的方法
        if (AppSettings.getInstance(activity).isTaobaoUser()) {
            showDetail(activity, view, commissionRate, itemId, openIid, areaid);
        } else if (AppSettings.getInstance(activity).isInstallTaobao()) {
            //距上次授权超过10分钟或从未授权，先登录
            if ((AppSettings.getInstance(activity).getLastTaobaoAuthTime() != 0 && (System.currentTimeMillis() - AppSettings.getInstance(activity).getLastTaobaoAuthTime() > 10 * 60 * 1000)) ||
                    AppSettings.getInstance(activity).getLastTaobaoAuthTime() == 0) {
                //login
                loginThenShowDetail(activity, view, commissionRate, itemId, openIid, areaid);
            } else {
                //否则展示detail
                showDetail(activity, view, commissionRate, itemId, openIid, areaid);
            }
        } else if (AppSettings.getInstance(activity).isTaobaoAuth()) {
            showDetail(activity, view, commissionRate, itemId, openIid, areaid);
        } else {
            //login
            loginThenShowDetail(activity, view, commissionRate, itemId, openIid, areaid);
        }
    }

    /**
     * Posts the commission asynchronously and opens the detail straight away, so the page shows
     * whatever the post's outcome. areaid must be non-null because it is lower-cased for the PID
     * lookup. An active user must be loaded because its member id is read.
     */
    public static void showDetail(final Activity activity, final View view, final String commissionRate, final String itemId, final String openIid, final String areaid) {
        //提交佣金
        RequestParams requestParams = new RequestParams();
        requestParams.put("commissionrate", commissionRate);
        requestParams.put("openiid", openIid);
        requestParams.put("areaid", areaid);
        requestParams.put("clientversion", "2.1.6");
        ApiClient.getInstance().postCommission(requestParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jb) {
            }

            @Override
            public void onFailure(final int status, final String errorString) {
            }
        });

        //构造taokepid
        String mainPid = AppSettings.getInstance(activity).getPid();
        // The lookup always receives the lower-cased area id, whatever case the caller passed.
        String newPid = AppSettings.getInstance(activity).findPidByAreaId(areaid.toLowerCase());
        // An empty area-specific PID falls back to the main PID stored in settings.
        String finalPID = "".equals(newPid) ? mainPid : newPid;

        Map<String,String> payParams = new HashMap<String,String>();
        String userId = String.valueOf(MainApplication.getInstance().loadActiveUser().getMemberid());
        // Example: member 42, rate 5.5, openIid x and area A1 give 42_5.5_x;A1;android;2.1.6.
        String taokeAppkey = userId + "_" + commissionRate + "_" + openIid + ";" + areaid + ";" + "android" + ";" + "2.1.6";
        payParams.put("isv_code", taokeAppkey);
        AlibcTrade.show( activity, new AlibcDetailPage(openIid),
                new AlibcShowParams(OpenType.Auto, false), new AlibcTaokeParams(finalPID, "", ""), payParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(TradeResult tradeResult) {
                        // Order ids are joined with a trailing comma, so ids 1 and 2 give 1,2,
                        // while an empty list gives an empty string.
                        StringBuffer sb1 = new StringBuffer();
                        for (Object o : tradeResult.payResult.paySuccessOrders) {
                            sb1.append(o.toString()).append(",");
                        }
                        StringBuffer sb2 = new StringBuffer();
                        for (Object o : tradeResult.payResult.payFailedOrders) {
                            sb2.append(o.toString()).append(",");
                        }
                        // The report post is started before the order list opens. The order list
                        // receives the first paid order id, or an empty string when no order was
                        // paid.
                        reportOrders(sb1.toString(), sb2.toString(), "2.1.6", areaid);

                        //交易成功之后跳转到我的订单
                        showMyOrders(activity, tradeResult.payResult.paySuccessOrders.isEmpty() ? "" : "" + tradeResult.payResult.paySuccessOrders.get(0), areaid);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    /**
     * Same commission post, PID choice, isv_code and order reporting as showDetail. The difference
     * is that the AlibcTrade.show overload taking a WebView is used, so the detail renders inside
     * the caller's view.
     */
    public static void showDetailInWebView(final Activity activity, final View view,final WebView webview,final String commissionRate, final String itemId, final String openIid, final String areaid) {
        //提交佣金
        RequestParams requestParams = new RequestParams();
        requestParams.put("commissionrate", commissionRate);
        requestParams.put("openiid", openIid);
        requestParams.put("areaid", areaid);
        requestParams.put("clientversion", "2.1.6");
        ApiClient.getInstance().postCommission(requestParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject jb) {
            }

            @Override
            public void onFailure(final int status, final String errorString) {
            }
        });

        //构造taokepid
        String mainPid = AppSettings.getInstance(activity).getPid();
        String newPid = AppSettings.getInstance(activity).findPidByAreaId(areaid.toLowerCase());
        // As in showDetail, an empty area-specific PID falls back to the main PID.
        String finalPID = "".equals(newPid) ? mainPid : newPid;

        Map<String,String> payParams = new HashMap<String,String>();
        String userId = String.valueOf(MainApplication.getInstance().loadActiveUser().getMemberid());
        String taokeAppkey = userId + "_" + commissionRate + "_" + openIid + ";" + areaid + ";" + "android" + ";" + "2.1.6";
        payParams.put("isv_code", taokeAppkey);
        AlibcTrade.show( activity, webview, null, null, new AlibcDetailPage(openIid),
                new AlibcShowParams(OpenType.Auto, false), new AlibcTaokeParams(finalPID, "", ""), payParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(TradeResult tradeResult) {
                        StringBuffer sb1 = new StringBuffer();
                        for (Object o : tradeResult.payResult.paySuccessOrders) {
                            sb1.append(o.toString()).append(",");
                        }
                        StringBuffer sb2 = new StringBuffer();
                        for (Object o : tradeResult.payResult.payFailedOrders) {
                            sb2.append(o.toString()).append(",");
                        }
                        reportOrders(sb1.toString(), sb2.toString(), "2.1.6", areaid);

                        //交易成功之后跳转到我的订单
                        showMyOrders(activity, tradeResult.payResult.paySuccessOrders.isEmpty() ? "" : "" + tradeResult.payResult.paySuccessOrders.get(0), areaid);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }

    //显示订单
    public static void showMyOrders(final Activity activity, final String item_id, final String areaid) {
        // Opens the order list with no taoke params and an empty extra map. Orders completed from
        // it are reported under the caller's area id, and no further page is opened afterwards.
        final AlibcMyOrdersPage alibcMyOrdersPage = new AlibcMyOrdersPage(0, true);
        Map<String,String> payParams = new HashMap<String,String>();
        AlibcTrade.show(activity, alibcMyOrdersPage, new AlibcShowParams(OpenType.Auto, false), null, payParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {

                // Same trailing-comma join as the detail callbacks, so both lists are empty
                // strings when the SDK reports no orders.
                StringBuffer sb1 = new StringBuffer();
                for (Object o : tradeResult.payResult.paySuccessOrders) {
                    sb1.append(o.toString()).append(",");
                }
                StringBuffer sb2 = new StringBuffer();
                for (Object o : tradeResult.payResult.payFailedOrders) {
                    sb2.append(o.toString()).append(",");
                }
                reportOrders(sb1.toString(), sb2.toString(), "2.1.6", areaid);
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }


    /**
     * Same gate as openDetailWithLoginCheck, ending in openPage or loginThenOpenPage.
     */
    public static void openPageWithLoginCheck(final Activity activity, final String pageName, final String areaid) {
        if (AppSettings.getInstance(activity).isTaobaoUser()) {
            openPage(activity, pageName, areaid);
        } else if (AppSettings.getInstance(activity).isInstallTaobao()) {
            //距上次授权超过10分钟或从未授权，先登录
            if ((AppSettings.getInstance(activity).getLastTaobaoAuthTime() != 0 && (System.currentTimeMillis() - AppSettings.getInstance(activity).getLastTaobaoAuthTime() > 10 * 60 * 1000)) ||
                    AppSettings.getInstance(activity).getLastTaobaoAuthTime() == 0) {
                //login
                loginThenOpenPage(activity,pageName, areaid);
            } else {
                //否则展示页面
                openPage(activity, pageName, areaid);
            }
        } else if (AppSettings.getInstance(activity).isTaobaoAuth()) {
            openPage(activity, pageName, areaid);
        } else {
            //login
            loginThenOpenPage(activity,pageName, areaid);
        }

    }

    /**
     * Sets the auth flag before the time stamp, the reverse of loginThenShowDetail. Both are
     * written before openPage runs, so the order has no effect on the next gate check.
     */
    public static void loginThenOpenPage(final Activity activity, final String pageName, final String areaid){
        // 阿里交易登陆
        final AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(activity, new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
                Session session = alibcLogin.getSession();
                AppSettings.getInstance(activity).setTaobaoAuth(true);
                AppSettings.getInstance(activity).setLastTaobaoAuthTime(System.currentTimeMillis());
                updateMemberOpenId(activity, session.openId, session.nick, session.avatarUrl);
                openPage(activity, pageName, areaid);
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }



    /**
     * Opens the page built from pageName with no taoke params and an empty extra map. Both
     * callbacks are empty, so orders placed from this page are not reported to the backend.
     */
    public static void openPage(final Activity activity, final String pageName, final String areaid) {
                final AlibcPage alibcMyOrdersPage = new AlibcPage(pageName);
                Map<String,String> payParams = new HashMap<String,String>();
                AlibcTrade.show(activity, alibcMyOrdersPage, new AlibcShowParams(OpenType.Auto, false), null, payParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(TradeResult tradeResult) {
                    }
                    @Override
                    public void onFailure(int i, String s) {

                    }
                });


    }


    /**
     * Login path for the cart. It records the auth flag and time, reports the session identity,
     * then calls showCart.
     */
    public static void loginThenShowCart(final Activity activity, final View view) {
        // 阿里交易登陆
        final AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(activity, new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
                Session session = alibcLogin.getSession();
                AppSettings.getInstance(activity).setTaobaoAuth(true);
                AppSettings.getInstance(activity).setLastTaobaoAuthTime(System.currentTimeMillis());
                updateMemberOpenId(activity, session.openId, session.nick, session.avatarUrl);
                showCart(activity, view);
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

    /**
     * Same gate as the other *WithLoginCheck methods; the cart takes no area id, so none is passed
     * on.
     */
    public static void openCartWithLoginCheck(final Activity activity, final View view) {
        if (AppSettings.getInstance(activity).isTaobaoUser()) {
            showCart(activity, view);
        } else if (AppSettings.getInstance(activity).isInstallTaobao()) {
            //距上次授权超过10分钟或从未授权，先登录
            if ((AppSettings.getInstance(activity).getLastTaobaoAuthTime() != 0 && (System.currentTimeMillis() - AppSettings.getInstance(activity).getLastTaobaoAuthTime() > 10 * 60 * 1000)) ||
                    AppSettings.getInstance(activity).getLastTaobaoAuthTime() == 0) {
                //login
                loginThenShowCart(activity,view);
            } else {
                //否则展示购物车
                showCart(activity, view);
            }
        } else if (AppSettings.getInstance(activity).isTaobaoAuth()) {
            showCart(activity, view);
        } else {
            //login
            loginThenShowCart(activity,view);
        }
    }

    /**
     * Unlike the other pages, the cart opens with OpenType.H5 and true as the second show
     * argument.
     */
    public static void showCart(final Activity activity, final View view){
        final AlibcMyCartsPage alibcMyCartsPage = new AlibcMyCartsPage();
        Map<String,String> payParams = new HashMap<String,String>();
        AlibcTrade.show(activity, alibcMyCartsPage, new AlibcShowParams(OpenType.H5, true), null, payParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {

                StringBuffer sb1 = new StringBuffer();
                for (Object o : tradeResult.payResult.paySuccessOrders) {
                    sb1.append(o.toString()).append(",");
                }
                StringBuffer sb2 = new StringBuffer();
                for (Object o : tradeResult.payResult.payFailedOrders) {
                    sb2.append(o.toString()).append(",");
                }

                // The report uses the fixed area id gwc rather than a caller value, since the cart
                // receives none.
                reportOrders(sb1.toString(), sb2.toString(), "2.1.6", "gwc");
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

    /**
     * Same gate, ending in showItem or loginThenShowItem. The argument order here is itemId,
     * commissionRate, openIid, areaid, which differs from the detail methods.
     */
    public static void openItemWithLoginCheck(final Activity activity, final String itemId, final String commissionRate, final String openIid, final String areaid) {
        if (AppSettings.getInstance(activity).isTaobaoUser()) {
            showItem(activity, itemId, commissionRate, openIid, areaid);
        } else if (AppSettings.getInstance(activity).isInstallTaobao()) {
            //距上次授权超过10分钟或从未授权，先登录
            if ((AppSettings.getInstance(activity).getLastTaobaoAuthTime() != 0 && (System.currentTimeMillis() - AppSettings.getInstance(activity).getLastTaobaoAuthTime() > 10 * 60 * 1000)) ||
                    AppSettings.getInstance(activity).getLastTaobaoAuthTime() == 0) {
                //login
                loginThenShowItem(activity,itemId, commissionRate, openIid, areaid);
            } else {
                //否则展示item
                showItem(activity, itemId, commissionRate, openIid, areaid);
            }
        } else if (AppSettings.getInstance(activity).isTaobaoAuth()) {
            showItem(activity, itemId, commissionRate, openIid, areaid);
        } else {
            //login
            loginThenShowItem(activity,itemId, commissionRate, openIid, areaid);
        }

    }

    /**
     * Login path for a plain item page. On success it records the auth state, reports the session
     * identity and calls showItem.
     */
    public static void loginThenShowItem(final Activity activity, final String itemId, final String commissionRate, final String openIid, final String areaid) {
        // 阿里交易登陆
        final AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(activity, new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
                Session session = alibcLogin.getSession();
                AppSettings.getInstance(activity).setTaobaoAuth(true);
                AppSettings.getInstance(activity).setLastTaobaoAuthTime(System.currentTimeMillis());
                updateMemberOpenId(activity, session.openId, session.nick, session.avatarUrl);
                showItem(activity, itemId, commissionRate, openIid, areaid);
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }


    /**
     * Like showDetail, but it opens an AlibcPage built from itemId instead of a detail page. The
     * commission is posted only when openIid is non-empty, while the PID and isv_code are built
     * either way. String concatenation writes a null openIid into the code as the text null.
     */
    public static void showItem(final Activity activity, final String itemId, final String commissionRate, final String openIid, final String areaid){
        //有openIid时提交佣金
        if (openIid != null && !"".equals(openIid)) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("commissionrate", commissionRate);
            requestParams.put("openiid", openIid);
            requestParams.put("areaid", areaid);
            requestParams.put("clientversion", "2.1.6");
            ApiClient.getInstance().postCommission(requestParams, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject jb) {
                }

                @Override
                public void onFailure(final int status, final String errorString) {
                }
            });
        }
            //构造taokepid
            String mainPid = AppSettings.getInstance(activity).getPid();
            String newPid = AppSettings.getInstance(activity).findPidByAreaId(areaid.toLowerCase());
            // As in showDetail, an empty area-specific PID falls back to the main PID. areaid must
            // be non-null here too.
            String finalPID = "".equals(newPid) ? mainPid : newPid;

            Map<String,String> payParams = new HashMap<String,String>();
            String userId = String.valueOf(MainApplication.getInstance().loadActiveUser().getMemberid());
            String taokeAppkey = userId + "_" + commissionRate + "_" + openIid + ";" + areaid + ";" + "android" + ";" + "2.1.6";
            // The isv_code format matches the detail pages, so the backend receives the same
            // member, rate, id, area and version fields from both flows.
            payParams.put("isv_code", taokeAppkey);
            AlibcTrade.show( activity, new AlibcPage(itemId),
                    new AlibcShowParams(OpenType.Auto, false), new AlibcTaokeParams(finalPID, "", ""), payParams, new AlibcTradeCallback() {
                        @Override
                        public void onTradeSuccess(TradeResult tradeResult) {
                            StringBuffer sb1 = new StringBuffer();
                            for (Object o : tradeResult.payResult.paySuccessOrders) {
                                sb1.append(o.toString()).append(",");
                            }
                            StringBuffer sb2 = new StringBuffer();
                            for (Object o : tradeResult.payResult.payFailedOrders) {
                                sb2.append(o.toString()).append(",");
                            }

                            // Paid and failed ids are reported before the order list opens,
                            // exactly as after a detail-page trade.
                            reportOrders(sb1.toString(), sb2.toString(), "2.1.6", areaid);

                            //交易成功之后跳转到我的订单
                            showMyOrders(activity, tradeResult.payResult.paySuccessOrders.isEmpty() ? "" : "" + tradeResult.payResult.paySuccessOrders.get(0), areaid);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                        }
                    });
    }


}
