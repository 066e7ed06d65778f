package cn.valritra.zhmm.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valritra.zhmm.adapter.ProductGridAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

/**
 * The floating "back to top" button shown over a long page once its header or first row has
 * scrolled away: mode 1 scrolls the ScrollView back up, mode 2 the grid. One at a time; the
 * callers keep the "showing" flag and call hide when the page comes back to the top or goes away.
 */
public class FloatingAdManager {
    private static FloatingAdManager instance = null;

    private View floatView;

    public synchronized static FloatingAdManager getInstance() {
        if (instance == null) {
            instance = new FloatingAdManager();
        }
        return instance;
    }

    private FloatingAdManager() {}

    public void show(Activity activity, final ScrollView scrollView, final PullToRefreshGridView gridView,
                     final int mode, ProductGridAdapter adapter) {
        hide();
        float density = activity.getResources().getDisplayMetrics().density;
        int size = (int) (44 * density);
        int margin = (int) (16 * density);

        TextView button = new TextView(activity);
        button.setText("顶部");
        button.setTextSize(12);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0x99000000);
        button.setBackgroundDrawable(background);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1 && scrollView != null) {
                    scrollView.smoothScrollTo(0, 0);
                } else if (mode == 2 && gridView != null) {
                    gridView.getRefreshableView().setSelection(0);
                }
            }
        });

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.RIGHT | Gravity.BOTTOM);
        lp.setMargins(margin, margin, margin, margin * 4);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(button, lp);
        floatView = button;
    }

    public void hide() {
        if (floatView != null) {
            ViewGroup parent = (ViewGroup) floatView.getParent();
            if (parent != null) {
                parent.removeView(floatView);
            }
            floatView = null;
        }
    }
}
