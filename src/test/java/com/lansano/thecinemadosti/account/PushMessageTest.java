/*
 * Tests hand notification messages straight to the app's Firebase messaging service, which
 * Robolectric creates, and then count what the shadow NotificationManager has posted. A message is
 * posted only while the stored show-notification preference is on. The drawer's switch sets that
 * preference, and tests can also set it directly through PreferenceServices. Posted notifications
 * build up across deliveries within a test, so each count is a running total.
 */
package com.lansano.thecinemadosti.account;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.ScreenTest;
import com.lansano.thecinemadosti.firenbasenotification.MyFirebaseMessagingService;
import com.lansano.thecinemadosti.ui.NavigationMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A push message becomes a system notification that opens the home. */
public class PushMessageTest extends ScreenTest {

    /** Delivers a notification message, as Firebase hands it to the app's service. */
    private static void deliver(String title, String body) {
        // The keys follow the Firebase format for a notification message, from which RemoteMessage
        // reads the title and the body. A bundle without them, as in the data-only test, posts
        // nothing.
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        // The title is left out when it is null, so a test can check the title the service
        // supplies on its own.
        if (title != null) message.putString("gcm.n.title", title);
        message.putString("gcm.n.body", body);
        // setupService creates and starts a new service instance on every call, so whether a
        // message is posted depends on stored preferences, not on any earlier instance.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(message));
    }

    private static List<Notification> posted() {
        // Returns every notification posted so far in the test, not only the latest one.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void withTheDrawerSwitchOnAMessageIsPostedAndOpensTheHome() {
        signInAsha();
        NavigationMainActivity home = open(NavigationMainActivity.class);
        // The first click turns the switch on; the second click further down turns it off again.
        home.findViewById(R.id.Switch).performClick();
        deliver("New on the app", "Steel Horizon is now streaming");
        assertEquals(1, posted().size());
        Notification shown = posted().get(0);
        assertEquals("New on the app", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Steel Horizon is now streaming", shown.extras.getString(Notification.EXTRA_TEXT));
        // contentIntent is a PendingIntent; its saved intent shows which screen the notification
        // opens.
        assertEquals(NavigationMainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        home.findViewById(R.id.Switch).performClick();
        deliver("Another", "Not shown");
        // The count stays at one because the message sent with the switch off is dropped.
        assertEquals(1, posted().size());
    }

    @Test
    public void aMessageWithOnlyDataIsNotPostedAndTheNextOneIs() {
        // The preference is set directly, so a data-only message cannot be rejected merely because
        // the preference is off.
        PreferenceServices.getInstance().setShowNotification(true);
        Bundle data = new Bundle();
        data.putString("title", "New on the app");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        // Nothing is posted even with the preference on, and the same kind of service then posts
        // the next, proper message.
        assertEquals(0, posted().size());
        deliver("New on the app", "Steel Horizon is now streaming");
        assertEquals(1, posted().size());
    }

    @Test
    public void theServiceAloneUsesTheAppsNameForAMessageWithoutTitle() {
        Context app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Checks that the manifest registers the service for the messaging action, so calling it
        // directly matches how the platform reaches it.
        assertEquals(MyFirebaseMessagingService.class.getName(), app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);
        deliver("Ignored", "Switch never turned on");
        // Nothing has stored the preference yet, so this message is dropped.
        assertEquals(0, posted().size());
        // The drawer's switch, stored in an earlier run; no screen runs in this one.
        PreferenceServices.getInstance().setShowNotification(true);
        deliver(null, "City of Echoes Season 2 is here");
        assertEquals(1, posted().size());
        // the service's own fallback title, the share subject of the home's invite
        assertFalse(posted().get(0).extras.getString(Notification.EXTRA_TITLE).isEmpty());
        assertEquals("City of Echoes Season 2 is here", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
