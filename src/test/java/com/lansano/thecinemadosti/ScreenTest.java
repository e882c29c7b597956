package com.lansano.thecinemadosti;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import host.Screen;

/**
 * Base of the screen tests: the stub backend runs with its seed data, and screens start as the app
 * starts them, then show what its replies brought.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /** Seeded users (stubs/seed.json). */
    protected static final String ASHA_ID = "1", ASHA_EMAIL = "asha@example.com", ASHA_PASSWORD = "asha1234", ASHA_MOBILE = "9876543210";

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        Backend.reset();
    }

    /** What a sign-in stores (ui.LoginActivity), for tests that start behind it. */
    protected static void signIn(String id, String name, String email, String mobile, String subscribed) {
        PreferenceServices prefs = PreferenceServices.getInstance();
        prefs.setUserId(id);
        prefs.setUserName(name);
        prefs.setUserEmail(email);
        prefs.setUserNumber(mobile);
        prefs.setIsSubscribed(subscribed);
    }

    protected static void signInAsha() {
        signIn(ASHA_ID, "Asha Verma", ASHA_EMAIL, ASHA_MOBILE, "0");
    }

    /** Starts a screen with string extras given as key, value pairs, and waits for its replies. */
    protected static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(screen, intent);
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Screen.waitForReplies();
        return activity;
    }

    protected static void waitForReplies() {
        Screen.waitForReplies();
    }
}
