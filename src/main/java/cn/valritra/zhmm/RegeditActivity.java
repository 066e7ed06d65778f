package cn.valritra.zhmm;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.SignUtil;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.CountdownTimer;
import cn.valritra.zhmm.util.JsonResponseHandler;

import com.app.model.api.message.ApiMessage;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegeditActivity extends BaseActivity implements CountdownTimer.TimerCallback {
	
	private final String pageName = "RegeditPage";
	
	public TextView titleView;
	
	public ImageButton backButton;
	
	public TextView valcodeButton;
	
	public Button registerButton;
	
	public EditText valcodeInput;
	
	public TextView mobileLabel;
	
	protected CountdownTimer countdown;
	private RegeditActivity activity;
	private String mobile;
	private String password;
	private String inviteCode;
	private Long smsId = 0L;
	
	public int loginType;
	public String accessToken;
	public String uid;
	
	AppSettings appSettings;
	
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
	
	void resendSmsCode() {
		if(countdown.isFinished()) {			
			verifyMobile(mobile);
		}
	}
	
	void submitRegistration() {
		String validCode = valcodeInput.getText().toString();
		if(TextUtils.isEmpty(validCode)) {
			UiUtils.makeCustomToast(this, "请输入手机短信验证码", Toast.LENGTH_SHORT).show();
		} else {
			registerAccount(mobile, password, validCode);
		}
	}
	
	@Override
	public void onTick(String time) {
		valcodeButton.setText("剩下" + time + "秒");
	}
	
	@Override
	public void onFinish() {
		valcodeButton.setText("重新发送");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mobile = getIntent().getStringExtra("mobile");
		password = getIntent().getStringExtra("password");
		inviteCode = getIntent().getStringExtra("code");
		activity = this;
		
		appSettings = AppSettings.getInstance(activity);
		
		ActivityHelper.addActivity(this);
	}
	
	protected void setupViews() {
		titleView.setText("注册");
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < mobile.length(); i++) {
			if(i == 3 || i == 7) {
				buffer.append(" ");
			}
			buffer.append(mobile.charAt(i));
		}
		mobileLabel.setText(buffer.toString());
		countdown = new CountdownTimer(this);
		verifyMobile(mobile);
	}
	
	private void registerAccount(final String mobile, final String password, String validCode) {		
		//剪贴板中的密码
		ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = cmb.getPrimaryClip();
		String clipboardPwd = "";
        if (clipData != null) {
        	ClipData.Item item = clipData.getItemAt(0); 
            clipboardPwd = item.getText() == null?"":item.getText().toString();
        }
        
        //正则判断
        String cbPwd = "";
        if(!"".equals(clipboardPwd) && !"".equals(appSettings.getCbPassword())) {
        	cbPwd = appSettings.getCbPassword();
        }
        if("".equals(clipboardPwd) && !"".equals(appSettings.getCbPassword())) {
        	cbPwd = appSettings.getCbPassword();
        }
        if(!"".equals(clipboardPwd) && "".equals(appSettings.getCbPassword())) {
        	cbPwd = clipboardPwd;
        }
        
        if(!"".equals(cbPwd)) {			
			Pattern pattern = Pattern.compile(appSettings.getCbPwdPattern());
			Matcher matcher = pattern.matcher(cbPwd);
			if(matcher.find()) {
				cbPwd = matcher.group(1);
			}
        }
		
		appSettings.setCbPassword(cbPwd);
        
		final ProgressDialog progressDialog;
		InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE); 
		inputMethodManager.hideSoftInputFromWindow(registerButton.getWindowToken(), 0); 
		progressDialog = ProgressDialog.show(this, "", "正在注册，请稍后", true, true);
		progressDialog.show();
		
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		
		long timestamp = System.currentTimeMillis();
		params.put("timestamp", String.valueOf(timestamp));
		params.put("version", "v1");
		
		//注册标识：phonetype=android
		params.put("phonetype", "android");
		
		params.put("userpwd", password);
		params.put("valcode", validCode);
		params.put("smsid", String.valueOf(smsId));
		params.put("invitecode", inviteCode);
		
		try {
			params.put("cb_pwd", "".equals(cbPwd)?"":URLDecoder.decode(cbPwd, "utf-8").toString());
		} catch (Exception e) {
			params.put("cb_pwd", cbPwd);
		}
		try {
			Map<String, String> stringParams = new TreeMap<String, String>();
			stringParams.put("mobile", mobile);
			stringParams.put("timestamp", String.valueOf(timestamp));
			stringParams.put("version", "v1");
			
			String sign = SignUtil.sign(stringParams, "SIGN_KEY_PLACEHOLDER", false);
			params.put("sign", sign);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		params.put("clientversion", "2.1.6");
		
		ApiClient.getInstance().post(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject object) {
				try {
					progressDialog.cancel();
					if(object == null) {
						UiUtils.makeCustomToast(activity, "注册失败", Toast.LENGTH_SHORT).show();
					} else if( object.getBoolean("success") ) {
						String account = object.getString("account");

						ApiMessage callbackHolder = new Gson().fromJson(account, ApiMessage.class);
						MainApplication.getInstance().setCallbackHolder(callbackHolder);
						
						AppSettings appSettings = AppSettings.getInstance(activity);
						appSettings.setLastUserId(mobile);
						appSettings.setPpdd(RegeditActivity.this.password);
						appSettings.setMobile(mobile);
						
						UiUtils.makeCustomToast(activity, "注册成功", Toast.LENGTH_SHORT).show();
						
						RegeditActivity.this.setResult(102);
						RegeditActivity.this.finish();
					} else {
						UiUtils.makeCustomToast(RegeditActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					UiUtils.makeCustomToast(activity, "注册失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, String message) {
				UiUtils.makeCustomToast(activity, message + "", Toast.LENGTH_SHORT).show();
				progressDialog.cancel();
			}
		});
	}
	
	private void verifyMobile(String mobile) {
		final ProgressDialog progressDialog;
		InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE); 
		inputMethodManager.hideSoftInputFromWindow(registerButton.getWindowToken(), 0); 
		progressDialog = ProgressDialog.show(this, "", "正在验证手机号码，请稍后", true, true);
		progressDialog.show();
		
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("phonetype", "android");
		
		long timestamp = System.currentTimeMillis();
		params.put("timestamp", String.valueOf(timestamp));
		params.put("version", "v1");
		
		try {
			Map<String, String> stringParams = new TreeMap<String, String>();
			stringParams.put("mobile", mobile);
			stringParams.put("timestamp", String.valueOf(timestamp));
			stringParams.put("version", "v1");
			
			String sign = SignUtil.sign(stringParams, "SIGN_KEY_PLACEHOLDER", false);
			params.put("sign", sign);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ApiClient.getInstance().requestSmsCode(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject object) {
				countdown.start();
				try {
					progressDialog.cancel();
					if(object == null) {
						UiUtils.makeCustomToast(activity, "验证失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					} else if( object.getBoolean("success") && object.has("smsid")) {
						smsId = object.getLong("smsid");
					} else {						
						UiUtils.makeCustomToast(RegeditActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					UiUtils.makeCustomToast(activity, "验证失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, String message) {
				UiUtils.makeCustomToast(activity, message + "", Toast.LENGTH_SHORT).show();
				progressDialog.cancel();
				countdown.stop();
				activity.finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		ActivityHelper.removeActivity(this);
		super.onDestroy();
		countdown.stop();
		countdown.shutdown();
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
