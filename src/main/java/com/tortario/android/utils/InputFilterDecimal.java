package com.tortario.android.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets a field hold a number with at most digitsBefore digits before the point and digitsAfter
 * after it, e.g. (5, 2) takes 12345.67 but not 123456 or 1.234.
 */
public class InputFilterDecimal implements InputFilter {

    private final Pattern pattern;

    public InputFilterDecimal(int digitsBefore, int digitsAfter) {
        pattern = Pattern.compile("\\d{0," + digitsBefore + "}(\\.\\d{0," + digitsAfter + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        // Returning "" drops the typed text; null keeps it.
        return pattern.matcher(result).matches() ? null : "";
    }
}
