/*
 * Reads a text asset into one string using the platform default charset; lines are joined without
 * separators, so lines "a" and "b" become "ab".
 */
package cn.valritra.zhmm.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {
	
	public static String readAsset(Context context, String name) {
		AssetManager asset = context.getAssets();
		// Stays empty when the asset cannot be opened, so callers get an empty string rather than
		// an exception.
		String info = "";
		try {
			InputStream is = asset.open(name);
			info = readStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	private static String readStream(InputStream is) {
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return sb.toString();
	}

}
