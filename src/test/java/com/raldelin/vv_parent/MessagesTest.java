/*
 * Checks My_messages against the portal sample. The student in row 0 gets two messages, the second
 * with a file. The student in row 1 gets none, so the portal answers 404 and the screen shows
 * no_found instead of a list.
 */
package com.raldelin.vv_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends PortalTestBase {

    /**
     * Signs in, picks the row and opens the screen, then waits until either a list adapter or the
     * no_found view appears, which covers both answers.
     */
    private My_messages openMessages(int studentRow) throws Exception {
        chooseStudent(studentRow);
        My_messages messages = Robolectric.buildActivity(My_messages.class).setup().get();
        ListView list = messages.findViewById(R.id.d_list);
        // If neither shows within idleUntil's limit, the helper returns anyway and the asserts
        // that follow fail.
        idleUntil(() -> list.getAdapter() != null || messages.findViewById(R.id.no_found).isShown());
        return messages;
    }

    @Test
    public void messagesOfTheClassAreListed() throws Exception {
        My_messages messages = openMessages(0);

        ListView list = messages.findViewById(R.id.d_list);
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a new row on each call.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2026-12-03", ((TextView) row.findViewById(R.id.diary_date)).getText().toString());
        assertEquals("Maths worksheet attached.", ((TextView) row.findViewById(R.id.diary)).getText().toString());
        assertEquals(View.GONE, messages.findViewById(R.id.shimmer_view_container).getVisibility());
    }

    @Test
    public void noMessageHidesTheShimmerAndShowsNoFound() throws Exception {
        My_messages messages = openMessages(1);

        assertEquals(View.VISIBLE, messages.findViewById(R.id.no_found).getVisibility());
        assertEquals(View.GONE, messages.findViewById(R.id.shimmer_view_container).getVisibility());
        assertNull(((ListView) messages.findViewById(R.id.d_list)).getAdapter());
    }

    @Test
    public void attachmentsAreDownloadedAndViewed() throws Exception {
        My_messages messages = openMessages(0);
        ListView list = messages.findViewById(R.id.d_list);
        View plain = list.getAdapter().getView(0, null, list);
        View attached = list.getAdapter().getView(1, null, list);
        // PortalServer prefixes each message's file with base() + "/files/", so the expected link
        // is built the same way.
        String file = portal.base() + "/files/worksheet.txt";

        assertEquals(View.GONE, plain.findViewById(R.id.download_btn).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.view_btn).getVisibility());
        assertEquals(View.VISIBLE, attached.findViewById(R.id.view_btn).getVisibility());

        attached.findViewById(R.id.download_btn).performClick();
        // Robolectric's shadow records each enqueued request, with the link and title that
        // My_messages gave it.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) messages.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals(file, shadowOf(downloads.getRequest(0)).getUri().toString());
        assertEquals("worksheet.txt", shadowOf(downloads.getRequest(0)).getTitle().toString());
        assertEquals("Downloading...", ShadowToast.getTextOfLatestToast());

        attached.findViewById(R.id.view_btn).performClick();
        Intent view = shadowOf(messages).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file, view.getDataString());

        // From here startActivity throws when no activity can handle the intent, so the second
        // view tap takes My_messages' fallback path and shows the toast checked below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        attached.findViewById(R.id.view_btn).performClick();
        assertEquals("No application available to view this file", ShadowToast.getTextOfLatestToast());
    }
}
