package com.sdk.tysdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them.
 */
public class DateUtils {
    /** Parses "yyyy-MM-dd HH:mm:ss"; null when the text is empty or not such a date. */
    public static Date parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            // Each call makes a new format because SimpleDateFormat is not thread-safe. parse also
            // accepts trailing text after a valid date.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
