package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.base.BaseActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 微信用户绑定手机号：第一步输入手机号和密码，下一步发短信验证码
 */
public class WxAuthActivity02 extends BaseActivity {

	private final String pageName = "WxAuthActivity02";
	private WxAuthActivity02 activity;

	public EditText mobileEdit;
	public EditText passwordEdit;
	public TextView titleView;

	void closePage() {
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

	void goNext() {
		String mobile = mobileEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		long mobileNum = 0;
		if (TextUtils.isEmpty(mobile)) {
			UiUtils.makeCustomToast(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			mobileNum = Long.parseLong(mobile);
		} catch (NumberFormatException e) {
		}
		if (mobileNum < 13000000000L) {
			UiUtils.makeCustomToast(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			UiUtils.makeCustomToast(this, "请输入登陆密码", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(activity, WxAuthActivity03_.class);
			intent.putExtra("mobile", mobile);
			intent.putExtra("pwd", password);
			// 下一步绑定成功返回1002，本页随之关闭
			startActivityForResult(intent, 1002);
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		ActivityHelper.addActivity(this);
	}

	protected void setupTitle() {
		titleView.setText("绑定手机号");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1002) {
			finish();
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
