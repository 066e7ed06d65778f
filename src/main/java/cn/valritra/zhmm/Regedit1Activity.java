/*
 * First registration step: it collects a mobile number and a password, checks them locally, and
 * passes them on to the next registration screen together with any uid, access token and login
 * type received from the caller. The subclass binding code fills the view fields and those three
 * values from the intent, then calls setupPasswordToggle. The next screen is started for a result,
 * and when it reports completion this screen sets its own result and closes as well.
 */
package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.base.BaseActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 注册页面
 */
public class Regedit1Activity extends BaseActivity {
	/**
	 * This tag is also the page name reported to MobclickAgent.
	 */
	private final String logTag = "RegeditPage";
	/**
	 * Alias of this activity, set in onCreate, which the transition and launch helpers use.
	 */
	private Regedit1Activity activity;
	
	public Regedit1Activity(){
	}
	
	public EditText mobileEdit, passwordEdit, codeEdit;
	public TextView titleText;
	public Button registerButton;
	public CheckBox showPasswordCheck;
	public ImageButton backButton;
	/**
	 * Received from the starting intent and forwarded unchanged to the next screen; loginType
	 * stays 0 when the caller does not supply it.
	 */
	public String uid, accessToken;
	public int loginType;
	
	void closeActivity(){
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
	
	/**
	 * Leaving by the back key also plays the slide-right transition used by closeActivity.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
    }
	

	void submitRegistration(){
		String mobile = mobileEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String code = codeEdit.getText().toString();
		// Stays 0 when the text is not a number, so the range check below also rejects non-numeric
		// input.
		long mobileNum = 0;
		if (TextUtils.isEmpty(mobile)) {
			UiUtils.makeCustomToast(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else {
			try {
				mobileNum = Long.parseLong(mobile);
			} catch (NumberFormatException e) {
			}
			// Any value below 13000000000 is refused: "12999999999" fails and "13800000000"
			// passes.
			if (mobileNum < 13000000000L) {
				UiUtils.makeCustomToast(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(password) && loginType<=0) {
				UiUtils.makeCustomToast(this, "请输入登陆密码", Toast.LENGTH_SHORT).show();
			} else {
				openRegeditActivity(mobile, password, code);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		activity = this;
		ActivityHelper.addActivity(this);
	}
	
	protected void setupPasswordToggle() {
		titleText.setText("注册");
		
		// When checked, the password is shown as plain text; when unchecked, it is masked again.
		showPasswordCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
												 boolean arg1) {
						if (arg1) {
							passwordEdit
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						} else {
							passwordEdit
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						}
					}
				});
	}
	
	private void openRegeditActivity(String mobile, String password, String smscode){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(activity, RegeditActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		bundle.putString("password", password);
		bundle.putString("uid", uid);
		bundle.putString("accessToken", accessToken);
		bundle.putInt("loginType", loginType);
		intent.putExtras(bundle);
		// Started for a result; onActivityResult reacts when this screen returns result code 102.
		startActivityForResult(intent, 102);
		if (Build.VERSION.SDK_INT>=5) {
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}
	
	@Override
	protected void onDestroy() {
		ActivityHelper.removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegeditPage");
		MobclickAgent.onPause(activity);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegeditPage");
		MobclickAgent.onResume(activity);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code 102 is acted on: this screen passes 111 up to its own caller and
		// closes, so the registration screens unwind together; any other result leaves it open.
		if (resultCode == 102) {
			setResult(111);
			finish();
		}
	}

}
