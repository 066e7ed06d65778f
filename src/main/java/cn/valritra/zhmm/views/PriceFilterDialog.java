/*
 * Shows the given strings as a list in a dialog attached to the right edge of the screen, half the
 * screen wide and the full screen high. Item clicks go straight to the listener supplied by the
 * caller.
 */
package cn.valritra.zhmm.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.valritra.zhmm.R;
import cn.valritra.zhmm.adapter.SearchHistoryAdapter;

import java.util.ArrayList;

public class PriceFilterDialog extends Dialog {
	private ListView listView;
	SearchHistoryAdapter adapter;
	private ArrayList<String> items;
	private AdapterView.OnItemClickListener itemClickListener;

	public PriceFilterDialog(Context context, ArrayList<String> items, AdapterView.OnItemClickListener itemClickListener) {
		super(context, R.style.dialog_style_right_enter);
		this.items = items;
		this.itemClickListener = itemClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_filter_price_dialog);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new SearchHistoryAdapter(getContext(), items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		getWindow().setGravity(Gravity.RIGHT);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		
		// The size comes from the display metrics at creation time; for example, a 1080 by 1920
		// pixel screen gives a 540 by 1920 window.
		getWindow().setLayout(w / 2, h);
	}
}
