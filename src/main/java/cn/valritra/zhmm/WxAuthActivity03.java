/*
 * Second step of an account-binding flow: it takes the mobile number and password from the
 * launching intent, shows the number, requests an SMS code and submits that code to the auth
 * endpoint. onCreate must run before showMobile, which reads mobile and creates smsTimer; the send
 * callbacks, onResendClick and onDestroy all use that timer. smsId links the two requests: the
 * send response sets it and submitAuth sends it back with the code. On success the credentials and
 * the active user's mobile are saved, the result is set to 1002 and the activity finishes.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.CountdownTimer;
import cn.valritra.zhmm.util.JsonResponseHandler;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class WxAuthActivity03 extends BaseActivity implements CountdownTimer.TimerCallback {
	private final String tag = "WxAuthActivity03";

	/**
	 * These view fields and the three extras below are public and are filled by the subclass
	 * WxAuthActivity03_; no code in this class assigns them.
	 */
	public TextView mobileText;
	public TextView countdownText;
	public TextView titleText;
	public ImageButton backButton;
	public Button wxButton;
	public EditText valcodeEdit;

	public String userId;
	public String accessToken;
	public int loginType;

	protected CountdownTimer smsTimer;

	/**
	 * Stays 0 until a send response carries smsid, so a submit before that sends 0.
	 */
	private Long smsId = 0L;

	private String mobile;
	private String password;

	/**
	 * Set to this in onCreate; the response callbacks use it as the context for toasts.
	 */
	private WxAuthActivity03 activity;

	void finishWithAnim() {
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);

	}

	void onResendClick() {
		// Taps while the countdown runs do nothing; a new code is sent only once the timer reports
		// it has finished.
		if (smsTimer.isFinished()) {
			sendValidateCode(mobile);
		}
	}

	void submitAuth() {
		String valCode = valcodeEdit.getText().toString();
		if (TextUtils.isEmpty(valCode)) {
			UiUtils.makeCustomToast(activity, "请输入短信验证码",
					Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams par = new RequestParams();
		par.put("mobile", this.mobile);
		par.put("password", this.password);
		par.put("valcode", valCode);
		// smsid ties the entered code to the latest send request.
		par.put("smsid", smsId);

		ApiClient.getInstance().request("/dt/member/auth/new", par,
				new JsonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, JSONObject response) {

						System.out.println("jresult===================>"
								+ response.toString());
						try {
							// A missing "success" key throws JSONException, which is only printed,
							// so the user sees no message.
							boolean success = response.getBoolean("success");
							if (success) {
								String msg = response.getString("msg");
								if (!TextUtils.isEmpty(msg)) {
									UiUtils.makeCustomToast(activity, ""
											+ msg, Toast.LENGTH_SHORT).show();
								}

								AppSettings settings = AppSettings
										.getInstance(activity);
								settings.setLastUserId(mobile);
								settings.setPpdd(password);
								ActiveUserInfo userInfo = MainApplication
										.getInstance().loadActiveUser();
								userInfo.setMobile(mobile);
								MainApplication.getInstance().saveActiveUser(
										userInfo);
								// Result code 1002 is set only on this success path.
								setResult(1002);
								finish();
							} else {
								// optString gives an empty string when msg is absent, which
								// selects the fallback text.
								String msg = response.optString("msg");
								UiUtils.makeCustomToast(activity,
										TextUtils.isEmpty(msg) ? "验证失败，请稍后重试！" : msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, String error) {
						UiUtils.makeCustomToast(activity, "" + error,
								Toast.LENGTH_SHORT).show();

					}

				});
	}

	@Override
	public void onTick(String timeLeft) {
		countdownText.setText("剩下" + timeLeft + "秒");

	}

	@Override
	public void onFinish() {
		// countdownText doubles as the resend button, so this text marks it as tappable again.
		countdownText.setText("重新发送");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		password = intent.getStringExtra("pwd");
		activity = this;

		ActivityHelper.addActivity(this);
	}

	protected void showMobile() {
		titleText.setText("绑定手机号");
		// Group the number as 3-4-4 digits
		StringBuffer s = new StringBuffer();
		// Spaces go before index 3 and 7, so "12345678901" becomes "123 4567 8901"; a shorter
		// number gets fewer spaces.
		for (int i = 0; i < mobile.length(); i++) {
			if (i == 3 || i == 7) {
				s.append(" ");
			}
			s.append(mobile.charAt(i));
		}
		mobileText.setText(s.toString());

		// The timer is created before the first send so the send callbacks and onResendClick can
		// use it.
		smsTimer = new CountdownTimer(this);
		sendValidateCode(mobile);

	}

	// 发送验证码
	private void sendValidateCode(String mobile) {
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		ApiClient.getInstance().request("/dt/auth/mobile/validate", params,
				new JsonResponseHandler() {
					@Override
					public void onFailure(int statusCode, String error) {
						UiUtils.makeCustomToast(activity, "" + error,
								Toast.LENGTH_SHORT).show();
						smsTimer.stop();
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						// The countdown starts on any success callback, even when the body is null
						// or reports failure.
						smsTimer.start();
						try {
							if (response == null) {
								UiUtils.makeCustomToast(activity,
										"验证失败，请稍后重试！",
										Toast.LENGTH_SHORT).show();
								return;
							}
							boolean success = response.getBoolean("success");
							// smsId changes only when the send succeeded and carried smsid;
							// otherwise the earlier id is kept.
							if (success && response.has("smsid")) {
								smsId = response.getLong("smsid");
							} else {
								UiUtils.makeCustomToast(
										activity, response.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							UiUtils.makeCustomToast(activity,
									"验证失败，请稍后重试！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate.
		ActivityHelper.removeActivity(this);
		super.onDestroy();
		smsTimer.stop();
		smsTimer.shutdown();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page start and end are tracked under the same name in onResume and onPause.
		MobclickAgent.onPageEnd("WxAuthActivity03");
		MobclickAgent.onPause(activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WxAuthActivity03");
		MobclickAgent.onResume(activity);
	}

}
