/*
 * Shows an account name and number for the user to check. The confirm button hands both values
 * back through OnAccountConfirmListener and closes the dialog, while cancel only closes it.
 * setListener has to be called before the user can press confirm, because the click handler calls
 * the listener directly.
 */
package cn.valritra.zhmm.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.valritra.dt.util.AppSettings;
import cn.valritra.zhmm.R;

public class AccountCheckDialog extends Dialog {

	private static int bankDialogStyle = R.style.bankdialog;
	private Activity activity;
	private AppSettings networkUtil;
	public OnAccountConfirmListener listener;
	private String accountName;
	private String accountNo;

	public AccountCheckDialog(Activity activity, String accountName, String accountNo) {
		super(activity, bankDialogStyle);
		this.activity = activity;
		this.accountName = accountName;
		this.accountNo = accountNo;
		this.networkUtil = AppSettings.getInstance(activity);
	}
	
	public void setListener(OnAccountConfirmListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_check_dialog);
		TextView txt1 = (TextView) findViewById(R.id.username);
		txt1.setText("姓名："+accountName);
		TextView txt2 = (TextView) findViewById(R.id.account);
		txt2.setText("账号："+accountNo);
		findViewById(R.id.btn_bank_save).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The values passed back are the ones given to the constructor, not text read from
				// the views, so the caller gets exactly what was displayed.
				listener.onConfirm(accountName, accountNo);
				dismiss();
			}
		});
	    findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public interface OnAccountConfirmListener {
		public void onConfirm(String accountName, String accountNo);
	}
	
}
