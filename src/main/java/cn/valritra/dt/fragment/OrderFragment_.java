/*
 * Subclass of OrderFragment that supplies the content view and view bindings through the
 * AndroidAnnotations runtime. Its own OnViewChangedNotifier is made current only while onCreate
 * registers this fragment. After onViewCreated, onViewChanged binds viewPager and tabIndicator and
 * then calls setupViewPager, which needs both to be bound.
 */
package cn.valritra.dt.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.valritra.zhmm.R;

import com.viewpagerindicator.TabPageIndicator;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderFragment_ extends OrderFragment implements HasViews,
		OnViewChangedListener {

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The swap is restored right after super.onCreate, so only this fragment's registration
		// goes to onViewChangedNotifier_.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		injectDependencies(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View findViewById(int id) {
		return (contentView_ == null) ? null : contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// BaseFragment returns its cached root view here, and fragment_cpsorder is inflated
		// directly only if that is null.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_cpsorder, container,
					false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		// Cleared before super.onDestroyView, so findViewById returns null once the view is gone.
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
		onViewChangedNotifier_.notifyViewChanged((HasViews) this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		viewPager = (ViewPager) hasViews.findViewById(R.id.pager);
		tabIndicator = (TabPageIndicator) hasViews.findViewById(R.id.indicator);
		// Called last because setupViewPager dereferences both fields bound just above.
		setupViewPager();
	}

}
