/*
 * Before each test, starts a PortalServer on a free port, points the vv_parent.api property at it
 * and clears SharedPrefManager's static instance, so no test reuses the previous one's instance.
 * After each test, stops the server. The helpers drive the real login screen, so tests reach later
 * screens as a user would.
 */
package com.raldelin.vv_parent;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import portal.PortalServer;

/** Runs each test against the portal stand-in and its sample data, with a fresh SharedPrefManager. */
public abstract class PortalTestBase {

    protected PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        portal = new PortalServer(Paths.get("stubs/portal/data/portal.json"), 0);
        System.setProperty("vv_parent.api", portal.api());
        // The field is found by name, so renaming mInstance in SharedPrefManager breaks every test
        // here.
        ReflectionHelpers.setStaticField(SharedPrefManager.class, "mInstance", null);
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /**
     * Runs the main looper, and the clock that Picasso's delayed batches wait on, until the condition
     * holds: the answers of Volley and Picasso land there.
     */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 200 rounds of 25 ms, about five seconds. The real sleep lets Volley's
        // network thread answer, and idleFor advances the looper's clock and runs what became due.
        // The method returns quietly when time runs out.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    /** Signs in on the login screen and waits for the answer. */
    protected static Login_Activity signIn(String mobile, String password) throws InterruptedException {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
        final ListView list = login.findViewById(R.id.student_list);
        // Success sets an adapter and a refused sign-in shows a toast, so either one ends the
        // wait.
        idleUntil(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
        return login;
    }

    /** Signs in as the parent of Asha (5 A, row 0) and Ravi (7 B, row 1) and taps the given row. */
    protected static Login_Activity chooseStudent(int row) throws InterruptedException {
        Login_Activity login = signIn("9000000001", "asha123");
        ListView list = login.findViewById(R.id.student_list);
        // Tapping a freshly built row runs the adaptor's click handling, which stores the student
        // and starts MainActivity, as SignInTest checks.
        list.getAdapter().getView(row, null, list).performClick();
        return login;
    }
}
