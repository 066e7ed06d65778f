/*
 * Builds a placeholder view for a list with no rows and attaches it to an AbsListView, choosing an
 * icon and message by a numeric type.
 */
package cn.valritra.zhmm.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritra.zhmm.R;

public class EmptyViews {
    /**
     * Types 1 to 5 each set an icon and a message, and 4 and 5 share the order icon; any other
     * type keeps the layout's defaults.
     */
    public static View createEmptyView(Context context, int type) {
        View emptyView = LayoutInflater.from(context).inflate(R.layout.app_empty_view, null);
        ImageView iv = (ImageView) emptyView.findViewById(R.id.logo);
        TextView tv = (TextView) emptyView.findViewById(R.id.tv);
        // Starts hidden; once it is set as a list's empty view, AbsListView shows or hides it as
        // the adapter empties or fills.
        emptyView.setVisibility(View.GONE);
        switch (type) {
            case 1:
                iv.setImageResource(R.mipmap.ic_like_empty);
                tv.setText("您还没有收藏的商品哦");
                break;
            case 2:
                iv.setImageResource(R.mipmap.ic_zuji_empty);
                tv.setText("快去逛逛喜欢的商品吧");
                break;
            case 3:
                iv.setImageResource(R.mipmap.ic_income_empty);
                tv.setText("糟糕,暂时还没有返利");
                break;
            case 4:
                iv.setImageResource(R.mipmap.ic_order_empty);
                tv.setText("您还没有此类订单");
                break;
            case 5:
                iv.setImageResource(R.mipmap.ic_order_empty);
                tv.setText("糟糕,暂时还没有奖励");
                break;

        }
        return emptyView;
    }

    public static void attachEmptyView(Context context, AbsListView lv, int type) {
        if (context != null) {
            View emptyView = createEmptyView(context, type);
            // Only the first call adds a view, so repeated calls do not stack placeholders. The
            // list must already sit in a ViewGroup parent, which receives the view at full width
            // and height.
            if (lv.getEmptyView() == null) {
                ((ViewGroup) lv.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                lv.setEmptyView(emptyView);
            }
        }
    }
}
