/*
 * Checks that MyFirebaseMessagingService reads a JSON payload from a message's data key. For
 * homework, attendance, diary and my_message, it must store the student of the payload's standard
 * and section, taken from the saved sign-in answer, then post a small notification that opens the
 * matching screen. A notice needs no saved answer. Other kinds, or a message without the data key,
 * post nothing.
 */
package com.raldelin.vv_parent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends PortalTestBase {

    /**
     * Robolectric gives every test a new application, so these fields and the notification shadow
     * start empty for each test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Delivers a data payload as the push service would. */
    private static void push(String activity, String standard, String section) throws Exception {
        // With an empty image, the test expects the small notification, read by its id below.
        JSONObject data = new JSONObject().put("title", "New " + activity).put("message", "For class " + standard + section)
                .put("image", "").put("activity", activity).put("standard", standard).put("section", section);
        Bundle bundle = new Bundle();
        bundle.putString("data", data.toString());
        // The service is created and called on the test thread, and the checks follow with no
        // waiting.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    private String opens(Notification notification) {
        // The content intent is a PendingIntent; its shadow keeps the Intent it was made from.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void pushesStoreTheStudentOfTheClassAndOpenTheirScreen() throws Exception {
        // Signing in saves the answer from which the push handler picks the student by class.
        signIn("9000000001", "asha123");
        // Columns are kind, standard, section, the student expected after the push and the screen
        // it opens. The classes alternate, 7 B then 5 A, so each row shows that the stored student
        // was replaced, Ravi then Asha.
        String[][] pushes = {{"homework", "7", "B", "Ravi", Homework.class.getName()},
                {"attendance", "5", "A", "Asha", AttendanceList.class.getName()},
                {"diary", "7", "B", "Ravi", Diary_note.class.getName()},
                {"my_message", "5", "A", "Asha", My_messages.class.getName()}};
        for (String[] p : pushes) {
            push(p[0], p[1], p[2]);

            // Every push reuses this id, so the lookup returns the newest notification.
            Notification notification = notifications.getNotification(MyNotificationManager.ID_SMALL_NOTIFICATION);
            assertEquals(p[3], SharedPrefManager.getInstance(context).getStudentName());
            assertEquals("New " + p[0], shadowOf(notification).getContentTitle());
            assertEquals("For class " + p[1] + p[2], shadowOf(notification).getContentText());
            assertEquals(p[4], opens(notification));
        }
        // From API 26 the sound is the channel's, and it plays only from default importance up.
        NotificationChannel channel = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(MyNotificationManager.NOTIF_CHANNEL_ID);
        // The sound URI holds the raw resource's numeric id, not its name.
        assertEquals("android.resource://com.raldelin.vv_parent/" + R.raw.notification, channel.getSound().toString());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
    }

    @Test
    public void noticeNeedsNoStudentList() throws Exception {
        // No sign-in happens, so there is no saved answer to search.
        push("notice", "5", "A");

        assertEquals(Notice.class.getName(), opens(notifications.getNotification(MyNotificationManager.ID_SMALL_NOTIFICATION)));
    }

    @Test
    public void otherPushesPostNothing() throws Exception {
        signIn("9000000001", "asha123");
        push("sports", "5", "A");
        Bundle noData = new Bundle();
        noData.putString("title", "no data key");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(noData));

        // Zero means neither the unknown kind nor the message lacking a data key posted a
        // notification.
        assertEquals(0, notifications.size());
    }

    @Test
    public void smallAndBigNotifications() {
        MyNotificationManager manager = new MyNotificationManager(context);
        manager.showSmallNotification("Fee", "Due on Monday", new Intent(context, Notice.class));
        // No wait follows, so the checks expect the picture to be fetched from the portal before
        // showBigNotification returns.
        manager.showBigNotification("Sports day", "<b>Photos</b>", portal.base() + "/files/asha.png", new Intent(context, Notice.class));

        Notification small = notifications.getNotification(MyNotificationManager.ID_SMALL_NOTIFICATION);
        assertEquals("Due on Monday", shadowOf(small).getContentText());
        assertEquals(R.drawable.smalllogo, small.getSmallIcon().getResId());
        Notification big = notifications.getNotification(MyNotificationManager.ID_BIG_NOTIFICATION);
        assertEquals("Sports day", shadowOf(big).getContentTitle());
        assertEquals(64, ((Bitmap) big.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
    }

    @Test
    public void aNewTokenIsSavedForTheNextSignIn() {
        // Calls the callback directly, as the push service does when it issues a new token.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-42");

        assertEquals("token-42", SharedPrefManager.getInstance(context).getDeviceToken());
    }
}
