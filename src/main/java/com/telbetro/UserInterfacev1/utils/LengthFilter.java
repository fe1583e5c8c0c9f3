/*
 * InputFilter that caps text by a weighted length: any character at or above 0x80 counts two and
 * ASCII counts one. Typed or pasted input is trimmed to fit.
 */
package com.telbetro.UserInterfacev1.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 过滤多余字数
 */
public class LengthFilter implements InputFilter {
    private final int mMax;

    public LengthFilter(int max) {
        mMax = max;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String dString = dest.toString();
        // num is the weight still free: with max 10 and existing text 'ab' plus one CJK character
        // (1+1+2), 6 is left, and a full field rejects all input.
        int num = mMax - calculateLength(dString);
        if (num <= 0) {
            return "";
        }
        try {
            // Characters are dropped from the end of the insertion until what remains fits.
            while (num < (calculateLength(source.subSequence(0, end).toString()))) {
                end--;
            }
            return source.subSequence(start, end);
        } catch (Exception e) {
            return "";
        }
    }

    private int calculateLength(String s) {
        char[] chars = s.toCharArray();
        int num = 0, len;
        for (char ch : chars) {
            len = ((ch >= 0x2E80 && ch <= 0xFE4F) || ((ch >= 0xA13F && ch <= 0xAA40)) || ch >= 0x80) ? 2 : 1;
            num += len;
        }
        return num;
    }
}
