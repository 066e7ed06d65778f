/*
 * Shows the active user's invite QR code with a line of invite text, saves that QR image to
 * external storage as a JPEG, and posts a snapshot of the share view to WeChat moments. The view
 * fields start unset and are filled by the subclass binding code, which then calls
 * refreshInviteView, so every method here needs the layout to be bound first. Both the display and
 * the download take the QR URL from the active user's erweima value with double quotes removed.
 */
package cn.valritra.zhmm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ImageLoader2;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

/**
 * 二维码邀请
 */
public class QRcodeActivity extends BaseActivity {
	private final String logTag = "QRcodeActivity";
	/**
	 * Alias of this activity, set in onCreate, which the anonymous HTTP handler uses as its
	 * Context.
	 */
	private QRcodeActivity activity;
	private AppSettings networkHelper;
	
	public ImageView qrCodeView;
	public View shareView;
	public TextView titleText, tipsText;
	
	void closeActivity(){
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	void saveQrCode(){
		if (!networkHelper.checkNetworkAvailable()) {
			UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip),
					Toast.LENGTH_SHORT).show();
		} else {
			// Double quote characters are removed before the value is used as the request URL, the
			// same cleanup refreshInviteView applies before display.
			String path = MainApplication.getInstance().loadActiveUser().getErweima().replace("\"", "");
			AsyncHttpClient client = new AsyncHttpClient();
			// Only PNG and JPEG content types are accepted by this handler, so responses of other
			// types do not reach onSuccess.
			client.get(path, new BinaryHttpResponseHandler(new String[] { "image/png", "image/jpeg" }) {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
					// The image is written to one fixed file at the external storage root, so each
					// save replaces the previous one, and whatever format the server sent is
					// re-encoded as JPEG at quality 100.
					String savePath = Environment.getExternalStorageDirectory().getPath();
					savePath += "/lss_qr.jpg";
					Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
					
					File f = new File(savePath);  
					Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
					try {  
						if (f.exists()) {  
							f.delete();  
						}  
						f.createNewFile();
						FileOutputStream fOut = new FileOutputStream(f);  
						bitmap.compress(format, 100, fOut);  
						fOut.close();  
						
						Toast.makeText(activity, "下载成功"+savePath, Toast.LENGTH_LONG).show();
						
					} catch (IOException e) {  
						e.printStackTrace();
					}
				}
				
				@Override
				public void onRetry(int retryNo) {
					super.onRetry(retryNo);
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				}
			});
		}
	}
	
	void shareToWeChat(){
		// The shared image is a snapshot of shareView as it is currently drawn, not the file that
		// saveQrCode downloads.
		Bitmap bmp = cn.valritra.zhmm.util.UiUtils.captureViewBitmap(shareView);
		
		WXImageObject imgObj = new WXImageObject(bmp);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		
		// The 300 by 300 thumbnail is scaled from the snapshot before the full bitmap is recycled,
		// because a recycled bitmap can no longer be read.
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, 300, 300, true);
		bmp.recycle();
		msg.thumbData = UiUtils.compressToJpeg(thumb, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("img");
		req.message = msg;
		req.scene = 1;// 朋友圈
		MainApplication.getInstance().wxApi.sendReq(req);
	}
	/**
	 * Builds the request tag from the type plus the current time in milliseconds, for example
	 * "img" followed by the millisecond count; with a null type only the count is returned.
	 */
	private String buildTransactionId(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		activity = this;
		networkHelper = AppSettings.getInstance(activity);
	}
	
	/**
	 * Runs from the binding callback once the views exist. When the user has no QR value the
	 * loader is never asked to display anything, so the image view keeps what the layout gives it.
	 */
	protected void refreshInviteView() {
		titleText.setText("二维码邀请");
		ActiveUserInfo activeUserInfo = MainApplication.getInstance().loadActiveUser();
		ImageLoader2 imgLoader = new ImageLoader2(true, R.mipmap.erweima_zanweitu);
		if (!TextUtils.isEmpty(activeUserInfo.getErweima())) {
			String picUrl = activeUserInfo.getErweima().replace("\"", "");
			imgLoader.display(picUrl, qrCodeView);
		}
		
		tipsText.setText("我是"+activeUserInfo.getNickname()+",我在邀请小伙伴加入乐省省");
	}

}
