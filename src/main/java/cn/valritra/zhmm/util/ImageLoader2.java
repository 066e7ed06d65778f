/*
 * Displays remote images in ImageViews through the shared Universal Image Loader instance, with
 * options fixed per object. One placeholder drawable covers loading, an empty URI and failure, and
 * memory and disk caching are both off when noCache is true. All constructors lead to the private
 * one; those without a Context use the application context.
 */
package cn.valritra.zhmm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.valritra.dt.MainApplication;
import cn.valritra.zhmm.cache.PrefsStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ImageLoader2 {
	private int imageMode = 0;
	private int maxImageSize = 2;
	private DisplayImageOptions displayOptions;

	private ImageLoader imageLoader;

	public ImageLoader2(int defDrawable) {
		this(false, defDrawable);
	}

	// noCache: images that change under the same URL (avatar, QR code) are always fetched again
	public ImageLoader2(boolean noCache, int defDrawable) {
		this(defDrawable, MainApplication.getAppContext(), noCache);
	}

	public ImageLoader2(int defDrawable, Context context) {
		this(defDrawable, context, false);
	}

	private ImageLoader2(int defDrawable, Context context, boolean noCache) {
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(defDrawable).showImageForEmptyUri(defDrawable)
				.showImageOnFail(defDrawable).cacheInMemory(!noCache)
				.cacheOnDisk(!noCache).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		imageLoader = ImageLoader.getInstance();
		PrefsStore ps = new PrefsStore(context, "setting");
		// An absent setting reads as 0, as PrefsStore.getInt returns.
		imageMode = ps.getInt("image");
		maxImageSize = VersionUtils.getMaxImageSize(context);
	}

	public void display(String imgUrl, ImageView imageView) {
		displayImage(imgUrl, imageView);
	}

	public void displayImage(String imgUrl, ImageView imageView) {
		// false means the loader sizes the image from the view's layout parameters rather than its
		// measured size.
		imageLoader.displayImage(imgUrl,
				new ImageViewAware(imageView, false), displayOptions);
	}

}
