/*
 * Static helpers keep single values in one private preferences file. Each call opens that file
 * from the given context, so any context of the app sees the same values. A value must be read
 * with the type it was written with, because SharedPreferences throws ClassCastException on a
 * mismatch. Reads return the given default when a key is absent, including after removeKey.
 */
package com.tortario.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store: one private preferences file, with the keys the screens share.
 */
public class PreferenceHandler {

    /**
     * Renaming this points every read and write at a different, empty file, and values saved under
     * the old name are no longer found.
     */
    private static final String PREFERENCES = "APP_PREFERENCES";

    public static final String UID = "UID";
    public static final String USER_TYPE = "USER_TYPE";
    public static final String CUSTOMER_ID = "CUSTOMER_ID";
    public static final String DEVICE_TOKEN = "DEVICE_TOKEN";
    public static final String SALES_REP_CUSTOMER_ID = "SALES_REP_CUSTOMER_ID";
    public static final String KEY_FEATURE = "KEY_FEATURE";
    public static final String KEY_CUSTOMER_FAETURE = "KEY_CUSTOMER_FAETURE";
    public static final String KEY_Parent_CUSTOMER_ID = "KEY_Parent_CUSTOMER_ID";
    public static final String KEY_SAVE_CURRENT_TIME = "KEY_SAVE_CURRENT_TIME";
    public static final String KEY_DELIVERY_DATE = "KEY_DELIVERY_DATE";
    public static final String KEY_REP_DELIVERY_DATE = "KEY_REP_DELIVERY_DATE";
    public static final String KEY_REP_DELIVERY_DAY = "KEY_REP_DELIVERY_DAY";
    /**
     * The constant's name and its stored key differ: values live under KEY_DEFAULT_RUN_NUMBER, so
     * changing the string loses what was saved.
     */
    public static final String KEY_RUN_NUMBER = "KEY_DEFAULT_RUN_NUMBER";
    public static final String KEY_PACKING_SEQ = "KEY_PACKING_SEQ";
    public static final String KEY_EXTERNAL_DOC = "KEY_EXTERNAL_DOC";
    public static final String KEY_ADDRESSS = "KEY_ADDRESSS";
    public static final String KEY_ADD_ORDER_COMMENT = "KEY_ADD_ORDER_COMMENT";
    public static final String Existing_Cart = "Existing_Cart";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String readString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static int readInteger(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }

    public static long readLong(Context context, String key, long defValue) {
        return preferences(context).getLong(key, defValue);
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    /**
     * Every write uses apply(), so the new value is seen by reads in this process at once but
     * reaches disk later, in the background.
     */
    public static void writeString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void writeInteger(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void writeLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static void removeKey(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
