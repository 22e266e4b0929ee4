/*
 * Saves the camera login as Gson JSON under one key of the "roadlens" preferences file, the same
 * file SPManager uses. getUser parses that JSON back on each call, and deleteUser removes the key.
 */
package com.tordalia.roadlens.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tordalia.roadlens.entity.CareyesUser;

/**
 * Keeps the dash camera login (its token) until the user disconnects.
 */
public final class UserManager {

    private static final String PREFS = "roadlens";
    private static final String KEY_USER = "careyesUser";

    private UserManager() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Null when nobody is logged in to the camera.
     */
    public static CareyesUser getUser(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        // A fresh CareyesUser is built on every call; fields missing from the stored JSON keep
        // their defaults.
        return json == null ? null : new Gson().fromJson(json, CareyesUser.class);
    }

    public static void setUser(Context context, CareyesUser user) {
        // Gson writes a null user as "null", which getUser then parses back to null.
        prefs(context).edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    public static void deleteUser(Context context) {
        prefs(context).edit().remove(KEY_USER).apply();
    }
}
