/*
 * Base fragment that inflates the layout named by getLayoutResId only once and returns the same
 * root view each time the fragment's view is re-created.
 */
package cn.valritra.dt.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

	protected View rootView;

	@Override
	public void onDestroyView() {
		// The cached rootView is detached from its old parent before the view is torn down,
		// because a view can have only one parent and re-adding it in the next onCreateView would
		// otherwise fail.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(getLayoutResId(), container, false);
		}
		return rootView;
	}

	public abstract int getLayoutResId();

}
