/*
 * Static helpers for JSON checks and array reading, random ids, URL-to-file-name hashing, toasts,
 * version lookup, launcher shortcuts and dp conversion. jsonToStringList screens its text with
 * isValidJson first. showToast reads AdSdk.context, so AdSdk.init must have run before it is
 * called.
 */
package com.rallatro.smtadlibrary.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import com.rallatro.smtadlibrary.AdSdk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppUtils {

    /**
     * true for a JSON object or array, false for anything else, null included.
     */
    public static boolean isValidJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            // A bare value such as "5" parses here but is neither an object nor an array, so it
            // gives false.
            Object value = new JSONTokener(text).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The strings of a JSON array, or null when the text is no JSON array.
     */
    public static List<String> jsonToStringList(String text) {
        try {
            // An object such as {"a":1} passes isValidJson, so new JSONArray throws on it, and the
            // catch below turns that into null too.
            if (!isValidJson(text)) {
                return null;
            }
            JSONArray array = new JSONArray(text);
            List<String> list = new ArrayList<>();
            for (int i = 0, n = array.length(); i < n; i++) {
                // optString turns each element into text: [1,"a"] gives "1" and "a".
                list.add(array.optString(i));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    public static String newKey() {
        return generateId();
    }

    /**
     * One flat file name per URL: the hex MD5 of the URL, so distinct URLs give distinct names.
     */
    public static String toFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // Signum 1 reads the 16 digest bytes as a positive number, and %032x pads it with
            // zeros to 32 hex digits, so a digest whose first byte is zero keeps its full length.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line runs only when MD5 or UTF-8 is unavailable; the hash code is shorter, and
        // distinct URLs can share it.
        return String.valueOf(url.hashCode());
    }

    public static void showToast(String text) {
        Toast.makeText(AdSdk.context, text, Toast.LENGTH_SHORT).show();
    }

    public static String getVersionName(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
    }

    /**
     * Asks the launcher for a home-screen shortcut that opens the app's launcher activity.
     */
    public static void createShortcut(Context context, String name, int iconRes) {
        try {
            ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, context.getPackageName())
                    .setShortLabel(name)
                    .setIcon(IconCompat.createWithResource(context, iconRes))
                    .setIntent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()))
                    .build();
            // With a null callback, nothing reports back once the user accepts. Where the launcher
            // cannot pin shortcuts, requestPinShortcut returns false.
            ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static float dpToPx(Context context, float dp) {
        // Scales by screen density: 16 dp on a 3.0-density screen gives 48 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
