/*
 * Decodes image files at a reduced size and writes bitmaps back out as JPEG files.
 */
package cn.valritra.dt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, reads only the dimensions, and
     * the second decodes pixels at a sample size taken from the longer side. E.g. 4000x3000 with
     * maxWidth 1000 gives 4000/1000 = 4; a square image takes the height branch.
     */
    public static Bitmap decodeSampledBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

        // Calculate inSampleSize
        opts.inSampleSize = 1;

        int w = opts.outWidth;
        int h = opts.outHeight;

        // Only the longer side is compared, so a 3000x4000 image is checked against maxHeight
        // alone. A bound of 0 throws ArithmeticException when that side is exceeded. An unreadable
        // file leaves outWidth and outHeight at -1, so the size stays 1 and the second decode
        // returns null.
        if (w > h) {
            if (w > maxWidth) {
                opts.inSampleSize = w/maxWidth;
            }
        } else {
            if (h > maxHeight) {
                opts.inSampleSize = h/maxHeight;
            }
        }

        // Decode bitmap with inSampleSize set
        if (opts.inSampleSize <= 0) {
            // A result below 1 only comes from a negative bound, and is reset here.
            opts.inSampleSize = 1;
        }
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    public static void saveBitmap(Bitmap bitmap,String filepath){
        File file = new File(filepath);
        try{
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality; flush and close run only when compress
            // reports success, and exceptions are printed, not rethrown.
            if(bitmap.compress(Bitmap.CompressFormat.JPEG,100,fileOutputStream)){
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
