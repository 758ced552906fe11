package app.auth;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import logging.Logger;

/**
 * JSON helpers over Gson: the app's request and response bodies and the values it keeps in preferences.
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";

    public static String toJson(Object src) {
        return toJson(new Gson(), src);
    }

    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson(new Gson(), json, classOfT);
    }

    /** Returns null when the text is not JSON of that shape. */
    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public static <T> T fromJson(Context context, String json, Class<T> classOfT) {
        return fromJson(json, classOfT);
    }

    public static <T> T parseJson(Context context, String json, Class<T> classOfT) {
        return fromJson(context, json, classOfT);
    }
}
