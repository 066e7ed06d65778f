package cn.valritra.zhmm.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

public class JsonUtil {
    private static final Gson gson = new Gson();

    /** Unparsable text gives null. */
    public static <T> T fromJson(String json, Class<T> c) {
        try {
            return gson.fromJson(json, c);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A JSON array into a list; a parse error is thrown unchecked (JsonSyntaxException). */
    public static <T> ArrayList<T> parseList(String json, Class<T[]> c) {
        ArrayList<T> list = new ArrayList<T>();
        T[] array = gson.fromJson(json, c);
        if (array != null) {
            Collections.addAll(list, array);
        }
        return list;
    }
}
