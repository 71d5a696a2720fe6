package com.tortario.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.tortario.android.interfaces.OnAlertDialogFragmentListener;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: cached server objects, device checks, text checks and dialogs.
 */
public class Utilities {

    // At least one letter, one digit and one character that is neither.
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d)(?=.*[^A-Za-z\\d]).+$");

    private static Utilities instance;
    private Context context;
    private final Gson gson = new Gson();

    public static Utilities getInstance(Context context) {
        if (instance == null) {
            instance = new Utilities();
        }
        instance.context = context;
        return instance;
    }

    /**
     * Stores the object as JSON with its class name, so it can be read back without naming the
     * class.
     */
    public void writeObjectOnSharedPreference(String preferenceName, Object object, String key) {
        context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).edit()
                .putString(key, object.getClass().getName() + "\n" + gson.toJson(object)).apply();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public Object readObjectFromSharedPreference(String preferenceName, String key) {
        String value = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE).getString(key, null);
        if (value == null) {
            return null;
        }
        int split = value.indexOf('\n');
        try {
            return gson.fromJson(value.substring(split + 1), Class.forName(value.substring(0, split)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void showDoubleOptionCustomAlertDialog(String title, String message, final OnAlertDialogFragmentListener listener, final int requestCode) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositiveButtonClick(requestCode);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegativeButtonClick(requestCode);
                    }
                })
                .show();
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean passwordValidation(String password) {
        return PASSWORD_PATTERN.matcher(password).matches();
    }

    /**
     * A price with two decimals, e.g. 3.2 as "3.20".
     */
    public static String round(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * The value rounded to two decimals, e.g. 2.456 to 2.46.
     */
    public static float roundTwoFloat(float value) {
        return Math.round(value * 100) / 100f;
    }

    /**
     * Shows or hides the soft keyboard of the activity last given to getInstance, for its focused
     * view.
     */
    public static void showHideKeyboard(boolean show) {
        Activity activity = (Activity) instance.context;
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        if (show) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String toTitleCase(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        boolean nextUpper = true;
        for (char c : text.toLowerCase().toCharArray()) {
            builder.append(nextUpper ? Character.toUpperCase(c) : c);
            nextUpper = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /**
     * A number given as text, with thousands separators and two decimals: "1234.5" gives
     * "1,234.50".
     */
    public static String getFormatedNumber(String number) {
        return String.format(Locale.US, "%,.2f", Double.parseDouble(number));
    }
}
