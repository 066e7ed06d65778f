package cn.valritra.zhmm.util;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;

/**
 * The screens start a load with setRefreshing(), counting on it to run the view's refresh listener
 * as a pull does. PullToRefresh 2.1.1's setRefreshing() only shows the refreshing header (later
 * releases of the library call the listener too), so this calls the listener after it.
 */
public class PullRefresh {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void setRefreshing(PullToRefreshBase view) {
        view.setRefreshing();
        try {
            Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            field.setAccessible(true);
            PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(view);
            if (listener != null) {
                listener.onPullDownToRefresh(view);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
