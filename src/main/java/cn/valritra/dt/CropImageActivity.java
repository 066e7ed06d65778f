/*
 * Decodes the image at the input path scaled to the screen, lets the user crop it at a fixed
 * aspect ratio, saves the crop to the output path and can post a StatusCode event on EventBus.
 * Paths, ratio and event type come from intent extras. The activity registers with ActivityHelper
 * when created and removes itself when destroyed.
 */
package cn.valritra.dt;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.valritra.dt.event.StatusCode;
import cn.valritra.dt.util.ActivityHelper;
import cn.valritra.dt.util.BitmapUtils;
import cn.valritra.dt.util.UiUtils;
import cn.valritra.zhmm.R;

import com.edmodo.cropper.CropImageView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class CropImageActivity extends Activity {
    private final String pageName = "CropImagePage";

	private CropImageActivity activity;
    private CropImageView cropView;
	private String outputUri;
	private ProgressDialog progressDialog;
	private ImageButton backButton;
	private Button finishButton;
	
	/**
	 * Defaults of 10 by 10 give a square crop unless the extras supply other values.
	 */
	private int aspectRatioX = 10;
	private int aspectRatioY = 10;

	/**
	 * Zero means no event is posted; any positive value is posted as a StatusCode after saving.
	 */
	private int cropEventType = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		setContentView(R.layout.activity_crop_image);
		ActivityHelper.addActivity(this);

		// Stays empty when there are no extras.
		String inputUri = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			inputUri = extras.getString("input_uri");
			outputUri = extras.getString("output_uri");
			aspectRatioX = extras.getInt("ASPECT_RATIO_X", 10);
			aspectRatioY = extras.getInt("ASPECT_RATIO_Y", 10);
			cropEventType = extras.getInt("CropImageEventType", 0);
		}

		cropView = (CropImageView) findViewById(R.id.CropImageView);
		backButton = (ImageButton)findViewById(R.id.backmain_btn);
		finishButton = (Button)findViewById(R.id.finish_btn);

		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		// Sampled to the screen size to limit memory; if decoding returns null, the crop view is
		// left without an image.
		Bitmap source = BitmapUtils.decodeSampledBitmap(inputUri,
				displaymetrics.widthPixels, displaymetrics.heightPixels);
		if (source!=null) {
			cropView.setAspectRatio(aspectRatioX, aspectRatioY);
			cropView.setFixedAspectRatio(true);
			cropView.setImageBitmap(source);
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.ECLAIR)
			@Override
			public void onClick(View v) {
				activity.finish();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
					activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			}
		});
		finishButton.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.ECLAIR)
			@Override
			public void onClick(View v) {
				// Checked before cropping so nothing is cut when there is no destination.
				if (TextUtils.isEmpty(outputUri)) {
					UiUtils.makeCustomToast(activity, "保存路径为空~~~", Toast.LENGTH_SHORT).show();
					return;
				}
				Bitmap cropped = cropView.getCroppedImage();
				
				if (cropped != null) {
					// The dialog is shown and dismissed within the same click, with the save
					// running in between on the UI thread.
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
                    BitmapUtils.saveBitmap(cropped, outputUri);
					if(cropEventType>0) {
						// Posted after the save, so subscribers run once saveBitmap has returned.
						EventBus.getDefault().post(new StatusCode(cropEventType));
					}
					progressDialog.dismiss();
					finish();
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				}else {
					UiUtils.makeCustomToast(activity, "图片为空~~~", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Created at the end of onCreate; clicks can only arrive after onCreate returns, so the
		// dialog exists before the finish handler uses it.
		progressDialog=new ProgressDialog(activity);
		progressDialog.setTitle("");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The ratios come back in onRestoreInstanceState, which runs after onCreate has already
		// set up the crop view from the extras.
		outState.putInt("ASPECT_RATIO_X", aspectRatioX);
		outState.putInt("ASPECT_RATIO_Y", aspectRatioY);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		aspectRatioX = savedInstanceState.getInt("ASPECT_RATIO_X");
		aspectRatioY = savedInstanceState.getInt("ASPECT_RATIO_Y");
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		ActivityHelper.removeActivity(this);
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause pair with the start and resume calls in onResume.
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
