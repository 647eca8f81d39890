/*
 * Reads the external IP that login saved and keeps the ad query params, both in LoginActivity's
 * prefs file; a missing value reads as an empty string.
 */
package com.evritra.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session's external IP and ad params for the streams, kept in the app's prefs.
 */
public class SaveSession {

    public static final String StreamParamsKey = "streamParams";

    private SharedPreferences sharedpreferences;

    public SaveSession(Context context) {
        sharedpreferences = context.getSharedPreferences(LoginActivity.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    public String getExternalIP() {
        return sharedpreferences.getString(LoginActivity.IPKey, "");
    }

    public void saveStreamParams(String params) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(StreamParamsKey, params);
        // commit writes synchronously, so getParams right after returns the new params.
        editor.commit();
    }

    public String getParams() {
        return sharedpreferences.getString(StreamParamsKey, "");
    }
}
