/*
 * Stores the user's name, id, premium flag, premium expiry text and payment-pending deadline in
 * one private SharedPreferences file. Each static getter and setter opens that file through
 * getPrefs. Writes use apply, so they reach disk asynchronously while the in-memory values change
 * at once. isPremium decides from the expiry string, not from the stored flag, and rewrites the
 * flag to match. It also clears the expiry once the expiry has passed or fails to parse.
 */
package com.zenrozo.vidiox;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserSession {

    private static final String PREF = "user_session";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_USERID = "userid";
    private static final String KEY_PREMIUM = "is_premium";
    private static final String KEY_PREMIUM_EXPIRES = "premium_expires";
    private static final String KEY_PENDING_UNTIL = "pending_until";

    private static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    // ================================
    // STATUS PREMIUM + AUTO EXPIRE
    // ================================
    public static void setPremium(Context ctx, boolean v) {
        // isPremium never reads this flag. When no expiry is saved, isPremium returns false and
        // leaves the flag as it is.
        getPrefs(ctx).edit().putBoolean(KEY_PREMIUM, v).apply();
    }

    public static boolean isPremium(Context ctx) {

        SharedPreferences prefs = getPrefs(ctx);

        String expires = prefs.getString(KEY_PREMIUM_EXPIRES, "");
        // The literal text "null" is treated as empty too, in any letter case.
        if (expires == null || expires.isEmpty() || "null".equalsIgnoreCase(expires)) {
            return false;
        }

        // The stored text must match the "yyyy-MM-dd HH:mm:ss" pattern and is read in the device's
        // default time zone. Because SimpleDateFormat is lenient by default, out-of-range fields
        // roll over instead of failing.
        SimpleDateFormat sdf =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        Date expDate;
        try {
            expDate = sdf.parse(expires);
        } catch (ParseException e) {
            expDate = null; // tidak terbaca -> dianggap habis & dibersihkan
        }

        // The comparison is strict, so a current time equal to the expiry already counts as
        // expired.
        boolean active =
                expDate != null && System.currentTimeMillis() < expDate.getTime();

        // SIMPAN KEMBALI NILAI HASIL CEK
        SharedPreferences.Editor editor = prefs.edit();
        if (active) {
            editor.putBoolean(KEY_PREMIUM, true);
        } else {
            editor.putBoolean(KEY_PREMIUM, false);
            // Once the expiry is cleared, later calls return false at the early exit without
            // parsing.
            editor.putString(KEY_PREMIUM_EXPIRES, "");
        }
        editor.apply();

        return active;
    }


    // ================================
    // TANGGAL EXPIRE PREMIUM
    // ================================
    public static void setPremiumExpires(Context ctx, String date) {
        getPrefs(ctx).edit().putString(KEY_PREMIUM_EXPIRES, date).apply();
    }

    public static String getPremiumExpires(Context ctx) {
        return getPrefs(ctx).getString(KEY_PREMIUM_EXPIRES, "");
    }

    // ================================
    // USERNAME
    // ================================
    public static void setUserName(Context ctx, String u) {
        getPrefs(ctx).edit().putString(KEY_USERNAME, u).apply();
    }

    public static String getUserName(Context ctx) {
        return getPrefs(ctx).getString(KEY_USERNAME, "");
    }

    // ================================
    // USER ID
    // ================================
    public static void setUserId(Context ctx, String id) {
        getPrefs(ctx).edit().putString(KEY_USERID, id).apply();
    }

    public static String getUserId(Context ctx) {
        return getPrefs(ctx).getString(KEY_USERID, "");
    }

    // ================================
    // PENDING LOCK SYSTEM
    // ================================

    /**
     * Simpan waktu lock (timestamp dalam milidetik)
     */
    public static void setPendingUntil(Context ctx, long timestamp) {
        getPrefs(ctx).edit().putLong(KEY_PENDING_UNTIL, timestamp).apply();
    }

    /**
     * Ambil waktu lock, jika tidak ada return 0
     */
    public static long getPendingUntil(Context ctx) {
        // A missing lock returns 0, which is earlier than any real currentTimeMillis, so
        // checkPendingLock treats it as expired.
        return getPrefs(ctx).getLong(KEY_PENDING_UNTIL, 0L);
    }

    /**
     * Hapus lock pending
     */
    public static void clearPending(Context ctx) {
        // The key is removed rather than set to 0, and the getter still returns 0 afterwards.
        getPrefs(ctx).edit().remove(KEY_PENDING_UNTIL).apply();
    }
}
