/*
 * Builds a full-screen popup that offers to take a picture or choose an existing image for an
 * avatar, and reports the pick to an optional listener. The constructor inflates the layout and
 * wires the three buttons and the background to the single onClick handler. That handler dismisses
 * the popup first and only then calls the listener, so whatever the listener opens finds the popup
 * already closed.
 */
package cn.valritra.dt.component;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.valritra.zhmm.R;

@SuppressLint("ViewConstructor")
public class AvatarPopupWindow extends PopupWindow implements android.view.View.OnClickListener {
	
	/**
	 * May stay null; the two choice buttons then only close the popup.
	 */
	private AvatarSelectListener listener;
	public void setListener(AvatarSelectListener listener) {
		this.listener = listener;
	}

	private Activity activity;
	
	public AvatarPopupWindow(Activity activity) {
		super(activity);
		this.activity = activity;
		initView();
	}

	@SuppressLint("InflateParams")
	@TargetApi(8)
	private void initView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_avatar_setting, null);

		View bg = view.findViewById(R.id.bg);
		bg.setOnClickListener(this);
		Button chooseImageButton = (Button) view.findViewById(R.id.btn_chooseimage);
		Button cancleButton = (Button) view.findViewById(R.id.btn_cancle);
		Button takePictureButton = (Button) view.findViewById(R.id.btn_takepicture);

		chooseImageButton.setOnClickListener(this);
		cancleButton.setOnClickListener(this);
		takePictureButton.setOnClickListener(this);

		setContentView(view);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// The translucent black drawable dims the screen behind the full-size popup.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		setAnimationStyle(R.style.faded_in);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_chooseimage:
			dismiss();
			if (listener != null) {
				listener.onChooseImage();
			}
			break;
		case R.id.btn_cancle:
			dismiss();
			break;
		case R.id.btn_takepicture:
			dismiss();
			if (listener != null) {
				listener.onTakePicture();
			}
			break;
		// Tapping the dimmed area outside the buttons closes the popup without telling the
		// listener, just like cancel.
		case R.id.bg:
			dismiss();
			break;
		}
	}
	
	public interface AvatarSelectListener {
		
		void onTakePicture();
		
		void onChooseImage();
	}
}
