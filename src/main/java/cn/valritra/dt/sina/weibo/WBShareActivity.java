/*
 * Shares a text-and-image message to Weibo and, once Weibo reports success, sends a share record
 * to the app's server to claim a reward. shareToWeibo builds the request and stores its details in
 * the application's pendingRequests map, keyed by the request's transaction id, before sending it.
 * Weibo's reply comes back as an intent to this activity, which hands it to the shared share API;
 * onResponse then passes the echoed transaction id to claimShareReward, which looks up the stored
 * entry and removes it. The map is the only link between the two steps, so shareToWeibo must run
 * before the reply is handled.
 */
package cn.valritra.dt.sina.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.event.RewardEvent;
import cn.valritra.dt.util.ApiHttpClient;
import cn.valritra.dt.util.FormatUtils;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.R;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Shows no screen of its own: it finishes after handling a response, or at once when the intent is
 * not a Weibo response.
 */
public class WBShareActivity extends Activity implements IWeiboHandler.Response {
    private IWeiboShareAPI shareApi = null;

    /**
     * shareTo 1 sends through the installed Weibo client and 2 sends with auth info and any saved
     * token; any other value stores the pending entry but sends nothing.
     */
    public static void shareToWeibo(final int shareTo, final Activity activity, IWeiboShareAPI sinaShare, String goodsid, String title, String shareUrl, String shareText, Bitmap picbmp, String picUrl){

        WeiboMultiMessage mMessage = new WeiboMultiMessage();

        String url = shareUrl.startsWith("http") ? shareUrl : "http://" + shareUrl;
        // Text and URL are joined with no separator, so any space must already end shareText.
        String shareData = shareText + url;
        TextObject textObject = new TextObject();
        textObject.text = shareData;

        mMessage.textObject = textObject;

        ImageObject image = new ImageObject();
        image.setImageObject(picbmp);

        mMessage.imageObject = image;

        final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The millisecond timestamp becomes the transaction id that Weibo echoes back, tying its
        // reply to the entry stored below.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = mMessage;


        // Remember the share by its transaction so the reward can be claimed once Weibo reports success
        try {
            JSONObject shareData2 = new JSONObject();
            shareData2.put("shareto", "sina");
            shareData2.put("itemid", goodsid);
            shareData2.put("title", title);
            shareData2.put("imgurl", picUrl);

            // If building the JSON throws, nothing is stored and the later reply claims no reward.
            MainApplication.getInstance().pendingRequests.put(request.transaction, shareData2);
        } catch (Exception e) {
        }


        if(shareTo == 1) {
            sinaShare.sendRequest(activity, request);
        }
        else if(shareTo == 2) {
            AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

            // Without a saved token, an empty string is sent; onComplete below saves the token the
            // auth step returns, so later shares can load it.
            Oauth2AccessToken accessToken = WeiboTokenStore.loadToken(activity);
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            sinaShare.sendRequest(activity, request, authInfo, token, new WeiboAuthListener()
            {

                @Override
                public void onWeiboException(WeiboException e) {
                }

                @Override
                public void onComplete(Bundle bundle) {
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    WeiboTokenStore.saveToken(activity.getApplicationContext(), newToken);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    public static void claimShareReward(String transaction){
        JSONObject shareData = MainApplication.getInstance().pendingRequests.get(transaction);
        if(shareData != null) {
            try {
                RequestParams params = new RequestParams();
                // JSONObject.put drops a key whose value is null, so get throws here for a null
                // field, and no record is sent.
                params.put("itemid", String.valueOf(shareData.get("itemid")));
                params.put("title", String.valueOf(shareData.get("title")));
                params.put("shareto", String.valueOf(shareData.get("shareto")));
                params.put("imgurl", String.valueOf(shareData.get("imgurl")));

                ApiHttpClient.getInstance().sendShareRecord(params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject resObj) {
                        try {
                            if (resObj != null && resObj.has("success")
                                    && resObj.getBoolean("success")) {
                                if (resObj.has("hashb") && resObj.getBoolean("hashb")) {
                                    // A reward is posted only when both success and hashb are
                                    // true; hbamount is parsed with 0.0f given as the fallback
                                    // argument.
                                    final RewardEvent reward = new RewardEvent(1, FormatUtils.parseFloat(resObj.getString("hbamount"), 0.0f));
                                    EventBus.getDefault().post(reward);
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }catch (Exception e){}

            // Removal runs right after the asynchronous request starts, not after it completes,
            // and also when building the params failed, so each transaction is claimed at most
            // once.
            MainApplication.getInstance().pendingRequests.remove(transaction);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on MainApplication having created weiboShareApi before Weibo calls back into this
        // activity.
        shareApi = MainApplication.getInstance().weiboShareApi;

        // A false result means the intent held no Weibo response; otherwise onResponse handles it
        // and finishes the activity.
        if(!shareApi.handleWeiboResponse(getIntent(), this)){
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Handles a reply delivered to an instance that is already running, in the same way as
        // onCreate.
        if(!shareApi.handleWeiboResponse(intent, this)){
            finish();
        }

    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Only codes 0, 1 and 2 show a toast; any other code just finishes.
        switch (baseResp.errCode) {
            case 0: // success
                // The claim only starts a network request, so the toast appears without waiting
                // for the reward result.
                claimShareReward(baseResp.transaction);
                UiUtils.makeCustomToast(this, getString(R.string.weibosdk_demo_toast_share_success), Toast.LENGTH_LONG).show();
                break;
            case 1: // canceled
                UiUtils.makeCustomToast(this, getString(R.string.weibosdk_demo_toast_share_canceled), Toast.LENGTH_LONG).show();
                break;
            case 2: // failed
                UiUtils.makeCustomToast(this, getString(R.string.weibosdk_demo_toast_share_failed) +
                        "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
                break;
        }

        finish();
    }
}
