/*
 * Subclass of DaiGouFragment that finds its views and wires their clicks. In onCreate, a private
 * notifier is made active while init_ registers this fragment and fetches the input-method and
 * inflater services; then the previous notifier is restored. After the view exists, onViewCreated
 * fires that notifier. onViewChanged then fills the parent's view fields, adds click handlers and
 * calls setupViews. refreshList is always moved onto the main thread.
 */
package cn.valritra.dt.fragment.index;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.valritra.dt.view.SlideMenu;
import cn.valritra.dt.view.SlideView;
import cn.valritra.zhmm.R;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DaiGouFragment_ extends DaiGouFragment
    implements HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered during onCreate; onViewCreated fires it once the view
     * hierarchy exists.
     */
    private final OnViewChangedNotifier viewHelper_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so refreshList's work runs on the UI thread whatever thread calls
     * it.
     */
    private android.os.Handler handler_ = new android.os.Handler(Looper.getMainLooper());
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is active, registrations made in init_ go to it. Restoring the
        // previous one afterwards sends later registrations back to whichever notifier was active
        // before.
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(viewHelper_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousState);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then find
        // nothing.
        if (contentView_ == null) {
            return null;
        }
        return (contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's own view is used when it makes one; the layout is inflated only when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.activity_bc_index, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both services are set before super.onCreate, so the parent's onCreate can already use
        // them.
        inputMethodManager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        layoutInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHelper_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field comes from the id on its own line; any lookup that fails leaves that field
        // null.
        categoryMenu = ((SlideMenu) hasViews.findViewById(R.id.category_group));
        categorySlideView = ((SlideView) hasViews.findViewById(R.id.slide_view));
        headerView = ((View) hasViews.findViewById(R.id.help));
        sortGroup = ((RadioGroup) hasViews.findViewById(R.id.sort_line));
        noticeText = ((TextView) hasViews.findViewById(R.id.title_txt));
        emptyView = ((View) hasViews.findViewById(R.id.empty_view));
        categoryIcon = ((ImageView) hasViews.findViewById(R.id.filter_divider2));
        priceSortButton = ((RadioButton) hasViews.findViewById(R.id.jiage));
        actionButton = ((ImageButton) hasViews.findViewById(R.id.right));
        advButton = ((Button) hasViews.findViewById(R.id.category_filter));
        refreshGridView = ((PullToRefreshGridView) hasViews.findViewById(R.id.gridview));
        // Click handlers are attached only when the button exists in the layout.
        if (advButton!= null) {
            advButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    DaiGouFragment_.this.showAdvPopup();
                }

            }
            );
        }
        if (actionButton!= null) {
            actionButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    DaiGouFragment_.this.showCategoryPopup();
                }

            }
            );
        }
        // Called last, so setupViews sees every field filled above.
        setupViews();
    }

    @Override
    public void refreshList() {
        // Always posted, even from the main thread, so the parent's refreshList runs after this
        // call returns.
        handler_.post(new Runnable() {


            public void run() {
                DaiGouFragment_.super.refreshList();
            }

        }
        );
    }

}
