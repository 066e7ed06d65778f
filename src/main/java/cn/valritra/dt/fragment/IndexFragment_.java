/*
 * Subclass of IndexFragment that supplies the content view and view bindings through the
 * AndroidAnnotations runtime. During onCreate it makes its own OnViewChangedNotifier current so
 * that injectDependencies registers this fragment with it. After onViewCreated, onViewChanged
 * binds indicator, searchButton and viewPager, wires the tv_zuji click to openZuji and then calls
 * setupViewPager. Since BaseFragment caches its root view, a re-created view binds the same
 * widgets again and sets the adapter again.
 */
package cn.valritra.dt.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.valritra.zhmm.R;

import com.viewpagerindicator.TabPageIndicator;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IndexFragment_ extends IndexFragment implements HasViews,
		OnViewChangedListener {

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static current notifier is swapped in only around injectDependencies and
		// super.onCreate and then restored, so this fragment registers with its own notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		injectDependencies(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View findViewById(int id) {
		// Before onCreateView or after onDestroyView, every lookup returns null.
		return (contentView_ == null) ? null : contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// super returns BaseFragment's cached root view, so the fragment_index fallback inflation
		// runs only if that returned null.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_index, container,
					false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		// Cleared before super.onDestroyView so later lookups return null.
		contentView_ = null;
		super.onDestroyView();
	}

	private void injectDependencies(Bundle savedInstanceState_) {
		OnViewChangedNotifier
				.registerOnViewChangedListener((OnViewChangedListener) this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Notified after super.onViewCreated, once contentView_ is set, so the ids below can
		// resolve.
		onViewChangedNotifier_.notifyViewChanged((HasViews) this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		indicator = (TabPageIndicator) hasViews.findViewById(R.id.indicator);
		searchButton = (Button) hasViews.findViewById(R.id.btn_search);
		viewPager = (ViewPager) hasViews.findViewById(R.id.pager);
		View zujiView = (View) hasViews.findViewById(R.id.tv_zuji);
		if (zujiView != null) {
			zujiView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openZuji();
				}
			});
		}
		// setupViewPager runs only after viewPager and indicator are bound, because it
		// dereferences both.
		setupViewPager();
	}

}
