/*
 * Works like SlideMenu, filling the SlideView found in its children from either Categorylist
 * entries (their categoryname field) or plain strings. Each setter replaces every existing item
 * and selects the first. getCategoryList returns only what setCategoryList last stored;
 * setNameList leaves it unchanged. All methods depend on onFinishInflate having set slideView.
 */
package cn.valritra.dt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valritra.zhmm.R;
import cn.valritra.zhmm.vo.Categorylist;

import java.util.ArrayList;

public class SlideMenu2 extends LinearLayout {

	private SlideView slideView;
    private ArrayList<Categorylist> categoryList;
    private ArrayList<String> nameList;
    private Context context;
	public SlideMenu2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must run before any setter or pass-through call, since slideView is null until then.
		slideView = (SlideView) findViewById(R.id.slide_view);
		
	}
	
	/**
	 * List position i becomes menu index i, which matches the index given to the listener and to
	 * setCurrentItem. The item text is read directly from the categoryname field.
	 */
	public void setCategoryList(ArrayList<Categorylist> list) {
		this.categoryList = list;
        View[] views = new View[list.size()];
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout group = slideView.getContentView();
		for(int i = 0; i < views.length; i++) {
            Categorylist orderBean = list.get(i);
            views[i] = inflater.inflate(R.layout.info_slide_menu_item, group, false);
            TextView nameView = (TextView) views[i].findViewById(R.id.name);
            nameView.setText(orderBean.categoryname);
        }
		slideView.setMenuViews(views);
	}
	
	/**
	 * Fills the menu from plain strings without touching categoryList, so after this call
	 * getCategoryList may describe a menu that is no longer shown.
	 */
	public void setNameList(ArrayList<String> list) {
		this.nameList = list;
        View[] views = new View[list.size()];
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout group = slideView.getContentView();
		for(int i = 0; i < views.length; i++) {
            String orderBean = list.get(i);
            views[i] = inflater.inflate(R.layout.info_slide_menu_item, group, false);
            TextView nameView = (TextView) views[i].findViewById(R.id.name);
            nameView.setText(orderBean);
        }
		slideView.setMenuViews(views);
	}
	
	public void setOnMenuChangeListener(SlideView.OnMenuChangeListener listener) {
		slideView.setOnMenuChangeListener(listener);
	}

	public void setCurrentItem(int index) {
		slideView.setCurrentItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public ArrayList<Categorylist> getCategoryList() {
		return categoryList;
	}
}
