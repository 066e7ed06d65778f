/*
 * Presents a full-screen grid of six share targets for one ShareInfo and runs the tapped one.
 * weixin and wxfriends build a web-page message with a thumbnail and record notify data under the
 * request's transaction key, differing in scene 0 or 1. qq and qzone pass title, summary, link and
 * image URL to tencentApi in a Bundle; copy puts the link on the clipboard, and saoma opens the QR
 * code screen. Thumbnails come from a background thread writing one fixed temporary file, which
 * the UI thread waits on briefly before falling back to the bundled logo. Only cancel and the
 * background dismiss the popup.
 */
package cn.valritra.dt.component;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.adapter.ShareAppAdapter;
import cn.valritra.dt.util.Logger;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.vo.ShareApp;
import cn.valritra.zhmm.QRcodeActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.vo.ShareInfo;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class SharePopupWindow extends PopupWindow implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	
	private Activity activity;
	/**
	 * Fixed at construction; each target reads its title, content, linkurl or imgurl.
	 */
	private ShareInfo shareInfo;
	
	/**
	 * Filled with the six targets in initView and queried by position in onItemClick.
	 */
	private ShareAppAdapter adapter;
	
	public SharePopupWindow(Activity activity, ShareInfo shareInfo) {
		super(activity);
		this.activity = activity;
		this.shareInfo = shareInfo;
		initView();
	}

	@SuppressLint("InflateParams")
	@TargetApi(8)
	private void initView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
		View bg = view.findViewById(R.id.bg);
		bg.setOnClickListener(this);
		Button cancleButton = (Button) view.findViewById(R.id.btn_cancle);
		cancleButton.setOnClickListener(this);
		// The id strings must match those compared in onItemClick; labels and icons are for
		// display only.
		List<ShareApp> shareApps = new ArrayList<ShareApp>();
		shareApps.add(new ShareApp("weixin", activity.getString(R.string.share_weixin), R.mipmap.ic_weixin_normal));
		shareApps.add(new ShareApp("wxfriends", activity.getString(R.string.share_weixin_friends), R.mipmap.ic_weixin_np_normal));
		shareApps.add(new ShareApp("qq", activity.getString(R.string.share_qq), R.mipmap.image_qq_normal));
		shareApps.add(new ShareApp("qzone", activity.getString(R.string.share_qzone), R.mipmap.image_qzone_normal));
		shareApps.add(new ShareApp("copy", activity.getString(R.string.share_copy), R.mipmap.image_copy));
		shareApps.add(new ShareApp("saoma", activity.getString(R.string.share_saoma), R.mipmap.ic_share_saoma_big));
    	GridView shareAppPanel = (GridView) view.findViewById(R.id.share_app_panel);
    	adapter = new ShareAppAdapter(activity);
    	adapter.addShareApps(shareApps);
    	shareAppPanel.setAdapter(adapter);
    	shareAppPanel.setOnItemClickListener(this);
		setContentView(view);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		// Since the popup fills the screen and takes no outside touches, the bg view and the
		// cancel button are the ways to dismiss it.
		setFocusable(false);
		setTouchable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		setAnimationStyle(R.style.faded_in);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			dismiss();
			break;
		case R.id.bg:
			dismiss();
			break;
		}
	}

	/**
	 * Blocks on network I/O on the calling thread, which is why onItemClick runs it on a separate
	 * thread. Returns null when the URL is malformed, the read fails or the bytes do not decode as
	 * an image.
	 */
	public Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			final URL uri = new URL(url);
			InputStream inputStream = uri.openStream();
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
	 * Writes the bitmap as a quality-100 JPEG to one fixed file under DCIM/camera on external
	 * storage, replacing any previous file; a null bitmap writes nothing. onItemClick builds the
	 * same path to look for this file, so both must change together. If the directory is missing,
	 * createNewFile throws and no file is left.
	 */
	public void saveTempBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
        try {
            String path = Environment.getExternalStorageDirectory() + "/DCIM/camera/";
            String imgName = "zhmm_temp.jpg";
            File myCaptureFile = new File(path + imgName);
            if(myCaptureFile.exists()){
                myCaptureFile.delete();
            }
            myCaptureFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(myCaptureFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException fnfEx) {
			fnfEx.printStackTrace();
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An item whose id matches none of the branches below, or a null item, does nothing.
		ShareApp shareApp = (ShareApp) adapter.getItem(position);
		if (shareApp != null) {
			if ("weixin".equals(shareApp.getId())) {
				
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareInfo.linkurl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = shareInfo.title;
				msg.description = shareInfo.content;
				Bitmap bm;
				try {
					// The download runs on a background thread while this thread waits at most 400
					// ms. An earlier share's file is removed first, and the file is used only once
					// the download has ended; otherwise the logo is used.
					if (shareInfo.imgurl != null && !"".equals(shareInfo.imgurl)) {
						Thread thread = new Thread() {
							public void run() {
								// 以后台线程执行
								Bitmap remoteBitmap = downloadBitmap(shareInfo.imgurl);
								saveTempBitmap(remoteBitmap);
							}
						};
						String path = Environment.getExternalStorageDirectory() + "/DCIM/camera/";
			            String imgName = "zhmm_temp.jpg";
			            File myCaptureFile = new File(path + imgName);
						myCaptureFile.delete();
						thread.start();
						thread.join(400);
			            // Example: a download done in 250 ms leaves the thread dead and the file
			            // present, so the file is decoded and scaled. A download needing 600 ms is
			            // still alive here, so the logo is sent even if the file appears later.
			            if(!thread.isAlive() && myCaptureFile.exists()){
			                bm = BitmapFactory.decodeFile(path + imgName);
			                // Scaled to 150 by 150 regardless of the source shape, which keeps the
			                // thumbnail small before JPEG compression.
			                bm = Bitmap.createScaledBitmap(bm, 150, 150, true);
			            } else {
			            	bm = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo_share);
			            }
					} else {
						bm = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo_share);
					}
					
					// decodeResource returns null if the logo cannot be decoded, and thumbData
					// then stays unset.
					if (bm != null) {
						msg.thumbData = UiUtils.compressToJpeg(bm, true);
					}
				} catch (Exception e) {
					// Any failure here, including an interrupted join, only costs the thumbnail;
					// the request below is still built and sent.
					e.printStackTrace();
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The same string keys the pendingRequests entry below, tying this share to its
				// notify data.
				req.transaction = "-"+System.currentTimeMillis();
				req.message = msg;
				// Scene 0 here versus 1 in the wxfriends branch is the one difference in the
				// request itself.
				req.scene = 0;
				
				try {
					JSONObject notifyJson = new JSONObject();
					notifyJson.put("shareto", "weixin");
					notifyJson.put("itemid", "main");
					// The recorded title is the active user's shop name, not shareInfo.title.
					notifyJson.put("title", MainApplication.getInstance().loadActiveUser().getShopname());
					MainApplication.getInstance().pendingRequests.put(req.transaction, notifyJson);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The returned flag is only logged.
				boolean result = MainApplication.getInstance().wxApi.a(req);
				
				Logger.debug("SharePopupWindow", "result="+result);
				
			} else if ("wxfriends".equals(shareApp.getId())) {
				
				// Same thumbnail steps as the weixin branch, using the same temporary file and the
				// same 400 ms wait.
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareInfo.linkurl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = shareInfo.title;
				msg.description = shareInfo.content;
				Bitmap bm;
				try {
					if (shareInfo.imgurl != null && !"".equals(shareInfo.imgurl)) {
						Thread thread = new Thread() {
							public void run() {
								Bitmap remoteBitmap = downloadBitmap(shareInfo.imgurl);
								saveTempBitmap(remoteBitmap);
							}
						};
						String path = Environment.getExternalStorageDirectory() + "/DCIM/camera/";
			            String imgName = "zhmm_temp.jpg";
			            File myCaptureFile = new File(path + imgName);
						myCaptureFile.delete();
						thread.start();
						thread.join(400);
			            if(!thread.isAlive() && myCaptureFile.exists()){
			                bm = BitmapFactory.decodeFile(path + imgName);
			                bm = Bitmap.createScaledBitmap(bm, 150, 150, true);
			            } else {
			            	bm = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo_share);
			            }
					} else {
						bm = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo_share);
					}
					
					if (bm != null) {
						msg.thumbData = UiUtils.compressToJpeg(bm, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "-"+System.currentTimeMillis();
				req.message = msg;
				req.scene = 1;
				
				try {
					JSONObject notifyJson = new JSONObject();
					notifyJson.put("shareto", "wxfriends");
					notifyJson.put("itemid", "main");
					notifyJson.put("title", MainApplication.getInstance().loadActiveUser().getShopname());
					// Failures building this entry are ignored, and the request is still sent.
					MainApplication.getInstance().pendingRequests.put(req.transaction, notifyJson);
				} catch (Exception e) {
				}
				
				// Unlike the weixin branch, the returned flag is discarded.
				MainApplication.getInstance().wxApi.a(req);
				
			} else if ("qq".equals(shareApp.getId())) {
				Bundle params = new Bundle();
				// Both tencentApi branches send req_type 1 with the same title, summary, targetUrl
				// and appName keys; they differ in how imageUrl is stored and in the method
				// called.
				params.putInt("req_type", 1);
				params.putString("title", shareInfo.title);
				params.putString("summary", shareInfo.content);
				params.putString("targetUrl", shareInfo.linkurl);
				params.putString("imageUrl", shareInfo.imgurl);
				params.putString("appName", activity.getString(R.string.app_name));
				params.putString("share_qq_ext_str", "");
				MainApplication.getInstance().tencentApi.a( activity, params, new IUiListener() {
					@Override
					public void onCancel() {
						Logger.debug("SharePopupWindow", "onCancel");
					}
					
					@Override
					public void onError(UiError arg0) {
						Logger.debug("SharePopupWindow", "onError arg0="+arg0);
					}
					
					// Success is not logged here, unlike in the qzone branch.
					@Override
					public void onComplete(Object arg0) {
					}
				});
			} else if ("qzone".equals(shareApp.getId())) {
				Bundle params = new Bundle();
				params.putInt("req_type", 1);
				params.putString("title", shareInfo.title);
				params.putString("summary", shareInfo.content);
				params.putString("targetUrl", shareInfo.linkurl);
				// imageUrl goes in as a one-element list, and a null imgurl still yields one null
				// element.
				ArrayList<String> imageUrls = new ArrayList<String>();  
				imageUrls.add(shareInfo.imgurl);
				params.putStringArrayList("imageUrl", imageUrls);  
				params.putString("appName", activity.getString(R.string.app_name));
				params.putString("share_qq_ext_str", "");
				MainApplication.getInstance().tencentApi.b(activity, params, new IUiListener() {
					@Override
					public void onCancel() {
						Logger.debug("SharePopupWindow", "onCancel");
					}
					
					@Override
					public void onError(UiError arg0) {
						Logger.debug("SharePopupWindow", "onError arg0="+arg0);
					}
					
					@Override
					public void onComplete(Object arg0) {
						Logger.debug("SharePopupWindow", "onComplete arg0="+arg0);
					}
				});
			} else if ("copy".equals(shareApp.getId())) {
				ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Service.CLIPBOARD_SERVICE);
				// Copies linkurl as plain text; like every target, this leaves the popup open.
				cmb.setText(shareInfo.linkurl);
				UiUtils.makeCustomToast(activity, "链接复制成功！", Toast.LENGTH_SHORT).show();
			} else if ("saoma".equals(shareApp.getId())) {
				// No extras are passed, so the QR code screen does not receive this ShareInfo.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClass(activity, QRcodeActivity_.class);
				activity.startActivity(intent);
				if(Build.VERSION.SDK_INT>=5){
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		}
	}
}
