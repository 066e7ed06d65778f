package cn.valritra.zhmm;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.view.ItemImageView;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.UiUtils;
import cn.valritra.zhmm.util.ImageLoader2;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.vo.OrderChild;

import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an order share card, fetches its QR code, then captures the card as an image and sends it
 * to WeChat.
 */
public class OrderShareActivity extends BaseActivity {

	private OrderShareActivity activity;
    private AppSettings networkChecker;
	private  OrderChild order;
	private  String advName;
	private  String orderNo;
	private ShareHandler shareHandler;
	private final String tag = "OrderShareActivity";
	
	public View shareArea;
    public TextView nickname;
    public TextView titleText;
    public TextView commission;
    public ItemImageView itemImage;
    public TextView orderAmount;
    public TextView advDesc;
    public ImageView qrCode;
   
    /**
     * Any message it receives triggers sharing.
     */
    class ShareHandler extends Handler {		
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		shareToWeixin();
    	}    	
    }

	/**
	 * Captures shareArea as drawn now, so the QR code must already be shown or it will be missing
	 * from the image.
	 */
	void shareToWeixin() {
		
		MainApplication.getInstance().setShortcutCreated(true);
		// The order number is stored as the application token before sending.
		MainApplication.getInstance().setToken(orderNo);
		
		Bitmap bm = UiUtils.captureViewBitmap(shareArea);
        // compress bitmap image after scale and send it
        WXImageObject imgObj = new WXImageObject(bm);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The 300x300 thumbnail is made before bm is recycled; reversing these lines would scale a
        // recycled bitmap.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bm, 300, 300, true);
        bm.recycle();
        msg.thumbData = cn.valritra.dt.util.UiUtils.compressToJpeg(thumbBmp, true);	
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // For example "img" followed by the current milliseconds; a null key yields just the
        // milliseconds.
        req.transaction = makeUniqueKey("img");
        req.message = msg;
        // Scene 1 posts to the timeline.
        req.scene = 1;// timeline
        MainApplication.getInstance().wxApi.sendReq(req);
        
	}
	
	private String makeUniqueKey(String key){
		return null == key ? String.valueOf(System.currentTimeMillis()) : (key + System.currentTimeMillis());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
        // fetchQrCode reads networkChecker, so it must be set before views are bound.
        networkChecker = AppSettings.getInstance(activity);
        shareHandler = new ShareHandler();
	}
	
	/**
	 * Runs from onViewChanged; the nickname text throws if there is no active user.
	 */
	protected void initData() {

		ActiveUserInfo vcuser = MainApplication.getInstance().loadActiveUser();
		order = (OrderChild) getIntent().getSerializableExtra("order");
		advName = (String) getIntent().getStringExtra("advName");
		// A missing "order" extra makes bindOrderInfo throw; a missing "advName" fails on equals.
		orderNo = (String) getIntent().getStringExtra("orderno");
		nickname.setText("来自 " 
				+ vcuser.getNickname() + " 的晒单");

		bindOrderInfo();
		
		fetchQrCode();
		
	}

	void bindOrderInfo() {

		commission.setTextColor(Color.rgb(255, 68, 68));
		commission.setText(order.commission);
		// Clearing the paint flags also drops anti-aliasing, so it is set again right after.
		commission.getPaint().setFlags(0);
		commission.getPaint().setAntiAlias(true);

		if (order.imgurl != null) {
			itemImage.loadImage(order.imgurl, 2);
		} else {
			// A null image URL loads an empty string so the view still shows its fallback.
			itemImage.loadImage("", 2);
		}
		
		// Only this exact name picks the first icon; every other value gets the second.
		if (advName.equals("淘宝")) {
			advDesc.setBackgroundResource(R.mipmap.ic_taobao);
		} else {
			advDesc.setBackgroundResource(R.mipmap.ic_tmall);
		}
		
		// The leading spaces leave room for the badge drawn behind advDesc.
		titleText.setText("          " + order.title);
		orderAmount.setText("￥" + order.orderamount);
		
	}
	
	public void fetchQrCode() {
		// Without network no request is sent and nothing is shared.
		if (!networkChecker.checkNetworkAvailable()) {
			return;
		}
		
		final RequestParams params = new RequestParams();
		params.put("clientversion", "2.1.6");
		params.put("openiid", order.getOpeniid());
		ApiClient.getInstance().requestQrCode(params, new JsonResponseHandler() {
			@Override
			public void onFailure(int code, String content) {
			}
			
			@Override
			public void onSuccess(int code, JSONObject json) {
				if (json != null) {
					try {
						// A missing key throws JSONException, which is caught, so nothing is
						// shared.
						String jsonUrl = json.getString("erweima");
						ImageLoader2 imageLoader2 = new ImageLoader2(true,R.mipmap.erweima_zanweitu);
						if(!TextUtils.isEmpty(jsonUrl)){
							// Quote characters are stripped from the URL before loading.
							imageLoader2.displayImage(jsonUrl.replace("\"", ""), qrCode);

							// give the QR code time to load before capturing the view
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									shareToWeixin();
								}
							}, 1500);
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});			
	}

}
