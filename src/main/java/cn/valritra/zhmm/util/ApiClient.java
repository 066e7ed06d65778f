package cn.valritra.zhmm.util;

import cn.valritra.dt.util.ApiHttpClient;

import com.loopj.android.http.RequestParams;

/**
 * The app server's client: every call adds the signed common parameters and goes to
 * Config.apiUrl + path + "/v1" on ApiHttpClient's client; the answer comes back through the
 * JsonResponseHandler.
 */
public class ApiClient {
    // 接口路径 (the named calls)
    public static final String PATH_ITEM_LIST = "/dt/sys/item/list";          // getProducts, getProductList, queryItems, queryProductList, searchProducts, get(params)
    public static final String PATH_HOME = "/dt/index";                       // getHomeData
    public static final String PATH_FREE_TIMES = "/dt/member/freetimes";      // getFreeTimes
    public static final String PATH_FIRST_BONUS = "/dt/member/firstbonus";    // receiveFirstBonus
    public static final String PATH_DEEP_LINK = "/dt/deeplink";               // submitDeepLink
    public static final String PATH_LOGIN = "/dt/member/login";               // login
    public static final String PATH_REGISTER = "/dt/member/register";         // post(params) (RegeditActivity)
    public static final String PATH_SMS_CODE = "/dt/member/smscode";          // requestSmsCode
    public static final String PATH_QR_CODE = "/dt/order/erweima";            // requestQrCode
    public static final String PATH_ORDERS = "/dt/order/report";              // postOrders
    public static final String PATH_COMMISSION = "/dt/order/commission";      // postCommission

    private static ApiClient instance = null;

    public synchronized static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private ApiClient() {}

    public void request(String path, RequestParams params, JsonResponseHandler handler) {
        post(path, params, handler);
    }

    public void post(String path, RequestParams params, JsonResponseHandler handler) {
        ApiHttpClient http = ApiHttpClient.getInstance();
        http.addCommonParams(params);
        http.getClient().post(http.buildUrl(path), params, handler);
    }

    public void get(String path, RequestParams params, JsonResponseHandler handler) {
        ApiHttpClient http = ApiHttpClient.getInstance();
        http.addCommonParams(params);
        http.getClient().get(http.buildUrl(path), params, handler);
    }

    // params carry the file part; loopj sends them as multipart
    public void upload(String path, RequestParams params, JsonResponseHandler handler) {
        post(path, params, handler);
    }

    public void post(RequestParams params, JsonResponseHandler handler) {
        post(PATH_REGISTER, params, handler);
    }

    public void get(RequestParams params, JsonResponseHandler handler) {
        get(PATH_ITEM_LIST, params, handler);
    }

    public void getProducts(RequestParams params, JsonResponseHandler handler) {
        post(PATH_ITEM_LIST, params, handler);
    }

    public void getProductList(RequestParams params, JsonResponseHandler handler) {
        post(PATH_ITEM_LIST, params, handler);
    }

    public void queryItems(RequestParams params, JsonResponseHandler handler) {
        post(PATH_ITEM_LIST, params, handler);
    }

    public void queryProductList(RequestParams params, JsonResponseHandler handler) {
        post(PATH_ITEM_LIST, params, handler);
    }

    public void searchProducts(RequestParams params, JsonResponseHandler handler) {
        post(PATH_ITEM_LIST, params, handler);
    }

    public void getHomeData(RequestParams params, JsonResponseHandler handler) {
        post(PATH_HOME, params, handler);
    }

    public void getFreeTimes(RequestParams params, JsonResponseHandler handler) {
        post(PATH_FREE_TIMES, params, handler);
    }

    public void receiveFirstBonus(RequestParams params, JsonResponseHandler handler) {
        post(PATH_FIRST_BONUS, params, handler);
    }

    public void submitDeepLink(RequestParams params, JsonResponseHandler handler) {
        post(PATH_DEEP_LINK, params, handler);
    }

    public void login(RequestParams params, JsonResponseHandler handler) {
        post(PATH_LOGIN, params, handler);
    }

    public void requestSmsCode(RequestParams params, JsonResponseHandler handler) {
        post(PATH_SMS_CODE, params, handler);
    }

    public void requestQrCode(RequestParams params, JsonResponseHandler handler) {
        post(PATH_QR_CODE, params, handler);
    }

    public void postOrders(RequestParams params, JsonResponseHandler handler) {
        post(PATH_ORDERS, params, handler);
    }

    public void postCommission(RequestParams params, JsonResponseHandler handler) {
        post(PATH_COMMISSION, params, handler);
    }
}
