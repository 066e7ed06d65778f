/*
 * Holds two separate UI helpers. One encodes a Bitmap as JPEG bytes at quality 80, recycling the
 * bitmap afterwards when asked. The other builds a Toast from an inflated custom layout that shows
 * the message.
 */
package cn.valritra.dt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valritra.zhmm.R;

import java.io.ByteArrayOutputStream;

public class UiUtils {
	public static byte[] compressToJpeg(Bitmap bitmap, boolean release) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		if (release) {
			bitmap.recycle();
		}

		byte[] result = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static Toast makeCustomToast(Context context, String msg, int duration) {
		LayoutInflater factory = LayoutInflater.from(context);
		RelativeLayout rl = (RelativeLayout) factory.inflate(R.layout.custome_toast_layout, null);
		((TextView) rl.findViewById(R.id.tv_toast)).setText(msg);
		Toast toast = new Toast(context);
		toast.setDuration(duration);
		// Places the toast near the top at full width, offset 100 pixels down; the caller must
		// still call show().
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 100);
		toast.setView(rl);
		return toast;
	}
}
