/*
 * Tests the notification lists of both versions against the seeded notifications, a server that is
 * down, and a seed with no notifications at all. Rows are read as "comment | type | date" lines
 * after forcing the list to lay out, with the view ids passed in because each version names its
 * row views differently. The empty case writes a copy of the seed without its notifications to a
 * temporary file, points the stub.seed property at it and resets the backend, then restores the
 * property, resets again and deletes the copy even if an assertion fails.
 */
package com.lansano.thecinemadosti.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansano.thecinemadosti.Activity.NotificationListActivity;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.ScreenTest;
import com.lansano.thecinemadosti.ui.NavigationMainActivity;
import com.lansano.thecinemadosti.ui.NotificationListingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification lists of both versions. */
public class NotificationsTest extends ScreenTest {

    /** Rows as the list draws them: comment | type | date. */
    static String rows(RecyclerView list, int title, int type, int date) {
        // RecyclerView only creates row views during layout, so without this fixed 1000 by 4000
        // pass getChildCount would be zero; 4000 pixels tall leaves room for all seeded rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The three ids come from the caller: version B uses txt_Title, txt_Type and txt_Date,
            // version A tvTitle, tvType and tvDate.
            out.append(((TextView) row.findViewById(title)).getText()).append(" | ").append(((TextView) row.findViewById(type)).getText())
                    .append(" | ").append(((TextView) row.findViewById(date)).getText()).append('\n');
        }
        return out.toString();
    }

    /**
     * Expected rows, newest date first, each ending in a newline as rows appends one.
     */
    private static final String SEEDED = "Campus Capers: new series added | Series | 2020-02-01\n"
            + "New movie: Steel Horizon is now streaming | Movie | 2019-03-28\n"
            + "City of Echoes Season 2 is here | Series | 2019-03-16\n";

    @Test
    public void drawerOpensTheNotificationsWhichListTheSeedAndBackCloses() {
        signInAsha();
        NavigationMainActivity home = open(NavigationMainActivity.class);
        home.findViewById(R.id.txtNotification).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The drawer's notification entry starts the version B screen,
        // NotificationListingActivity.
        assertEquals(NotificationListingActivity.class.getName(), next.getComponent().getClassName());

        NotificationListingActivity screen = open(NotificationListingActivity.class, next);
        assertEquals(SEEDED, rows(screen.findViewById(R.id.recyclerView), R.id.txt_Title, R.id.txt_Type, R.id.txt_Date));
        // With rows present the error text stays empty.
        assertEquals("", ((TextView) screen.findViewById(R.id.txtError)).getText().toString());
        screen.findViewById(R.id.ll_back).performClick();
        assertTrue(screen.isFinishing());

        // Version A is opened directly, not from the drawer, and must show the same rows in the
        // same order.
        NotificationListActivity other = open(NotificationListActivity.class);
        assertEquals(SEEDED, rows(other.findViewById(R.id.recyclerView), R.id.tvTitle, R.id.tvType, R.id.tvDate));
        other.findViewById(R.id.ivBack).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aServerThatIsDownIsReported() {
        Backend.setDown(true);
        open(NotificationListActivity.class);
        // With the backend down, the toast must be the same server-down text ProfileTest checks.
        assertEquals(ProfileTest.SERVER_DOWN, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNotificationsShowTheScreensMessage() throws Exception {
        // The seed path comes from the stub.seed property, falling back to stubs/seed.json, and is
        // kept so the finally block can restore it.
        String seed = System.getProperty("stub.seed", "stubs/seed.json");
        JSONObject data = new JSONObject(Files.readString(Path.of(seed)));
        data.remove("notifications");
        Path empty = Files.createTempFile("seed", ".json");
        Files.writeString(empty, data.toString());
        System.setProperty("stub.seed", empty.toString());
        try {
            // The property now names the copy without notifications, and the backend is reset
            // after it changes so its data comes from that copy.
            Backend.reset();
            NotificationListingActivity screen = open(NotificationListingActivity.class);
            assertEquals("No Notification", ((TextView) screen.findViewById(R.id.txtError)).getText().toString());
            // Version B shows "No Notification" and never sets an adapter when there is nothing to
            // list.
            assertNull(((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter());
            NotificationListActivity other = open(NotificationListActivity.class);
            assertEquals("No Notification", ((TextView) other.findViewById(R.id.tvError)).getText().toString());
        } finally {
            // Restoring the property and resetting again gives later tests the full seed even when
            // an assertion above failed.
            System.setProperty("stub.seed", seed);
            Backend.reset();
            Files.delete(empty);
        }
    }
}
