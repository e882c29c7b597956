/*
 * Tests sign in through the login form and check where each step leads. A good sign-in stores the
 * user in PreferenceServices and starts the home in a cleared task; while a user is stored, the
 * launcher finishes at once and goes straight to the home. Signing out from the drawer clears the
 * stored id, after which the launcher shows the form again. Wrong or empty input starts nothing:
 * the server's refusal or the client's own check appears as a toast.
 */
package com.lansano.thecinemadosti.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.ScreenTest;
import com.lansano.thecinemadosti.ui.LoginActivity;
import com.lansano.thecinemadosti.ui.NavigationMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, sign in, straight to the home when signed in, sign out. */
public class LoginTest extends ScreenTest {

    /**
     * Both flags are expected on the sign-in and sign-out intents, so the new screen starts in a
     * fresh task and back cannot return to the old one.
     */
    private static final int CLEAR_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    /**
     * Fills both fields, taps login and waits for any reply, then returns the login screen so the
     * caller can read what it started.
     */
    private static LoginActivity signInWith(String email, String password) {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_Email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_Password)).setText(password);
        login.findViewById(R.id.txtLogin).performClick();
        waitForReplies();
        return login;
    }

    @Test
    public void signInStaysUntilSignOut() {
        LoginActivity login = signInWith(ASHA_EMAIL, ASHA_PASSWORD);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(NavigationMainActivity.class.getName(), home.getComponent().getClassName());
        // The mask ignores other flags and checks that both bits are set.
        assertEquals(CLEAR_TASK, home.getFlags() & CLEAR_TASK);
        PreferenceServices prefs = PreferenceServices.getInstance();
        // "|0" is the subscribed flag the server reports for this user.
        assertEquals(ASHA_ID + "|Asha Verma|" + ASHA_EMAIL + "|" + ASHA_MOBILE + "|0",
                prefs.getUserId() + "|" + prefs.getUserName() + "|" + prefs.getUserEmail() + "|" + prefs.getUserNumber() + "|" + prefs.getIsSubscribed());

        // Started again, the launcher goes straight on to the home.
        LoginActivity again = open(LoginActivity.class);
        // A stored user id makes the launcher finish right away and start the home.
        assertTrue(again.isFinishing());
        assertEquals(NavigationMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        NavigationMainActivity main = open(NavigationMainActivity.class);
        main.findViewById(R.id.menu).performClick();
        main.findViewById(R.id.ll_Logout).performClick();
        // Confirming the sign-out dialog clears the stored id to "", finishes the home and starts
        // the login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", prefs.getUserId());
        assertTrue(main.isFinishing());
        Intent out = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        assertEquals(CLEAR_TASK, out.getFlags() & CLEAR_TASK);
        // Signed out, the launcher shows the form again.
        LoginActivity form = open(LoginActivity.class);
        // The form is shown and the launcher stays open.
        assertTrue(!form.isFinishing() && form.findViewById(R.id.edt_Email).isShown());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = signInWith(ASHA_EMAIL, "wrong");
        // The server's message is shown word for word, nothing is started and no user id is
        // stored.
        assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", PreferenceServices.getInstance().getUserId());
    }

    @Test
    public void emptyFieldsSendNothing() {
        // Had either been sent, the server's own message would follow.
        signInWith("", ASHA_PASSWORD);
        // The email check runs first. A password of a single space counts as empty, so neither
        // attempt reaches the server.
        assertEquals("Enter E-Mail Id", ShadowToast.getTextOfLatestToast());
        LoginActivity login = signInWith(ASHA_EMAIL, " ");
        assertEquals("Enter The Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
