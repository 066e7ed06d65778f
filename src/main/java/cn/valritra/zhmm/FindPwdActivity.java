package cn.valritra.zhmm;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.SignUtil;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.CountdownTimer;
import cn.valritra.zhmm.util.JsonResponseHandler;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 找回密码：手机号收短信验证码，验证后设置新密码
 */
public class FindPwdActivity extends BaseActivity implements CountdownTimer.TimerCallback {

	private final String pageName = "FindPwdPage";

	public TextView titleView;
	public ImageButton backButton;
	public EditText mobileEdit;
	public EditText valcodeEdit;
	public EditText passwordEdit;
	public TextView valcodeButton;
	public Button submitButton;

	protected CountdownTimer countdown;
	private FindPwdActivity activity;
	private String mobile;
	private Long smsId = 0L;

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

	void sendSmsCode() {
		if (!countdown.isFinished()) {
			return;
		}
		String input = mobileEdit.getText().toString();
		long mobileNum = 0;
		if (TextUtils.isEmpty(input)) {
			UiUtils.makeCustomToast(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			mobileNum = Long.parseLong(input);
		} catch (NumberFormatException e) {
		}
		if (mobileNum < 13000000000L) {
			UiUtils.makeCustomToast(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
		} else {
			mobile = input;
			verifyMobile(mobile);
		}
	}

	void submitReset() {
		String validCode = valcodeEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			UiUtils.makeCustomToast(this, "请先获取短信验证码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(validCode)) {
			UiUtils.makeCustomToast(this, "请输入手机短信验证码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			UiUtils.makeCustomToast(this, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else {
			resetPassword(mobile, password, validCode);
		}
	}

	@Override
	public void onTick(String time) {
		valcodeButton.setText("剩下" + time + "秒");
	}

	@Override
	public void onFinish() {
		valcodeButton.setText("获取验证码");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		ActivityHelper.addActivity(this);
	}

	protected void setupViews() {
		titleView.setText("找回密码");
		countdown = new CountdownTimer(this);
	}

	private void resetPassword(String mobile, String password, String validCode) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
		final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在提交，请稍后", true, true);

		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("userpwd", password);
		params.put("valcode", validCode);
		params.put("smsid", String.valueOf(smsId));

		ApiClient.getInstance().request("/dt/member/findpwd", params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject object) {
				progressDialog.cancel();
				try {
					if (object.getBoolean("success")) {
						UiUtils.makeCustomToast(activity, "密码已重置，请用新密码登录", Toast.LENGTH_SHORT).show();
						closeActivity();
					} else {
						UiUtils.makeCustomToast(activity, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					UiUtils.makeCustomToast(activity, "重置失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, String message) {
				progressDialog.cancel();
				UiUtils.makeCustomToast(activity, message + "", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void verifyMobile(String mobile) {
		final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在发送验证码，请稍后", true, true);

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
				progressDialog.cancel();
				try {
					if (object.getBoolean("success") && object.has("smsid")) {
						smsId = object.getLong("smsid");
						countdown.start();
					} else {
						UiUtils.makeCustomToast(activity, object.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					UiUtils.makeCustomToast(activity, "验证失败，请稍后重试！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, String message) {
				progressDialog.cancel();
				UiUtils.makeCustomToast(activity, message + "", Toast.LENGTH_SHORT).show();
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
