/*
 * Builds a horizontally scrolling menu with one item per ItemMenu, showing each item's name, on
 * top of the SlideView found among its inflated children. Listener and selection calls go straight
 * through to that SlideView. Every public method therefore depends on onFinishInflate having
 * already run.
 */
package cn.valritra.dt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valritra.dt.vo.ItemMenu;
import cn.valritra.zhmm.R;

import java.util.ArrayList;

/**
 * 可横向滑动的菜单，根据数据列表生成菜单项
 *
 */
public class SlideMenu extends LinearLayout {

	private SlideView slideView;
    private ArrayList<ItemMenu> categoryList;
    private Context context;
	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// slideView is set only here. Until inflation finishes, every other method would
		// dereference null.
		slideView = (SlideView) findViewById(R.id.slide_view);
		
	}
	
	/**
	 * Views are built in list order, so list position i becomes menu index i. That index is the
	 * one reported to OnMenuChangeListener and accepted by setCurrentItem. An empty list gives no
	 * views, and the menu is emptied.
	 */
	public void setCategoryList(ArrayList<ItemMenu> list) {
		this.categoryList = list;
        View[] views = new View[list.size()];
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout group = slideView.getContentView();
		for(int i = 0; i < views.length; i++) {
            ItemMenu orderBean = list.get(i);
            // The content row is passed only to supply layout parameters and the view is not
            // attached (false). SlideView.setMenuViews attaches it.
            views[i] = inflater.inflate(R.layout.info_slide_menu_item, group, false);
            TextView nameView = (TextView) views[i].findViewById(R.id.name);
            nameView.setText(orderBean.getName());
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

	public ArrayList<ItemMenu> getCategoryList() {
		return categoryList;
	}
}
