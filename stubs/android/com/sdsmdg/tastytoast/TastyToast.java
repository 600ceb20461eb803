/*
 * Stand-in for the TastyToast library, which no package registry serves: makeText shows an
 * ordinary Toast with the text and returns it; the type only names the kind of message.
 */
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {

    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static final int ERROR = 1;
    public static final int INFO = 2;

    /**
     * Ignores type, unlike TastyToast, which styles each toast by it.
     */
    public static Toast makeText(Context context, String msg, int length, int type) {
        Toast toast = Toast.makeText(context, msg, length);
        toast.show();
        return toast;
    }
}
