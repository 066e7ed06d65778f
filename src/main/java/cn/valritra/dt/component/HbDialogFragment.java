/*
 * Shows a red-packet dialog with an amount and a share action. The amount travels in the fragment
 * arguments. Tapping the content area dismisses the dialog and calls onOpen, while the confirm
 * button posts a share request whose parsed reply opens a share popup at the bottom of the
 * dialog's root view. The listener is kept in a static field set by newInstance, so all instances
 * share it and the latest newInstance call wins.
 */
package cn.valritra.dt.component;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.valritra.dt.MainApplication;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.ApiClient;
import cn.valritra.zhmm.util.JsonResponseHandler;
import cn.valritra.zhmm.util.JsonUtil;
import cn.valritra.zhmm.vo.ShareInfo;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class HbDialogFragment extends DialogFragment {
	
	/**
	 * Static rather than stored in the arguments, so it is not restored from a Bundle; when null,
	 * the content tap only dismisses.
	 */
	static RedPacketListener listener;
	
	View rootView;
	/**
	 * Built on the first successful reply and then reused, so later replies do not replace the
	 * ShareInfo it was built with.
	 */
	SharePopupWindow sharePopup;
	
	public static HbDialogFragment newInstance(String amount, RedPacketListener l) {
		HbDialogFragment frag = new HbDialogFragment();
        Bundle args = new Bundle();
        args.putString("amount", amount);
        frag.setArguments(args);
        listener = l;
        return frag;
    }
	
	
	@SuppressLint("InflateParams")
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_hb, null, false);
		
		String amount = getArguments().getString("amount");
		// A null or empty amount leaves the layout's own text.
		if (!TextUtils.isEmpty(amount)) {
			TextView text = (TextView) view.findViewById(R.id.amount_tv);
			text.setText(amount);
		}
		
		View contentLy = view.findViewById(R.id.content_ly);
		rootView = view.findViewById(R.id.hb_root);
		contentLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onOpen();
				}
			}
		});
		
		view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestShareInfo();
			}
		});
        dialog.setContentView(view);
        // Outside touches do not close the dialog; the content tap is the in-dialog way out.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
	
	
	private SharePopupWindow createSharePopup(Context context, ShareInfo shareInfo) {
		SharePopupWindow menuWindow = new SharePopupWindow(getActivity(), shareInfo);
		return menuWindow;
	}
	
	void showSharePopup(ShareInfo shareInfo) {
		if (sharePopup == null) {
			sharePopup = createSharePopup(getActivity(), shareInfo);
		}
		// A call while the popup is showing hides it instead, so a second successful reply toggles
		// it off.
		if (sharePopup.isShowing()) {
			sharePopup.dismiss();
		} else {
			sharePopup.showAtLocation(rootView, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			sharePopup.update();
		}
	}

	protected void requestShareInfo() {
		// Level 0 users send pagearea 1, and all others send 2.
		String pagearea = "2";
		if (MainApplication.getInstance().loadActiveUser().getUserlevel() == 0) {
			pagearea = "1";
		}
		RequestParams params = new RequestParams();
		params.put("pagearea", pagearea);
		ApiClient.getInstance().post("/dt/share", params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				ShareInfo shareInfo = JsonUtil.fromJson(response.toString(), ShareInfo.class);
				if (shareInfo != null) {
					showSharePopup(shareInfo);
				}
			}

			// Failures are dropped: no popup appears and no message is shown.
			@Override
			public void onFailure(int statusCode, String responseString) {}
		});
	}

	
	public interface RedPacketListener {
		
		void onOpen();
	}
}
