/*
 * Highlights a keyword for display by lowercasing text and key alike and laying a colour span over
 * each match.
 */
package com.telbetro.UserInterfacev1.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/** Colours every occurrence of a search key inside a text (case-insensitive). */
public class KeyWordUtil {

    public static CharSequence matcherSearchTitle(int color, String text, String keyword) {
        // Null text gives an empty string; an empty or null key gives the text without any span.
        if (text == null) return "";
        SpannableString s = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) return s;
        String lower = text.toLowerCase(Locale.ROOT), key = keyword.toLowerCase(Locale.ROOT);
        // The search resumes after each match, so matches never overlap: key "aa" in "aaaa"
        // colours 0–2 and 2–4.
        for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
            s.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
