/*
 * Stand-in for the SpotsDialog library, whose Builder no package registry serves: the Builder
 * makes a plain AlertDialog with a loading message, in the theme it is given.
 */
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class SpotsDialog {

    public static class Builder {
        private Context context;
        private int theme;
        private boolean cancelable = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * A plain message dialog, unlike SpotsDialog, which animates a row of spots.
         */
        public AlertDialog build() {
            return new AlertDialog.Builder(context, theme)
                    .setMessage("Loading...")
                    .setCancelable(cancelable)
                    .create();
        }
    }
}
