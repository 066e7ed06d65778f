/*
 * Dialog reporting the outcome of a payout request, filled in onCreate from values given to the
 * constructor. A resultType of 2 marks a failure with an icon beside the title. If that failure is
 * also modifiable (1), the button reloads the active user and opens ModifyBankActivity_ with the
 * old card details, amount and pay id. In every other case the button posts the pay id to the
 * confirm endpoint, and the dialog closes only after the server answers successfully. Tapping
 * outside the dialog never closes it.
 */
package cn.valritra.zhmm.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.zhmm.ModifyBankActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class PayResultDialog extends Dialog {
	private static int dialogStyle = R.style.bankdialog;
	private Context context;
	private TextView titleText;
	private TextView contentText;
	private TextView remarkText;
	private AppSettings session;
	private TextView confirmButton;
	private int payId;
	private String amount;
	private String cardNo;
	private String accountName;
	private String title;
	private String content;
	private String remark;
	/**
	 * 2 marks a failed result. Any other value takes the confirm path with no failure icon.
	 */
	private int resultType;
	/**
	 * 1 lets a failed result lead to the bank-detail edit screen. It is checked only together with
	 * resultType 2.
	 */
	private int modifiable;

	private int counter = 0;

	public PayResultDialog(Context context, String title, String content,
			String remark, int payId, int resultType, int modifiable,
			String amount, String accountName, String cardNo) {
		super(context, dialogStyle);
		this.title = title;
		this.content = content;
		this.remark = remark;
		this.payId = payId;
		this.resultType = resultType;
		this.modifiable = modifiable;
		this.amount = amount;
		this.accountName = accountName;
		this.cardNo = cardNo;
		this.context = context;
		session = AppSettings.getInstance(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_suc_dialog);
		titleText = (TextView) findViewById(R.id.tv_notify_title);
		contentText = (TextView) findViewById(R.id.tv_notify_content);
		titleText.setText(title);
		contentText.setText(content);
		setCanceledOnTouchOutside(false);
		confirmButton = (TextView) findViewById(R.id.tv_notify_confirm);
		remarkText = (TextView) findViewById(R.id.tv_remark);
		remarkText.setText(remark);
		if (resultType == 2) {
			Drawable failIcon = context.getResources().getDrawable(
					R.mipmap.icon_failure);
			// setCompoundDrawables draws nothing without bounds. Bounds are therefore set to the
			// drawable's minimum size before it is placed left of the title.
			failIcon.setBounds(0, 0, failIcon.getMinimumWidth(),
					failIcon.getMinimumHeight());
			titleText.setCompoundDrawables(failIcon, null, null, null);
		}
		if (resultType == 2 && modifiable == 1) {
			confirmButton.setText("前往修改");
			confirmButton.setBackgroundResource(R.color.title_red_bg);
			ColorStateList colorStateList = getContext().getResources()
					.getColorStateList(R.color.txt_notify_white);
			confirmButton.setTextColor(colorStateList);
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The active user is reloaded before the edit screen starts, and the dialog
					// closes after the activity is launched.
					MainApplication.getInstance().loadActiveUser();
					Intent intent = new Intent(context, ModifyBankActivity_.class);
					intent.putExtra("oldcardno", cardNo);
					intent.putExtra("oldaccountname", accountName);
					intent.putExtra("amount", amount);
					// payId is put as an int extra, so the receiving screen must read it as an
					// int.
					intent.putExtra("payid", payId);
					context.startActivity(intent);
					PayResultDialog.this.dismiss();
				}
			});
		} else {
			// Example: resultType 2 with modifiable 0 still shows the failure icon but takes this
			// confirm path.
			confirmButton
					.setBackgroundResource(R.drawable.btn_style_mod_bank);
			confirmButton.setText("我知道了");
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The pay id is sent under payid. Only onSuccess closes the dialog.
					RequestParams params = new RequestParams();
					params.put("payid", payId);
					ApiClient.getInstance().post(
							"/dt/finance/payapply/confirm", params,
							new JsonResponseHandler() {

								@Override
								public void onSuccess(int code,
										JSONObject responseBody) {
									PayResultDialog.this.dismiss();
								}

								// On failure nothing happens, so the dialog stays open. Each
								// further tap sends another confirm request.
								@Override
								public void onFailure(int code, String err) {

								}
							});
				}
			});
		}

	}

}
