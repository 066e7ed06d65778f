package cn.valritra.dt.fragment.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.valritra.dt.fragment.BaseFragment;
import cn.valritra.zhmm.MainActivity_;
import cn.valritra.zhmm.R;

/**
 * 最后一页引导: 进入首页
 */
public class LastFragment extends BaseFragment {

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_guide_last;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MainActivity_.class));
				getActivity().finish();
			}
		});
	}
}
