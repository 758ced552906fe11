package app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

import logging.Logger;

/**
 * JSON helpers over Gson: the app's request and response bodies and the values it keeps in preferences.
 * Also the small helpers callers reach under this name: opening links, views, network and location
 * state. Kept free of the app's other classes, so the models that use it build on their own.
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";

    public static String toJson(Object src) {
        // A fresh Gson with default settings on every call.
        return toJson(new Gson(), src);
    }

    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }

    /** A JSONObject is written as its own text (Gson would write its internal fields). */
    public static String toJson(JSONObject json) {
        return json.toString();
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson(new Gson(), json, classOfT);
    }

    /** Returns null when the text is not JSON of that shape. */
    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) {
        try {
            // Null or empty text gives null without an exception. Malformed text raises
            // JsonSyntaxException, a JsonParseException, and also returns null.
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public static <T> T fromJson(Context context, String json, Class<T> classOfT) {
        return fromJson(json, classOfT);
    }

    /**
     * The parseJson overloads give the same result as fromJson, including null for text that
     * doesn't parse.
     */
    public static <T> T parseJson(Context context, String json, Class<T> classOfT) {
        return fromJson(context, json, classOfT);
    }

    public static <T> T parseJson(String json, Class<T> classOfT) {
        return fromJson(json, classOfT);
    }

    /**
     * False for a null array. Null elements are skipped, so a null value never matches.
     */
    public static boolean contains(String[] values, String value) {
        if (values == null) {
            return false;
        }
        for (String v : values) {
            if (v != null && v.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the link in whatever app handles it (the browser for web links). */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context requires NEW_TASK, else Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Throws ActivityNotFoundException when no app handles the link.
        context.startActivity(intent);
    }

    /** Opens the link in a Custom Tab of a browser that offers one, else as openUrl does. */
    public static void openUrlInBrowser(Context context, String url) {
        ActivityInfo browser = BrowserResolver.findBrowser(context);
        if (browser == null) {
            openUrl(context, url);
            return;
        }
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        // Pinning the package makes the tab open in the browser found above, not the default
        // handler.
        customTabsIntent.intent.setPackage(browser.packageName);
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }

    public static String getPlayStoreUri(String packageName) {
        return "market://details?id=" + packageName;
    }

    /** Opens the dialer for a "tel:" URI. */
    public static void launchIntent(Context context, String uri) {
        // DIAL only fills in the number and the user places the call, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Drops the drawables of a view tree that is going away, so its bitmaps can be freed. */
    public static void clearView(View view) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            // Detaching the callback drops the drawable's reference back to the view.
            background.setCallback(null);
            view.setBackground(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        // Recurses through every child, so the whole subtree is cleared.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearView(group.getChildAt(i));
            }
        }
    }

    /** True when the text field's content is taller than the field, so it can scroll. */
    public static boolean canScrollVertically(EditText editText) {
        // 1 checks downward, -1 upward; either means the text overflows the field.
        return editText.canScrollVertically(1) || editText.canScrollVertically(-1);
    }

    /** 0 when no network is connected, else 1. */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return 0;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is present but not connected counts as 0.
        return info != null && info.isConnected() ? 1 : 0;
    }

    /** True when GPS or network location is switched on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
