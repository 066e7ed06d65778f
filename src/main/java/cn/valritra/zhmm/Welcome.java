package cn.valritra.zhmm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.valritra.dt.GuideActivity_;
import cn.valritra.dt.util.AppSettings;
import cn.valritra.zhmm.base.BaseActivity;
import cn.valritra.zhmm.util.ImageLoader2;

import com.umeng.analytics.MobclickAgent;

/**
 * 启动页：显示首页接口下发的启动图（bootimg），稍后进入引导页或首页
 */
public class Welcome extends BaseActivity {

	private final String pageName = "WelcomePage";
	private Welcome activity;
	private AppSettings settings;

	public ImageView bootImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		settings = AppSettings.getInstance(this);
	}

	protected void showBootImage() {
		new ImageLoader2(android.R.color.white).displayImage(settings.getBootImg(), bootImage);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				openNext();
			}
		}, 1500);
	}

	private void openNext() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// 引导标志为真时先看引导页
		if (settings.isGuideShown()) {
			intent.setClass(activity, GuideActivity_.class);
		} else {
			intent.setClass(activity, MainActivity_.class);
		}
		startActivity(intent);
		activity.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(activity);
	}

}
