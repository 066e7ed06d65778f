/*
 * Shows category or tag names in a three-column grid inside a dimmed, full-screen popup and passes
 * the tapped entry to a listener. setCategories and setTags both turn their input into SelectItem
 * cells. Each pads the last row with "_none_" placeholders and hands the list to the one adapter
 * that initView builds and attaches to the grid. The grid's click handler ignores placeholders and
 * only reports and closes when a listener is set. The close button and the background view always
 * close the popup. The constructor runs initView, so the adapter exists before either setter is
 * called.
 */
package cn.valritra.zhmm.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import cn.valritra.dt.adapter.SelectGridAdapter;
import cn.valritra.dt.vo.SelectItem;
import cn.valritra.zhmm.R;
import cn.valritra.zhmm.vo.Categorylist;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class CategoryPopup extends PopupWindow {

    private Activity activity;
    private ImageButton closeButton;
    private GridView gridView;
    /**
     * Created once in initView and shared by both setters, which hand it a new item list on each
     * non-empty call.
     */
    private SelectGridAdapter adapter;
    /**
     * May stay null; grid taps are then ignored and the popup stays open.
     */
    private CategorySelectListener listener;

    public interface CategorySelectListener{
        void onSelect(SelectItem item);
    }

    public void setListener(CategorySelectListener listener) {
        this.listener = listener;
    }

    /**
     * An empty list changes nothing, because the clear and setItems calls sit inside the non-empty
     * check. Each category becomes an unchecked cell whose id is its batchid as text and whose
     * label is its name, at position i.
     */
    public void setCategories(ArrayList<Categorylist> categories){

        ArrayList<SelectItem> items = new ArrayList<>();

        if (!categories.isEmpty()){

            if (!adapter.isEmpty()){
                adapter.clear();
            }

            for (int i=0; i<categories.size(); i++){
                items.add(new SelectItem(categories.get(i).batchid+"", categories.get(i).categoryname, false, i));
            }

            // pad the last row of the three-column grid with placeholder items
            int left = items.size()%3;
            // Worked example: 7 categories give 7 % 3 = 1, so 3 - 1 = 2 placeholders are added and
            // the grid shows 9 cells. With 6 categories left is 0 and nothing is added.
            if (left > 0){
                for(int i=0; i<3-left; i++){
                    items.add(new SelectItem("_none_", "", i));
                }
            }


            adapter.setItems(items);

        }

    }

    /**
     * Works like setCategories, but each tag's id is an empty string and its label is the tag
     * name; an empty list leaves the grid unchanged.
     */
    public void setTags(ArrayList<String> tagnames){

        ArrayList<SelectItem> items = new ArrayList<>();

        if (!tagnames.isEmpty()){

            if (!adapter.isEmpty()){
                adapter.clear();
            }

            for (int i=0; i<tagnames.size(); i++){
                items.add(new SelectItem("", tagnames.get(i), false, i));
            }

            // pad the last row of the three-column grid with placeholder items
            int left = items.size()%3;
            if (left > 0){
                for(int i=0; i<3-left; i++){
                    items.add(new SelectItem("_none_", "", i));
                }
            }

            adapter.setItems(items);

        }

    }

    /**
     * initView runs here, so the adapter exists before setCategories or setTags can reach it.
     */
    public CategoryPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    private void initView(){

        // Inflated with a null parent, so the layout root's own size params are not applied; the
        // popup size set below decides it.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_category_gridview, null);

        this.gridView = (GridView) view.findViewById(R.id.gridview);
        this.adapter = new SelectGridAdapter(activity);
        this.gridView.setAdapter(adapter);

        this.closeButton = (ImageButton) view.findViewById(R.id.close);

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // A tap on the bg view also closes the popup.
        View popBg = view.findViewById(R.id.bg);
        popBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        this.setContentView(view);
        // MATCH_PARENT in both directions makes the popup cover the window; the translucent black
        // background dims the screen behind it.
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);

        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Guards against a negative position before the adapter lookup.
                if (i<0) return;
                SelectItem item = (SelectItem) adapter.getItem(i);

                // Placeholder cells carry the id "_none_", so tapping a padding cell does nothing.
                if (item != null && listener != null && !"_none_".equals(item.getId())){
                    listener.onSelect(item);
                    dismiss();
                }

            }
        });
    }


}
