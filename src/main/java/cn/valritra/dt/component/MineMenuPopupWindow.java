/*
 * Builds a full-screen menu popup with two shortcuts over a dimmed background that closes it. The
 * first shortcut sends the active user to bank-card setup when no card number is stored, and
 * otherwise to the withdrawal screen. The second opens an in-app web page for the user's credits,
 * started for a result with request code 109 so the hosting activity gets the outcome in
 * onActivityResult.
 */
package cn.valritra.dt.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.valritra.dt.MainApplication;
import cn.valritra.dt.WebViewActivity_;
import cn.valritra.dt.vo.ActiveUserInfo;
import cn.valritra.zhmm.AddBankActivity_;
import cn.valritra.zhmm.PayApplyActivity_;
import cn.valritra.zhmm.R;

@SuppressLint("ViewConstructor")
public class MineMenuPopupWindow extends PopupWindow {
	
	private Activity activity;
	
	public MineMenuPopupWindow(Activity activity) {
		super(activity);
		this.activity = activity;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_bc_menu, null);

		Button myPurseShortcut = (Button) view.findViewById(R.id.btn_my_shoucang);
		myPurseShortcut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 首先判断是否绑定过银行卡
				ActiveUserInfo user = MainApplication.getInstance().loadActiveUser();

				// A null user skips card setup and goes to withdrawal; only a user whose card
				// number is null or empty is sent to add one. This branch leaves the popup
				// showing, so it is still open on return.
				if (user != null && TextUtils.isEmpty(user.getCardno())) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setClass(activity, AddBankActivity_.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					// 提现
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setClass(activity, PayApplyActivity_.class);
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					dismiss();
				}
			}
		});
		
		Button myPurseTrace = (Button) view.findViewById(R.id.btn_my_zuji);
		myPurseTrace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, WebViewActivity_.class);	// 积分
				// The member id is appended as a query parameter; title and notify_type go along
				// as extras.
				intent.putExtra("url", "http://api.shopapp.example/h/credits.htm?memberid="+MainApplication.getInstance().loadActiveUser().getMemberid());
				intent.putExtra("title", "兑换猪币");
				intent.putExtra("notify_type", "zhubi");
				activity.startActivityForResult(intent, 109);
				if(Build.VERSION.SDK_INT>=5){
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				dismiss();
			}
		});

		View bg = view.findViewById(R.id.bg);
		bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setContentView(view);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// The translucent black drawable dims the screen behind the full-size popup.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

}
