/*
 * Holds the app-wide locale and base URLs as mutable static fields read by other utilities.
 */
package cn.valritra.dt.util;

import java.util.Locale;

public class Config {
    public static Locale locale = Locale.CHINA;
    /**
     * Prefix for every API URL that ApiHttpClient.buildUrl builds.
     */
    public static String apiUrl = "http://api.shopmate.example";
    public static String webUrl = "http://www.rebatehub.example";
}
