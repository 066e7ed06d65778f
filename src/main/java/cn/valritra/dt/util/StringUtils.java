package cn.valritra.dt.util;

public abstract class StringUtils {
	/**
	 * A string is blank when it is null, empty or all whitespace. For example, " \t" gives true.
	 */
	public static boolean isBlank(String str) {
		int length;

		if ((str == null) || ((length = str.length()) == 0)) {

			return true;
		}
		for (int i = 0; i < length; i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	// true only when at least one string is given and none of them is blank
	public static boolean noneBlank(String... str) {
		if (str == null || str.length == 0)
			return false;
		boolean b = true;
		for (String s : str) {
			// The loop checks every element rather than stopping at the first blank one.
			b &= !isBlank(s);
		}
		return b;
	}
}
