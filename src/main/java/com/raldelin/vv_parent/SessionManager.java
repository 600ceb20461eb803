/*
 * Keeps one boolean in its own private preferences file, apart from SharedPrefManager's data. It
 * reads false until setStudent(true) has run, and apply() makes a new value readable at once while
 * writing it to disk later.
 */
package com.raldelin.vv_parent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether a student has been chosen, so that Login_Activity can go straight to
 * MainActivity on the next start.
 */
public class SessionManager {
    private static final String SHARED_PREF_NAME = "VV_PARENT_SESSION";
    private static final String IS_STUDENT = "is_student";

    private SharedPreferences sharedPreferences;

    public SessionManager(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    void setStudent(boolean chosen) {
        sharedPreferences.edit().putBoolean(IS_STUDENT, chosen).apply();
    }

    boolean isStudent() {
        return sharedPreferences.getBoolean(IS_STUDENT, false);
    }
}
