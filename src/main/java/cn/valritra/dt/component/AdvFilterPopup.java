/*
 * Full-screen popup that shows filter options in a ListView backed by a SelectGridAdapter and
 * passes the tapped option to a listener. The constructor builds the whole view once through
 * initView. Callers then supply rows with setAdvConfigs and a callback with
 * setOnFilterSelectListener, in either order, because the listener is only read when a row is
 * clicked. Tapping a real row forwards it and dismisses the popup, while the close button and the
 * background area dismiss it without a callback.
 */
package cn.valritra.dt.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.valritra.dt.adapter.SelectGridAdapter;
import cn.valritra.dt.vo.CollaborationInfo;
import cn.valritra.dt.vo.SelectItem;
import cn.valritra.zhmm.R;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class AdvFilterPopup extends PopupWindow {

	private Activity activity;
	private ImageButton closeButton;
	private ListView listView;
	private SelectGridAdapter adapter;
	private OnFilterSelectListener listener;

	public AdvFilterPopup(Activity activity) {
		super(activity);
		this.activity = activity;
		initView();
	}

	public void setOnFilterSelectListener(OnFilterSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Rebuilds the rows from advConfigs and marks as selected only the entry whose id equals
	 * selAdvId, so a null or unmatched selAdvId selects nothing. An empty advConfigs skips
	 * everything, and the adapter keeps whatever rows it showed before.
	 */
	public void setAdvConfigs(ArrayList<CollaborationInfo> advConfigs, String selAdvId) {
		ArrayList<SelectItem> list = new ArrayList<SelectItem>();
		if (!advConfigs.isEmpty()) {
			if (!adapter.isEmpty()) {
				adapter.clear();
			}
			for (CollaborationInfo ac : advConfigs) {
				if (ac.getId().equals(selAdvId)) {
					list.add(new SelectItem(ac.getId(), ac.getName(), true));
				} else {
					list.add(new SelectItem(ac.getId(), ac.getName(), false));
				}
			}
			adapter.setItems(list);
		}
	}

	private void initView() {
		View v = LayoutInflater.from(activity).inflate(
				R.layout.dialog_adv_filter, null);
		listView = (ListView) v.findViewById(R.id.listview);
		adapter = new SelectGridAdapter(activity);
		listView.setAdapter(adapter);

		closeButton = (ImageButton) v.findViewById(R.id.close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		View bgv = (View) v.findViewById(R.id.bg);
		bgv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		this.setContentView(v);
		// Match-parent width and height plus the translucent black background drawable make the
		// popup a dimmed overlay over the whole screen; setFocusable(true) lets it receive key
		// input such as back.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row is forwarded only if it exists, a listener is set and its id is not the
				// "_none_" placeholder id. Otherwise the tap does nothing and the popup stays
				// open.
				if (position >= 0) {
					SelectItem item = (SelectItem) adapter.getItem(position);
					if (item != null && listener != null
							&& !"_none_".equals(item.getId())) {
						listener.onItemSelected(item);
						dismiss();
					}
				}
			}
		});

	}

	public interface OnFilterSelectListener {
		public void onItemSelected(SelectItem item);
	}

}
