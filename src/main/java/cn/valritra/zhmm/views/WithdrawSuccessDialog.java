/*
 * Dialog confirming a withdrawal request. It reuses the notify_dialog layout with a fixed title
 * and a tip read from AppSettings. Its single button closes the dialog and then opens
 * MyIncomeActivity_ from the dialog's own context.
 */
package cn.valritra.zhmm.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valritra.dt.util.AppSettings;
import cn.valritra.zhmm.MyIncomeActivity_;
import cn.valritra.zhmm.R;

public class WithdrawSuccessDialog extends Dialog {
	private static int dialogStyle = R.style.bankdialog;
	private Context context;
	private TextView titleText;
	private TextView contentText;
	private LinearLayout notifyLayout;
	private AppSettings session;
	private TextView confirmButton;

	private int count = 0;
	private int level = 0;
	private String caption = "";
	private String subtitle = "";

	public WithdrawSuccessDialog(Context context) {
		super(context, dialogStyle);
		this.context = context;
		session = AppSettings.getInstance(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_dialog);
		titleText = (TextView) findViewById(R.id.tv_notify_title);
		contentText = (TextView) findViewById(R.id.tv_notify_content);
		titleText.setText("提现申请成功");
		// The tip is read from the settings when onCreate runs, not at construction. Four leading
		// spaces indent its first line.
		contentText.setText(("    " + session.getFirstTip()));
		notifyLayout = (LinearLayout) findViewById(R.id.ll_notify);
		confirmButton = (TextView) findViewById(R.id.tv_notify_confirm);
		// Uses the same background as NotifyDialog's single-button case. The two-button bar in the
		// shared layout is never touched here, so it keeps whatever visibility the layout gives
		// it.
		notifyLayout.setBackgroundResource(R.drawable.btn_style_notify);
		confirmButton.setText(caption);
		confirmButton.setText("我知道了");
		ColorStateList colorStateList = getContext().getResources()
				.getColorStateList(R.color.txt_share);
		confirmButton.setTextColor(colorStateList);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WithdrawSuccessDialog.this.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The activity starts from getContext(), the dialog's own context, rather than the
				// context stored by the constructor.
				intent.setClass(getContext(), MyIncomeActivity_.class);
				getContext().startActivity(intent);
			}
		});
	}

}
