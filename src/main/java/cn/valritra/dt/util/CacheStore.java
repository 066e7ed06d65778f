package cn.valritra.dt.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Disk-backed key -> Serializable store: one file per key under the app's cache dir, written with
 * ObjectOutputStream. A missing or unreadable entry reads as null.
 */
public class CacheStore {
	private File cacheDir;

	private CacheStore(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static CacheStore of(Context context) {
		File dir = new File(context.getCacheDir(), "CacheStore");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new CacheStore(dir);
	}

	private File fileOf(String key) {
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	public void put(String key, Serializable value) {
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
			oos.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Object get(String key) {
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
