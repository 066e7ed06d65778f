/*
 * Wraps one private SharedPreferences file named by the caller, opening an editor at construction;
 * getInt returns 0 when the key is absent.
 */
package cn.valritra.zhmm.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

	 Context context;
	 SharedPreferences.Editor editor;
	 SharedPreferences prefs;
	 public static String defaultName = "default";

	public  PrefsStore(Context context, String fileName) {
		  this.context = context;
		  prefs = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		  editor = prefs.edit();
	  }

	public int getInt(String name) {
		return prefs.getInt(name, 0);
	}


}
