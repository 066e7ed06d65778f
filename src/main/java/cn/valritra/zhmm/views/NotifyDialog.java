/*
 * Notification dialog for order events; onCreate picks its text and buttons from the type and
 * action flag given to the constructor. Type 1 shows a payment message with an estimated profit
 * and a two-button bar; its share button opens OrderShareActivity_ with the first order detail
 * taken from the NotifyVo. Type 3 shows a credited-profit message. When the flag is also 1, it
 * shows a single red button that opens HBShareActivity_ with the order number. Every other
 * combination falls back to a single button that only closes the dialog.
 */
package cn.valritra.zhmm.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valritra.dt.util.AppSettings;
import cn.valritra.zhmm.HBShareActivity_;
import cn.valritra.zhmm.OrderShareActivity_;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.vo.NotifyVo;
import cn.valritra.zhmm.vo.OrderChild;

/**
 * type 1 payment success, type 3 rebate credited
 * 
 */
public class NotifyDialog extends Dialog {
	private static int dialogStyle = R.style.bankdialog;
	private Context context;
	private TextView titleText;
	private TextView contentText;
	private AppSettings session;
	private TextView confirmButton;
	private int type = 0;
	private String productName;
	private String profit;
	private String extraText;

	private LinearLayout notifyLayout;
	private LinearLayout buttonBar;
	private TextView shareButton;
	private TextView laterButton;
	/**
	 * Only the value 1 changes behaviour, and only when combined with type 3.
	 */
	private int actionFlag = 0;
	private String amount = "";
	private String orderNo = "";
	/**
	 * Read only when the share button of a type 1 dialog is tapped. At that point it must carry
	 * orderInfo with at least one detail entry.
	 */
	private NotifyVo notify;

	public NotifyDialog(Context context, int type, String productName,
			String profit, String extraText, int flag, String amount,
			String orderNo, NotifyVo notify) {
		super(context, dialogStyle);
		this.context = context;
		session = AppSettings.getInstance(context);
		this.type = type;
		this.productName = productName;
		this.profit = profit;
		this.extraText = extraText;
		this.actionFlag = flag;
		this.amount = amount;
		this.orderNo = orderNo;
		this.notify = notify;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_dialog);
		titleText = (TextView) findViewById(R.id.tv_notify_title);
		contentText = (TextView) findViewById(R.id.tv_notify_content);
		buttonBar = (LinearLayout) findViewById(R.id.ll_btn);
		shareButton = (TextView) findViewById(R.id.tv_notify_sd);
		laterButton = (TextView) findViewById(R.id.tv_notify_confirm2);
		// payment success
		if (type == 1) {
			// A type 1 dialog can be dismissed by tapping outside it.
			setCanceledOnTouchOutside(true);
			titleText.setText("付款成功");
			// The profit is wrapped in big and font tags, so Html.fromHtml renders it larger and
			// in red inside the surrounding sentence.
			contentText.setText(Html.fromHtml("您购买的[" + productName
					+ "]，预计返利<big><font color=\"#ff0000\" size=\"15\">"
					+ profit + "</font></big>，" + extraText));
		} else if (type == 3) {
			// Tapping outside does not close a type 3 dialog, so one of its buttons has to be
			// used.
			setCanceledOnTouchOutside(false);
			titleText.setText("返利成功");
			contentText
					.setText(Html
							.fromHtml("您购买的["
									+ productName
									+ "]返利<big><font color=\"#ff0000\" size=\"15\">"
									+ profit
									+ "</font></big>，已存入“我的钱包”"));
		}
		notifyLayout = (LinearLayout) findViewById(R.id.ll_notify);
		confirmButton = (TextView) findViewById(R.id.tv_notify_confirm);
		// rebate credited with a further amount to collect by sharing
		if (this.actionFlag == 1 && type == 3) {
			confirmButton.setVisibility(View.VISIBLE);
			buttonBar.setVisibility(View.GONE);
			notifyLayout
					.setBackgroundResource(R.drawable.btn_style_notify_lb);
			confirmButton.setBackgroundResource(R.color.txt_notify_red);
			confirmButton.setText("再拿￥" + this.amount);
			ColorStateList colorStateList = getContext().getResources()
					.getColorStateList(R.color.txt_notify_white);
			confirmButton.setTextColor(colorStateList);
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					NotifyDialog.this.dismiss();
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
					intent.setClass(NotifyDialog.this.context, HBShareActivity_.class);
					// The order number given to the constructor is passed under the key orderno.
					intent.putExtra("orderno", orderNo);
					context.startActivity(intent);
				}
			});
		} else if (type == 1) {
			// Swaps the single button for the bar that holds the later and share buttons.
			confirmButton.setVisibility(View.GONE);
			buttonBar.setVisibility(View.VISIBLE);
			notifyLayout.setBackgroundResource(R.color.transparent);
			laterButton.setText("以后再说");
			ColorStateList colorStateList = getContext().getResources()
					.getColorStateList(R.color.txt_share);
			laterButton.setTextColor(colorStateList);
			laterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					NotifyDialog.this.dismiss();
				}
			});

			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					NotifyDialog.this.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setClass(NotifyDialog.this.context,
							OrderShareActivity_.class);
					// Only the first detail entry is sent on. With an empty detail array, this
					// index throws when the share button is tapped.
					OrderChild order = notify.orderInfo.detail[0];
					intent.putExtra("advName", order.advname);
					// Here the order number comes from the NotifyVo, not from the orderNo
					// constructor argument.
					intent.putExtra("orderno", notify.orderInfo.orderno);
					intent.putExtra("order", order);
					context.startActivity(intent);

				}
			});

		}
		else {
			// Reached for type 3 without flag 1 and for any other type. For types other than 1 and
			// 3, the title and content were never set above, so they keep the layout's text.
			confirmButton.setVisibility(View.VISIBLE);
			buttonBar.setVisibility(View.GONE);
			notifyLayout.setBackgroundResource(R.drawable.btn_style_notify);
			confirmButton.setText(this.amount);
			confirmButton.setText("我知道了");
			ColorStateList colorStateList = getContext().getResources()
					.getColorStateList(R.color.txt_share);
			confirmButton.setTextColor(colorStateList);
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					NotifyDialog.this.dismiss();
				}
			});

		}

	}

}
