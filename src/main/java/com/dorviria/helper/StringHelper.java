/*
 * Stateless static helpers; the date and number methods build a new formatter on each call, so
 * nothing is shared between callers or threads.
 */
package com.dorviria.helper;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Static string helpers: empty checks, number and date formatting, ids.
 */
public class StringHelper {

    private static final String TAG = StringHelper.class.getSimpleName();

    /**
     * True for null or "".
     */
    public static boolean isNullOrEmpty(String value) {
        // A string of spaces is not empty.
        return value == null || value.length() == 0;
    }

    /**
     * Groups thousands with ".", e.g. 1500 gives "1.500"; callers put "Rp. " in front.
     */
    public static String formattingNumber(int number) {
        // Other symbols come from the default locale; "#,##0" groups by three and shows no
        // decimals, so 1234567 gives "1.234.567" and -1500 gives "-1.500".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        DecimalFormat format = new DecimalFormat("#,##0", symbols);
        return format.format(number);
    }

    /**
     * A new click id on every call.
     */
    public static String generateClickID(Context context) {
        // A random UUID with its hyphens removed, 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Parses value with the pattern; null when it cannot be parsed.
     */
    public static Date stringToDate(String value, String pattern) {
        if (value == null) {
            return null;
        }
        try {
            // The formatter uses the default locale; a bad pattern throws IllegalArgumentException
            // from the constructor, since only ParseException turns into null.
            return new SimpleDateFormat(pattern).parse(value);
        } catch (ParseException e) {
            Log.e(TAG, "error parsing date: " + value + " with pattern: " + pattern);
            return null;
        }
    }

    /**
     * Formats the date with the pattern; a null date gives "".
     */
    public static String dateToString(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * The device's ANDROID_ID, the same value the register request sends as device_id.
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isEmailValid(String email) {
        // Null gives false; matches requires the whole string to fit the platform's email pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
