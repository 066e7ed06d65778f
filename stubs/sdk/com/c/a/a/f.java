// Replacement for the image chooser library's manager (com.c.a.a.f, as the callers name it): starts the gallery
// pick (type 291) or the camera capture (type 294) for a result, turns the result into the chosen file's path and
// hands it to the listener.
package com.c.a.a;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class f {
    private static final int PICK_PICTURE = 291;
    private static final int CAPTURE_PICTURE = 294;

    private final Activity activity;
    private final int type;
    private final String folderName;
    private e listener;
    private String capturePath;

    public f(Activity activity, int type, String folderName, boolean reinit) {
        this.activity = activity;
        this.type = type;
        this.folderName = folderName;
    }

    /** set the listener */
    public void a(e listener) {
        this.listener = listener;
    }

    /** start choosing; answers the path the camera writes to (null for the gallery) */
    public String b() throws Exception {
        if (type == PICK_PICTURE) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, PICK_PICTURE);
            return null;
        }
        if (type == CAPTURE_PICTURE) {
            capturePath = new File(folder(), System.currentTimeMillis() + ".jpg").getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
            activity.startActivityForResult(intent, CAPTURE_PICTURE);
            return capturePath;
        }
        throw new IllegalArgumentException("unknown chooser type " + type);
    }

    /** carry on with the capture path kept from before the activity was recreated */
    public void a(String path) {
        capturePath = path;
    }

    /** hand on the result of the started activity */
    public void a(int requestCode, Intent data) {
        String path = null;
        try {
            if (requestCode == CAPTURE_PICTURE) {
                path = capturePath;
            } else if (requestCode == PICK_PICTURE && data != null && data.getData() != null) {
                path = pathOf(data.getData());
            }
        } catch (Exception ex) {
            path = null;
        }
        if (path != null && new File(path).exists()) {
            listener.a(new b(path));
        } else {
            listener.a("no image");
        }
    }

    private File folder() {
        File dir = "".equals(folderName)
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : new File(Environment.getExternalStorageDirectory(), folderName);
        dir.mkdirs();
        return dir;
    }

    /** the file behind a picked uri; a content without a file is copied into the folder */
    private String pathOf(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null && new File(cursor.getString(0)).exists()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        File copy = new File(folder(), System.currentTimeMillis() + ".jpg");
        InputStream in = activity.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(copy);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return copy.getAbsolutePath();
    }
}
