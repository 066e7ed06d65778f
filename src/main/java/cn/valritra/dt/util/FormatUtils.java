/*
 * Converts strings to typed values, and dates to strings, falling back to a caller-given default
 * instead of throwing.
 */
package cn.valritra.dt.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {
    private final static DecimalFormat thousandsFormat = new DecimalFormat("#,###");
    private final static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
    private final static DecimalFormat integerFormat = new DecimalFormat("0");

	/**
	 * After trimming, null, empty, "undefined" and "null" all count as missing; anything else is
	 * returned trimmed, e.g. "  7 " gives "7".
	 */
	public static String nonBlankOr(String s, String defaultString) {
		return (s == null || s.trim().equals("") || s.trim().equals("undefined") || s.trim().equals("null")) ? defaultString : s.trim();
	}

	/**
	 * A null or unparsable s, including an out-of-range number, yields defaultInt; the result is
	 * boxed.
	 */
	public static Integer parseInt(String s, int defaultInt) {
		Integer i;
		try {
			i = Integer.parseInt(s.trim());
		} catch (Exception e) {
			i = defaultInt;
		}
		return i;
	}

	public static Short parseShort(String s, short defaultShort) {
		Short i;
		try {
			i = Short.parseShort(s.trim());
		} catch (Exception e) {
			i = defaultShort;
		}
		return i;
	}
	
	public static Float parseFloat(String s, float defaultFloat) {
		Float i;
		try {
			i = Float.parseFloat(s.trim());
		} catch (Exception e) {
			i = defaultFloat;
		}
		return i;
	}
	
	/**
	 * Only a null s reaches the default: Boolean.parseBoolean returns false for any text other
	 * than "true" in any case, so parseBoolean("yes", true) gives false.
	 */
	public static boolean parseBoolean(String s, boolean defaultBoolean) {
		boolean b;
		try {
			b = Boolean.parseBoolean(s.trim());
		} catch (Exception e) {
			b = defaultBoolean;
		}
		return b;
	}
	
	/**
	 * Blank input becomes "", which fails to parse, so it returns null like any other parse error;
	 * each call builds its own SimpleDateFormat, so no formatter is shared between callers.
	 */
	public static Date parseDate(String s, String pattern) {
		Date d;
		try {
			s = FormatUtils.nonBlankOr(s, "");
			SimpleDateFormat sd = new SimpleDateFormat(pattern);
			d = sd.parse(s);
		} catch (Exception e) {
			d = null;
		}
		return d;
	}
	
	/**
	 * A null date, or one at epoch zero, returns defaultStr; a blank pattern falls back to
	 * yyyy-MM-dd and formats in Config.locale.
	 */
	public static String formatDate(Date d, String defaultStr, String pattern) {
		String ds = defaultStr;
		if (d != null && d.getTime() != 0) {
			pattern = FormatUtils.nonBlankOr(pattern, "yyyy-MM-dd");
			SimpleDateFormat sd = new SimpleDateFormat(pattern, Config.locale);
			ds = sd.format(d);
		}
		return ds;
	}
}
