package cn.valritra.zhmm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.ImageLoader2;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.ShareInfo;

import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 订单红包分享：取这笔订单的红包分享内容，分享到微信朋友圈
 */
public class HBShareActivity extends BaseActivity {

	private final String pageName = "HBSharePage";
	private HBShareActivity activity;
	private AppSettings session;
	private ShareInfo shareInfo;

	public String orderNo;

	public TextView titleView;
	public TextView shareTitleText;
	public TextView shareContentText;
	public ImageView hbImage;

	void closeActivity() {
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		session = AppSettings.getInstance(this);
	}

	protected void initViews() {
		titleView.setText("分享红包");
		requestShare(orderNo);
	}

	protected void requestShare(String orderno) {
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
				shareInfo = JsonUtil.fromJson(result.toString(), ShareInfo.class);
				if (shareInfo != null) {
					shareTitleText.setText(shareInfo.title);
					shareContentText.setText(shareInfo.content);
					new ImageLoader2(R.mipmap.logo_share).displayImage(shareInfo.imgurl, hbImage);
				}
			}

			@Override
			public void onFailure(int statusCode, String errorMessage) {
				UiUtils.makeCustomToast(activity, "" + errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}

	void shareToWeChat() {
		// 分享内容还没取到
		if (shareInfo == null) {
			return;
		}
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = shareInfo.linkurl + "&type=1&phonetype=android&market=" + MainApplication.marketChannel + "&clientversion=2.1.6";
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = shareInfo.title;
		msg.description = shareInfo.content;
		// 缩略图取页面上已显示的红包图，没有时用默认分享图
		Bitmap bmp;
		if (hbImage.getDrawable() instanceof BitmapDrawable) {
			bmp = ((BitmapDrawable) hbImage.getDrawable()).getBitmap();
		} else {
			bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo_share);
		}
		if (bmp != null) {
			msg.thumbData = UiUtils.compressToJpeg(Bitmap.createScaledBitmap(bmp, 150, 150, true), false);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "-" + System.currentTimeMillis();
		req.message = msg;
		// 朋友圈
		req.scene = 1;
		try {
			JSONObject _item = new JSONObject();
			_item.put("shareto", "wxfriends");
			_item.put("itemid", "main");
			_item.put("title", MainApplication.getInstance().loadActiveUser().getShopname());
			MainApplication.getInstance().pendingRequests.put(req.transaction, _item);
		} catch (Exception e) {
		}
		MainApplication.getInstance().wxApi.sendReq(req);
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

}
