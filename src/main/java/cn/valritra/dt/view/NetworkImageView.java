package cn.valritra.dt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.valritra.zhmm.R;
import cn.valritra.zhmm.util.ImageLoader2;

/**
 * An ImageView that shows a picture from a URL, with the empty image while it loads, when it
 * fails and for an empty URL. The mode (2 product pictures, 3 bank logos) does not change how it
 * is loaded.
 */
public class NetworkImageView extends ImageView {
	private ImageLoader2 imageLoader;

	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url, int mode) {
		if (imageLoader == null) {
			imageLoader = new ImageLoader2(R.drawable.img_empty);
		}
		imageLoader.displayImage(url, this);
	}

	public void loadImage(String url, int mode) {
		setImageUrl(url, mode);
	}
}
