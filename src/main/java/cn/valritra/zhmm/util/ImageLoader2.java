package cn.valritra.zhmm.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.valritra.zhmm.util.VersionUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ImageDisplayer {
	private int imageMode = 0;
	private int maxImageSize = 2;
	private DisplayImageOptions displayOptions;

	private ImageLoader imageLoader;

	public ImageDisplayer(int defDrawable, Context context) {
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(defDrawable).showImageForEmptyUri(defDrawable)
				.showImageOnFail(defDrawable).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		imageLoader = ImageLoader.getInstance();
		PrefsStore ps = new PrefsStore(context, "setting");
		imageMode = ps.getInt("image");
		maxImageSize = VersionUtils.getMaxImageSize(context);
	}

	public void displayImage(String imgUrl, ImageView imageView) {
		imageLoader.displayImage(imgUrl,
				new ImageViewAware(imageView, false), displayOptions);
	}

}
