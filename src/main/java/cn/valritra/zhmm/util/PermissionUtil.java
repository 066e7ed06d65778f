package cn.valritra.zhmm.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. Request code 1 is the camera (avatar photo), 2 the phone state and storage
 * the trade pages need; requestPermissions asks at sign-in for all of them. The callback runs once
 * everything asked is granted (at once when it already is, or before Android 6 / for apps that
 * target an older SDK, whose permissions come with the install).
 */
public class PermissionUtil {
    private static final int REQUEST_ALL = 0;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PHONE_STORAGE = 2;

    public interface PermissionCallback {
        void onPermissionResult(int requestCode);
    }

    private static String[] permissionsFor(int requestCode) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case REQUEST_PHONE_STORAGE:
                return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    public static void requestPermission(Activity activity, int requestCode, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < 23 || activity.getApplicationInfo().targetSdkVersion < 23) {
            callback.onPermissionResult(requestCode);
            return;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : permissionsFor(requestCode)) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onPermissionResult(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    public static void requestPermissions(Activity activity, PermissionCallback callback) {
        requestPermission(activity, REQUEST_ALL, callback);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionCallback callback) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (grantResults.length > 0) {
            callback.onPermissionResult(requestCode);
        }
    }
}
