/*
 * Shows a dimmed, full-screen list of sort labels and reports the chosen one as a sort key through
 * SortChangeListener. setOptions builds a FilterAdapter from the labels and the current sort and
 * attaches it to the list. The list has no adapter until then, so rows only appear after that
 * call. A row tap maps its label to a key, reports it and closes the popup. A tap on the
 * background closes it and calls onDismiss.
 */
package cn.valritra.zhmm.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.valritra.zhmm.R;
import cn.valritra.zhmm.adapter.FilterAdapter;

public class SortFilterPopup extends PopupWindow {

    private Activity activity;
    ListView listView;
    FilterAdapter adapter;
    /**
     * Null until setCallback; row taps are then ignored, and a background tap calls onDismiss on
     * it without a check.
     */
    private SortChangeListener callback;

    public void setCallback(SortChangeListener callback) {
        this.callback = callback;
    }

    public SortFilterPopup(Activity context) {
        this.activity = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.app_popup_filter, null);
        // The listener is attached only to bg_filter, so the switch always takes that case and
        // closes the popup before onDismiss runs.
        mMenuView.findViewById(R.id.bg_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.bg_filter:
                        dismiss();
                        break;
                    default:
                        break;
                }
                callback.onDismiss();
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        // Not focusable and with outside touches off, so closing happens through the background
        // view or a row tap.
        this.setFocusable(false);
        this.setTouchable(true);
        this.setOutsideTouchable(false);
        this.update();
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.faded_in);
        this.listView = (ListView) mMenuView.findViewById(R.id.listview_pop);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

                if (index < 0)
                    return;

                String selected = (String) adapter.getItem(index);
                // A missing label or an unset callback leaves the popup open with nothing
                // reported.
                if (selected == null || callback == null) {
                    return;
                }

                // map the displayed label to the sort key sent to the server
                String value;
                // Worked example: the label "价格从低到高" yields "priceasc"; any label not matched here
                // falls back to "default".
                if (selected.equals("综合排序")) {
                    value = "default";
                } else if (selected.equals("价格从高到低")) {
                    value = "pricedesc";
                } else if (selected.equals("价格从低到高")) {
                    value = "priceasc";
                } else if (selected.equals("返利从高到低")) {
                    value = "commrate";
                } else {
                    value = "default";
                }
                callback.onSortChanged(value);
                dismiss();
            }
        });
    }

    /**
     * A null options array becomes an empty one, so the list shows no rows. Each call builds a new
     * adapter that replaces the previous one, and row taps read labels from it.
     */
    public void setOptions(String[] options, String currentSort) {

        if (options == null) {
            options = new String[0];
        }

        adapter = new FilterAdapter(activity, options, currentSort);

        listView.setAdapter(adapter);
    }

    public interface SortChangeListener {
        void onDismiss();
        void onSortChanged(String newSort);
    }

}
