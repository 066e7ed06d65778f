/*
 * Shows a filter dialog whose price section is sized at run time to the full screen width and a
 * third of the screen height. Both sizes are read from the activity's default display before the
 * view becomes the dialog content. Outside touches do not close it.
 */
package cn.valritra.dt.component;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.valritra.dt.util.Logger;
import cn.valritra.zhmm.R;

@SuppressLint("ViewConstructor")
public class SXDialogFragment extends DialogFragment {
	
	@SuppressLint("InflateParams")
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.app_popup_sx_filter, null, false);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ll_price);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;
		int screenH = dm.heightPixels;

		ViewGroup.LayoutParams params = layout.getLayoutParams();
		params.width = screenW;
		// Example: a 1080 by 1920 display gives 1080 by 640; integer division drops remainders, so
		// a height of 1000 gives 333.
		params.height = screenH/3;
		
		layout.setLayoutParams(params);
		Logger.debug("HbDialog", "params.width="+params.width+" params.height="+params.height);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
