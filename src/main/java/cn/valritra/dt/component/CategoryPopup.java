/*
 * Full-screen popup that shows categories in a GridView backed by a SelectGridAdapter and reports
 * the tapped category to a listener. initView builds the view once in the constructor,
 * setCategories fills the cells, and setOnCategorySelectListener may be called at any time before
 * a tap, since the listener is read only on click. Rows are padded with "_none_" placeholder
 * cells, which the click handler ignores. The close button and the background area dismiss the
 * popup without a callback.
 */
package cn.valritra.dt.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import cn.valritra.dt.adapter.SelectGridAdapter;
import cn.valritra.dt.vo.ItemMenu;
import cn.valritra.dt.vo.SelectItem;
import cn.valritra.zhmm.R;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class CategoryPopup extends PopupWindow {

	private Activity activity;
	private ImageButton closeButton;
	private GridView gridView;
	private SelectGridAdapter adapter;
	private OnCategorySelectListener listener;

	public CategoryPopup(Activity activity) {
		super(activity);
		this.activity = activity;
		initView();
	}

	public void setOnCategorySelectListener(OnCategorySelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Each ItemMenu becomes one SelectItem, and its isHot flag is passed as the item's boolean
	 * flag. An empty categories list skips everything, so the adapter keeps its previous cells.
	 */
	public void setCategories(ArrayList<ItemMenu> categories) {
		ArrayList<SelectItem> list = new ArrayList<SelectItem>();
		if (!categories.isEmpty()) {
			if (!adapter.isEmpty()) {
				adapter.clear();
			}
			for (ItemMenu c : categories) {
				list.add(new SelectItem(c.getId(), c.getName(), c.isHot()));
			}

			// pad the last row of the 3-column grid with placeholders
			int def = list.size() % 3;
			// Worked example: 7 categories give 7 % 3 = 1, so 3 - 1 = 2 placeholders are added for
			// 9 cells in total; 6 categories give 0 and nothing is added.
			if (def > 0) {
				for (int i = 0; i < 3 - def; i++) {
					// Placeholders carry the "_none_" id and an empty label, so the click handler
					// below treats them as inert.
					list.add(new SelectItem("_none_", ""));
				}
			}

			adapter.setItems(list);
		}
	}

	private void initView() {
		View v = LayoutInflater.from(activity).inflate(
				R.layout.dialog_category_gridview, null);
		gridView = (GridView) v.findViewById(R.id.gridview);
		adapter = new SelectGridAdapter(activity);
		gridView.setAdapter(adapter);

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
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		// Match-parent size plus the translucent black background make the popup a dimmed overlay
		// over the whole screen; focusable lets it receive the back key.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position >= 0) {
					SelectItem category = (SelectItem) adapter
							.getItem(position);
					// Padding cells, a missing listener or a null item make the tap a no-op and
					// leave the popup open; only a real category is reported and then the popup
					// closes.
					if (category != null && listener != null
							&& !"_none_".equals(category.getId())) {
						listener.onCategorySelected(category);
						dismiss();
					}
				}
			}
		});

	}

	public interface OnCategorySelectListener {
		public void onCategorySelected(SelectItem category);
	}

}
