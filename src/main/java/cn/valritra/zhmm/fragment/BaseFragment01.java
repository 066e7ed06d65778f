/*
 * Turns the framework's user-visible hint into onVisible/onInvisible callbacks; onVisible calls
 * the subclass's loadData each time the hint becomes true.
 */
package cn.valritra.zhmm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment01 extends Fragment {

	Activity hostActivity;

	protected boolean visibleToUser;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Reads back the value that super just stored, so visibleToUser matches the latest hint.
		if (getUserVisibleHint()) {
			visibleToUser = true;
			onVisible();
		} else {
			visibleToUser = false;
			onInvisible();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.hostActivity = activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Instance state is not saved.
	}

	abstract protected void loadData();

	protected void onVisible() {
		loadData();
	}

	protected void onInvisible() {
	}

}
