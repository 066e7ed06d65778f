/*
 * Subclass of BCIndexFragment that supplies the content view, the input method service and view
 * bindings through the AndroidAnnotations runtime. In onCreate it makes its own
 * OnViewChangedNotifier current, so injectDependencies registers this fragment with it. After
 * onViewCreated, that notifier calls onViewChanged, which looks up the fields by id, attaches
 * click handlers and then calls setupViews. reloadItems is sent through a main-looper Handler, so
 * the inherited implementation runs on the UI thread.
 */
package cn.valritra.dt.fragment;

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

public final class BCIndexFragment_ extends BCIndexFragment implements HasViews,
		OnViewChangedListener {

	private View contentView_;

	/**
	 * Holds the listeners registered while it is the current notifier, which here is only this
	 * fragment.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private Handler handler_ = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static current notifier is swapped in only around injectDependencies and
		// super.onCreate and then restored. Registrations made in that window therefore attach to
		// this instance's notifier and not to another fragment's.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		injectDependencies(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View findViewById(int id) {
		// Lookups go only through the view this fragment returned from onCreateView, so before
		// that call or after onDestroyView every id resolves to null.
		return (contentView_ == null) ? null : contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The superclass's view takes priority; the activity_bc_index layout is inflated only when
		// super returns null.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.activity_bc_index, container,
					false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		// Cleared before super.onDestroyView, so any lookup from then on returns null instead of
		// reaching a discarded hierarchy.
		contentView_ = null;
		super.onDestroyView();
	}

	private void injectDependencies(Bundle savedInstanceState_) {
		OnViewChangedNotifier
				.registerOnViewChangedListener((OnViewChangedListener) this);
		// getActivity is non-null here because onCreate runs only after the fragment is attached.
		inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding runs after super.onViewCreated, by which time contentView_ has been set in
		// onCreateView, so findViewById can resolve the ids.
		onViewChangedNotifier_.notifyViewChanged((HasViews) this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		titleText = (TextView) hasViews.findViewById(R.id.title_txt);
		headerView = (View) hasViews.findViewById(R.id.help);
		categoryPager = (SlideView) hasViews.findViewById(R.id.slide_view);
		emptyView = (View) hasViews.findViewById(R.id.empty_view);
		sortGroup = (RadioGroup) hasViews.findViewById(R.id.sort_line);
		categoryButton = (ImageView) hasViews.findViewById(R.id.filter_divider2);
		categoryMenu = (SlideMenu) hasViews.findViewById(R.id.category_group);
		actionButton = (ImageButton) hasViews.findViewById(R.id.right);
		itemGrid = (PullToRefreshGridView) hasViews.findViewById(R.id.gridview);
		advButton = (Button) hasViews.findViewById(R.id.category_filter);
		priceButton = (RadioButton) hasViews.findViewById(R.id.jiage);
		// A listener is attached only when the layout contains that view, so a layout missing one
		// of these ids still binds the rest.
		if (actionButton != null) {
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showCategoryPopup();
				}
			});
		}
		if (advButton != null) {
			advButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showAdvPopup();
				}
			});
		}
		View zujiView = (View) hasViews.findViewById(R.id.tv_zuji);
		if (zujiView != null) {
			zujiView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openFootprintPage();
				}
			});
		}
		// setupViews is called last so that it sees every field bound above.
		setupViews();
	}

	@Override
	public void reloadItems() {
		// post defers the work even when called on the UI thread, so super.reloadItems runs after
		// the current message finishes rather than inside the caller.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				BCIndexFragment_.super.reloadItems();
			}
		});
	}

}
