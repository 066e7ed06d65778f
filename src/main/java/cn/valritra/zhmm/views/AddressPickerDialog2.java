/*
 * Bottom-anchored dialog that lists MapBean entries on a WheelView and hands the chosen entry to a
 * listener when the finish control is tapped. Callers construct it with the list, call
 * setListener, then show it. onCreate binds the wheel to that same list, so the wheel's selected
 * index maps directly to a position in items.
 */
package cn.valritra.zhmm.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cn.valritra.zhmm.R;
import cn.valritra.zhmm.vo.MapBean;

import java.util.ArrayList;

public class AddressPickerDialog2 extends Dialog {
	ArrayList<MapBean> items;

	WheelView wheel;

	private OnAddressSelectedListener listener;

	public AddressPickerDialog2(Context context, ArrayList<MapBean> items) {
		super(context, R.style.dialog_style);
		this.items = items;
	}

	public interface OnAddressSelectedListener {
		public void onAddressSelected(MapBean data);
	}

	public void setListener(OnAddressSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_shop_address);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);

		findViewById(R.id.finish).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dismiss();
						// A selection of -1 means nothing is picked, and then no callback fires.
						// Any other index goes straight into items, so it relies on the wheel
						// holding exactly this list.
						int sel = wheel.getSelected();
						if (sel != -1) {
							listener.onAddressSelected(items.get(wheel
									.getSelected()));
						}
					}
				});
		wheel = (WheelView) findViewById(R.id.wheel1);
		wheel.setData(items);
		wheel.setDefault(0);
	}
}
