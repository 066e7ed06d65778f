/*
 * Shows a dialog announcing a red-packet amount taken from the fragment arguments. Outside touches
 * are disabled, so tapping the content area is the in-dialog way to close it, and nothing is
 * reported back to the caller.
 */
package cn.valritra.dt.component;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.valritra.zhmm.R;

@SuppressLint("ViewConstructor")
public class HbNotifyDialogFragment extends DialogFragment {
	
	
	public static HbNotifyDialogFragment newInstance(String amount) {
		HbNotifyDialogFragment frag = new HbNotifyDialogFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the amount is still there when the system re-creates the
        // fragment.
        args.putString("amount", amount);
        frag.setArguments(args);
        return frag;
    }
	
	
	@SuppressLint("InflateParams")
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_hb_notify, null, false);
		
		String amount = getArguments().getString("amount");
		// A null or empty amount keeps the text defined in the layout.
		if (!TextUtils.isEmpty(amount)) {
			TextView text = (TextView) view.findViewById(R.id.amount_tv);
			text.setText(amount);
		}
		
		View contentLy = view.findViewById(R.id.content_ly);
		contentLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
