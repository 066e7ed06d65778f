package cn.valritra.dt.fragment.guide;

import cn.valritra.dt.fragment.BaseFragment;
import cn.valritra.zhmm.R;

/**
 * 引导页
 */
public class SecondFragment extends BaseFragment {

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_guide_second;
	}
}
