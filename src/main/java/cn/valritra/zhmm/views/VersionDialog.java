/*
 * Update prompt showing release text with a confirm button and a cancel button. With forceUpdate
 * 1, the dialog is not cancelable and its cancel button is hidden, which leaves confirm as the
 * only way out. A confirm tap closes the dialog and then calls the listener set through
 * setListener, if one was set.
 */
package cn.valritra.zhmm.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valritra.zhmm.R;

public class VersionDialog extends Dialog {
		private static int dialogStyle = R.style.bankdialog;
		private String content;
		private int forceUpdate=0;
		public VersionDialog(Context context,  String content,int forceUpdate) {
			super(context, dialogStyle);
			this.content = content;
			this.forceUpdate=forceUpdate;
			if(forceUpdate==1){
				this.setCancelable(false);
			}
		}
		public interface OnConfirmListener{
			public void onConfirm();
		}
		private OnConfirmListener listener;

		public void setListener(OnConfirmListener listener) {
			this.listener = listener;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.version_dialog);
			TextView msg;
			msg=(TextView)findViewById(R.id.cont);
			// Null or empty content leaves the layout's own text in place.
			if(!TextUtils.isEmpty(content)){
				msg.setText(content);
			}
			findViewById(R.id.btn_bank_save).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The dialog is dismissed before onConfirm runs, so the callback sees it
					// already closing. A null listener means confirm just closes it.
					dismiss();
					if(listener!=null){
						listener.onConfirm();
					}
				}
			});
			TextView tv=(TextView)findViewById(R.id.btn_dialog_cancel);
			if(forceUpdate==1){
				tv.setVisibility(View.GONE);
			}
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
		}

	}
