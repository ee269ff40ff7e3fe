/*
 * Reads and writes two boolean flags, terms accepted and rated, in one private SharedPreferences
 * file. Each call fetches the preferences again from the Context it is given.
 */
package com.ixneno.resumemaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in SharedPreferences.
 */
public class AppPref {

    private static final String PREF_NAME = "AppPref";
    private static final String IS_TERMS_ACCEPT = "IsTermsAccept";
    private static final String IS_RATE_US = "IsRateUS";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean IsTermsAccept(Context context) {
        // False until setIsTermsAccept stores a value, so a fresh install reads as not accepted.
        return getPreferences(context).getBoolean(IS_TERMS_ACCEPT, false);
    }

    public static void setIsTermsAccept(Context context, boolean value) {
        // apply writes to disk in the background, but a read made right after already sees the new
        // value.
        getPreferences(context).edit().putBoolean(IS_TERMS_ACCEPT, value).apply();
    }

    public static boolean IsRateUS(Context context) {
        return getPreferences(context).getBoolean(IS_RATE_US, false);
    }

    public static void setIsRateUS(Context context, boolean value) {
        getPreferences(context).edit().putBoolean(IS_RATE_US, value).apply();
    }
}
