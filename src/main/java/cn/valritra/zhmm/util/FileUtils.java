package cn.valritra.zhmm.util;

import cn.valritra.dt.MainApplication;

public class FileUtils {

    /** The download target of an update: the app folder on the SD card. */
    public static String getPath(String fileName) {
        return MainApplication.getInstance().dataManager.getAppDir() + fileName;
    }
}
