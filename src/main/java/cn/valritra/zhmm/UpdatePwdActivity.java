package cn.valritra.zhmm;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码
 */
public class UpdatePwdActivity extends BaseActivity {

	private final String pageName = "UpdatePwdPage";
	private UpdatePwdActivity activity;
	private AppSettings networkChecker;

	public TextView titleView;
	public EditText oldPwdEdit;
	public EditText newPwdEdit;
	public EditText confirmPwdEdit;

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

	void submitPassword() {
		if (!networkChecker.checkNetworkAvailable()) {
			UiUtils.makeCustomToast(activity, getString(R.string.error_network_tip),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String oldPwd = oldPwdEdit.getText().toString();
		String newPwd = newPwdEdit.getText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			UiUtils.makeCustomToast(activity, "请输入原密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(newPwd)) {
			UiUtils.makeCustomToast(activity, "请输入新密码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!newPwd.equals(confirmPwdEdit.getText().toString())) {
			UiUtils.makeCustomToast(activity, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		final ProgressDialog progressDialog = ProgressDialog.show(activity, "",
				getString(R.string.activity_shop_edit_save_loading), true, true);
		RequestParams p = new RequestParams();
		p.put("oldpwd", oldPwd);
		p.put("newpwd", newPwd);
		ApiClient.getInstance().request("/dt/member/updatepwd", p, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				progressDialog.dismiss();
				try {
					if (response.getBoolean("success")) {
						UiUtils.makeCustomToast(activity, "密码修改成功", Toast.LENGTH_SHORT).show();
						closeActivity();
					} else {
						UiUtils.makeCustomToast(activity, response.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				progressDialog.dismiss();
				UiUtils.makeCustomToast(activity, "" + response, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		networkChecker = AppSettings.getInstance(this);
		ActivityHelper.addActivity(this);
	}

	protected void initViews() {
		titleView.setText("修改密码");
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
