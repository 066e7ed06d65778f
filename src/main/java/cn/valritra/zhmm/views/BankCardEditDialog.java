/*
 * Lets the user enter a new card number to replace oldCardNo and sends the change to the server.
 * The save button runs submit, which checks network availability, rejects an empty entry, then
 * posts the old and new numbers through ApiClient. Only a response with success true shows a
 * confirmation toast, passes the new number to the listener if one is set, and closes the dialog.
 * Every other outcome leaves the dialog open.
 */
package cn.valritra.zhmm.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.valritra.dt.util.AppSettings;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.MyBankActivity;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardEditDialog extends Dialog {

	private static int bankDialogStyle = R.style.bankdialog;
	private EditText cardNoEdit;
	private Activity activity;
	private AppSettings networkUtil;
	private String oldCardNo;
	private OnInputConfirmListener listener;

	public BankCardEditDialog(MyBankActivity activity, String oldCardNo) {
		super(activity, bankDialogStyle);
		this.activity = activity;
		this.oldCardNo = oldCardNo;
		this.networkUtil = AppSettings.getInstance(activity);
	}
	
	public void setListener(OnInputConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_dialog);
		cardNoEdit = (EditText) findViewById(R.id.new_cardno);
		findViewById(R.id.btn_bank_save).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});		
	    findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	private void submit() {
		// Read once and made final so the asynchronous success callback reports exactly the text
		// that was submitted, even if the field changes in the meantime.
		final String newCardNo = cardNoEdit.getText().toString();
		if (!networkUtil.checkNetworkAvailable()) {
			UiUtils.makeCustomToast(activity, activity.getString(R.string.error_network_tip), Toast.LENGTH_SHORT).show();
		} else {
			// An empty field stops here with a prompt toast, and no request is sent.
			if (TextUtils.isEmpty(newCardNo)) {
				UiUtils.makeCustomToast(activity, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
				return;
			}
			RequestParams params = new RequestParams();
			params.put("oldcardno", oldCardNo);
			params.put("cardno", newCardNo);
			params.put("bankcode", "zfb");
			ApiClient.getInstance().request("/dt/finance/bank/modify/new", params, new JsonResponseHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					try {
						// A response with success false falls through with no message and the
						// dialog stays open; a missing success key throws JSONException, which is
						// only logged.
						if (response.getBoolean("success")) {
							UiUtils.makeCustomToast(activity, activity.getString(R.string.activity_shop_edit_save_success), Toast.LENGTH_SHORT).show();
							if (listener != null) {
								// 将输入的内容回调给监听者
								listener.onInputConfirm(newCardNo);
							}
							dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int errorCode, String msg) {
					// Adding the value to an empty string turns a null msg into the text "null"
					// rather than passing null to the toast.
					UiUtils.makeCustomToast(activity, ""+msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
}
