/*
 * Dialog announcing a received amount together with the sender's nickname and avatar, built from
 * values given to the constructor and laid out in onCreate. Tapping the content area only closes
 * it. The confirm button closes it and opens MyIncomeActivity_ from the context that was passed to
 * the constructor.
 */
package cn.valritra.zhmm.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valritra.dt.util.AppSettings;
import cn.valritra.zhmm.MyIncomeActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.ImageLoader2;

import de.hdodenhof.circleimageview.CircleImageView;

public class HbNotifyDialog extends Dialog {
	private static int dialogStyle = R.style.bankdialog;
	private Context context;
	private AppSettings session;
	private String amount = "";
	private String avatarUrl = "";
	private String nickname = "";

	public HbNotifyDialog(Context context, String amount, String avatar,
			String nick) {
		super(context, dialogStyle);
		this.context = context;
		this.amount = amount;
		this.avatarUrl = avatar;
		this.nickname = nick;
		session = AppSettings.getInstance(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_hb_notify);
		((TextView) findViewById(R.id.amount_tv)).setText("￥" + amount);
		((TextView) findViewById(R.id.tv_nickname)).setText(nickname);
		CircleImageView avatarv = (CircleImageView) findViewById(R.id.iv_avatar);
		// The avatar view is filled only through this loader. With a null or empty URL, display is
		// never called, and the view keeps the image its layout gives it.
		ImageLoader2 avatarImgLoader = new ImageLoader2(true,
				R.mipmap.user_pic);
		if (!TextUtils.isEmpty(avatarUrl)) {
			// Double-quote characters are removed first, so an address that arrives wrapped in
			// quotes is loaded as the bare address.
			avatarImgLoader.display(avatarUrl.replace("\"", ""),
					avatarv);
		}
		findViewById(R.id.content_ly).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						HbNotifyDialog.this.dismiss();
					}
				});
		findViewById(R.id.btn_confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						HbNotifyDialog.this.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The stored constructor context is used here rather than the dialog's own
						// context, so the activity starts from whatever context the caller
						// supplied.
						intent.setClass(context, MyIncomeActivity_.class);
						context.startActivity(intent);
						if (Build.VERSION.SDK_INT >= 5) {
						}
					}
				});

	}

}
