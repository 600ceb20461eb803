/*
 * Drives the screens against the portal sample, whose parent 9000000001 has Asha (5 A) in row 0
 * and Ravi (7 B) in row 1. It covers sign-in and refusal, choosing a student, the forward on
 * restart, home, logout, the profile photo and the account switch. startedBy takes the next intent
 * an activity started, so each call consumes one.
 */
package com.raldelin.vv_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends PortalTestBase {

    private static String startedBy(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void signInStoresTheAnswerAndListsTheStudents() throws Exception {
        Login_Activity login = signIn("9000000001", "asha123");

        ListView list = login.findViewById(R.id.student_list);
        assertEquals(2, list.getAdapter().getCount());
        // The adaptor's row is itself a TextView showing the student's name.
        assertEquals("Ravi", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        JSONObject stored = new JSONObject(SharedPrefManager.getInstance(login).getStudentList());
        // The saved text is the whole answer, data array included, not only the names shown.
        assertEquals("VV1001", stored.getJSONArray("data").getJSONObject(0).getString("user_name"));
    }

    @Test
    public void refusedSignInShowsAnErrorAndStoresNothing() throws Exception {
        // The portal answers 401 and Volley calls the error listener, so only a toast appears.
        Login_Activity login = signIn("9000000001", "wrong");

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sign in failed"));
        // Null means SharedPrefManager saved nothing, as onResponse never ran.
        assertNull(SharedPrefManager.getInstance(login).getStudentList());
        assertNull(((ListView) login.findViewById(R.id.student_list)).getAdapter());
    }

    @Test
    public void choosingAStudentStoresItAndOpensHome() throws Exception {
        Login_Activity login = chooseStudent(1);

        assertTrue(new SessionManager(login).isStudent());
        // These are Ravi's values from the sample, showing that the chosen row, not the first, was
        // stored.
        assertEquals("VV1002", SharedPrefManager.getInstance(login).getStudent_ID());
        assertEquals("9000000011", SharedPrefManager.getInstance(login).getMother_no());
        assertEquals(MainActivity.class.getName(), startedBy(login));
        // isFinishing is true once finish() has run, so Back can't return to this login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void homeShowsTheStudentAndOpensTheProfile() throws Exception {
        chooseStudent(0);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Asha", text(home, R.id.student_name));
        assertEquals("5", text(home, R.id.s_standard));
        assertEquals("A", text(home, R.id.s_section));
        home.findViewById(R.id.profile_btn).performClick();
        assertEquals(my_profile.class.getName(), startedBy(home));
    }

    @Test
    public void aChosenStudentSkipsTheLoginForm() throws Exception {
        chooseStudent(0);
        // Robolectric keeps preferences for the whole test, so this second Login_Activity reads
        // the flag set by the choice and forwards at once.
        Login_Activity restart = Robolectric.buildActivity(Login_Activity.class).setup().get();

        assertEquals(MainActivity.class.getName(), startedBy(restart));
        assertTrue(restart.isFinishing());
    }

    @Test
    public void logoutClearsTheStudentAndShowsTheLoginForm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The token is saved before the choice so that the logout below can be shown to keep it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("device-1");
        chooseStudent(0);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        home.findViewById(R.id.logout_btn).performClick();

        assertNull(SharedPrefManager.getInstance(context).getStudentName());
        assertEquals("device-1", SharedPrefManager.getInstance(context).getDeviceToken());
        assertTrue(SharedPrefManager.getInstance(context).getStudentList().contains("Ravi"));
        assertEquals(Login_Activity.class.getName(), startedBy(home));
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        // isShown holds only for a laid-out form, so this new login screen did not forward again.
        assertTrue(login.findViewById(R.id.sign_in).isShown());
    }

    /** The sample photo is orange; the placeholder is grey. */
    private static boolean showsThePhoto(ImageView photo) {
        // Reads one pixel as ARGB; the NATIVE graphics mode on the test that uses it makes the
        // bitmap hold real pixels.
        return ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(10, 10) == 0xFFE67E22;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileShowsTheDetailsThePhotoAndEveryStudent() throws Exception {
        chooseStudent(0);
        my_profile profile = Robolectric.buildActivity(my_profile.class).setup().get();
        ImageView photo = profile.findViewById(R.id.student_image);
        // Picasso loads the photo off the main thread and hands it over through the looper, which
        // idleUntil runs.
        idleUntil(() -> showsThePhoto(photo));

        assertEquals("Asha", text(profile, R.id.student_name));
        assertEquals("Ramesh Kumar", text(profile, R.id.father_name));
        assertEquals("12 Lake Road", text(profile, R.id.address));
        assertTrue(showsThePhoto(photo));
        Spinner spinner = profile.findViewById(R.id.switch_account);
        // A first "Switch Account" entry is followed by one entry per student, so Ravi of row 1
        // sits at position 2.
        assertEquals(3, spinner.getCount());
        assertEquals("Switch Account", spinner.getItemAtPosition(0));
        assertEquals("Ravi", spinner.getItemAtPosition(2));
    }

    @Test
    public void switchingStudentStoresItAndReopensHome() throws Exception {
        chooseStudent(0);
        my_profile profile = Robolectric.buildActivity(my_profile.class).setup().get();

        ((Spinner) profile.findViewById(R.id.switch_account)).setSelection(2);
        idleUntil(profile::isFinishing);

        assertEquals("Ravi", SharedPrefManager.getInstance(profile).getStudentName());
        assertEquals("7", SharedPrefManager.getInstance(profile).getStandard());
        assertEquals(MainActivity.class.getName(), startedBy(profile));
    }
}
