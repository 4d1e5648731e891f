/*
 * Stores the signed-in User as one Gson JSON string under a single key of a private preferences
 * file, opened through the App instance, and rebuilds the User on every read. saveUser replaces
 * the whole record, logout removes the key, and isVip reads the flag from a freshly read user.
 */
package com.brivanex.office.software.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivanex.office.software.App;
import com.brivanex.office.software.loginAndVip.model.User;
import com.google.gson.Gson;

/**
 * The signed-in user, kept as JSON in SharedPreferences so it survives restarts. Every read goes to
 * the preferences, so there is no second copy to fall out of step.
 */
public class UserManager {
    private static final String PREFS_NAME = "user";
    private static final String KEY_USER = "curUser";

    private static final UserManager instance = new UserManager();

    private final Gson gson = new Gson();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nobody is signed in. Each call gives a new copy; saveUser stores changes.
     */
    public User getCurUser() {
        String json = prefs().getString(KEY_USER, null);
        return json == null ? null : gson.fromJson(json, User.class);
    }

    public void saveUser(User user) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getCurUser right after this already sees the new user.
        prefs().edit().putString(KEY_USER, gson.toJson(user)).apply();
    }

    public void logout() {
        prefs().edit().remove(KEY_USER).apply();
    }

    public boolean isVip() {
        User user = getCurUser();
        // A signed-out user is not VIP, and any flag value other than 1 counts as not VIP.
        return user != null && user.getIsVip() == 1;
    }
}
