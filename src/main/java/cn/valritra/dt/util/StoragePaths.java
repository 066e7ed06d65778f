/*
 * Builds path strings under external storage, each ending in a separator, and creates directories
 * when asked.
 */
package cn.valritra.dt.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
	private Context context;
	private String sdRoot;
	private String filesRoot;

	/**
	 * Both roots are computed once here, so a later change in storage location is not picked up by
	 * an existing instance.
	 */
	public StoragePaths(Context context) {
		this.context = context;
		this.sdRoot = Environment.getExternalStorageDirectory().getPath()
				+ File.separator;
		this.filesRoot = this.context.getFilesDir().getPath()
				+ File.separator;
	}

	public String getSdRoot() {
		return sdRoot;
	}

	public String getZhmmRoot() {
		return getSdRoot() + "zhmm" + File.separator;
	}

	/**
	 * E.g. with "/" as separator this is sdRoot followed by "zhmm/app/".
	 */
	public String getAppDir() {
		return getZhmmRoot() + "app" + File.separator;
	}

	public String getImageDir() {
		return getZhmmRoot() + "image" + File.separator;
	}

	/**
	 * Also creates any missing parent directories; the mkdirs result is not checked, so the
	 * returned File may still not exist.
	 */
	public File ensureDir(String dirname) {
		File dir = new File(dirname);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
