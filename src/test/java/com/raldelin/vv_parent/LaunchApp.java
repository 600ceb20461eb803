/*
 * Each activity is built and taken through setup, and the main looper is drained. The intent that
 * activity started becomes the next one to build, until an activity starts nothing. The portal is
 * stopped in finally even when a step throws.
 */
package com.raldelin.vv_parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import portal.PortalServer;

/**
 * Starts the app as its host would (README: the start command; not part of the test run): the
 * portal stand-in with its sample data, then the manifest's launcher activity and each activity
 * it starts in turn. Saves the last screen to target/screen.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; the data path is relative to the working
        // directory.
        PortalServer portal = new PortalServer(Paths.get("stubs/portal/data/portal.json"), 0);
        // Set before any activity is built, so requests made during setup already see it.
        System.setProperty("vv_parent.api", portal.api());
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = null;
            while (intent != null) {
                System.out.println("started: " + intent.getComponent().getClassName());
                activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                // Null when the activity started nothing, which ends the loop; SplashScreen, for
                // example, yields Login_Activity's intent, as SplashScreenTest checks.
                intent = shadowOf(activity).getNextStartedActivity();
            }

            View screen = activity.getWindow().getDecorView();
            // The decor view has its laid-out size here; the class's NATIVE graphics mode makes
            // Robolectric draw with real rendering.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new android.graphics.Canvas(bitmap));
            // The target folder must already exist, or the stream throws.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + activity.getTitle() + " (target/screen.png)");
            printTexts(screen);
        } finally {
            portal.stop();
        }
    }

    /**
     * Walks the view tree depth first and skips views that aren't visible along with their
     * children; a text field left empty prints its hint in brackets.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
