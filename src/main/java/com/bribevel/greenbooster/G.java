/*
 * Application subclass that fills static fields at process start: the app context, the default
 * preferences and a typeface from assets. Other classes read these fields directly, so they are
 * only usable after onCreate. It also holds shared scan state (virusApps, killShown) and static
 * helpers for premium status, a device hash, Persian digits and opening links.
 */
package com.bribevel.greenbooster;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class G extends Application {

    public static Context context;
    public static SharedPreferences prefs;
    public static Typeface font;
    public static ArrayList<AppEntry> virusApps = new ArrayList<>();
    public static boolean killShown = false;
    public static Integer premiumState = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        font = Typeface.createFromAsset(getAssets(), "fonts/iranfa.ttf");
    }

    // 1 once the user has the golden version (KeyPass and Main store it as "vije")
    public static Integer getPremiumState() {
        return prefs.getInt("vije", 0);
    }

    public static String getUserHash() {
        // Hashes ANDROID_ID with MD5 and prints the result as 32 lowercase hex digits. %032x
        // restores leading zeros that BigInteger drops. String.valueOf turns a null id into the
        // text "null" instead of throwing.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // Latin digits as Persian digits
    public static String formatText(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Each ASCII digit is shifted by its offset from '0' into the Persian digit block, so
            // '7' becomes '۷'. Every other character passes through unchanged.
            sb.append(c >= '0' && c <= '9' ? (char) ('۰' + c - '0') : c);
        }
        return sb.toString();
    }

    public static void openUrl(String url, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
