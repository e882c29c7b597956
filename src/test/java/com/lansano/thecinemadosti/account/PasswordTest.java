/*
 * Tests both password flows against the stub backend. Changing a password goes from the profile
 * link through the local mismatch check and the server's check of the old password, then proves
 * the change by signing in again with the old and the new password. Forgot password checks that an
 * unregistered email starts nothing, that a registered one opens the reset screen with the user's
 * mobile, and that the reset screen's checks end in the sign-in screen and a working new password.
 * signInWith returns null when the sign-in started the home screen and otherwise the toast text,
 * so callers can assert either outcome.
 */
package com.lansano.thecinemadosti.account;

import android.content.Intent;

import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.ScreenTest;
import com.lansano.thecinemadosti.ui.ChangePasswordActivity;
import com.lansano.thecinemadosti.ui.LoginActivity;
import com.lansano.thecinemadosti.ui.NavigationMainActivity;
import com.lansano.thecinemadosti.ui.ProfileActivity;
import com.lansano.thecinemadosti.ui.SetNewPassWordActivity;

import org.junit.Test;

import static com.lansano.thecinemadosti.account.ProfileTest.click;
import static com.lansano.thecinemadosti.account.ProfileTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the password from the profile, and setting a new one from sign-in. */
public class PasswordTest extends ScreenTest {

    /** Signs in on the launcher; returns the server's message, or null when the home opened. */
    private static String signInWith(String email, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edt_Email, email);
        type(login, R.id.edt_Password, password);
        // The text click returns is kept, but it is the result only when no screen was started.
        String toast = click(login, R.id.txtLogin);
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next != null) {
            // A started screen must be the home screen; any other screen fails here instead of
            // counting as a sign-in.
            assertEquals(NavigationMainActivity.class.getName(), next.getComponent().getClassName());
            return null;
        }
        return toast;
    }

    @Test
    public void profileLinkChangesThePasswordAfterTheServerChecksTheOldOne() {
        signInAsha();
        ProfileActivity profile = open(ProfileActivity.class);
        profile.findViewById(R.id.chanePassword).performClick();
        ChangePasswordActivity change = open(ChangePasswordActivity.class, shadowOf(profile).getNextStartedActivity());

        type(change, R.id.edt_OldPassWord, ASHA_PASSWORD);
        type(change, R.id.edt_password, "newpass1");
        type(change, R.id.edt_CNFPassWord, "newpass2");
        // The new and confirm fields differ, and this is reported even though the old password is
        // right.
        assertEquals("Passwords not matching. Please try again and Enter the valid password", click(change, R.id.txtSend));
        type(change, R.id.edt_OldPassWord, "wrongpass");
        type(change, R.id.edt_CNFPassWord, "newpass1");
        // Only the server knows the old password; a wrong one is rejected and the screen stays
        // open.
        assertEquals("Old password is incorrect", click(change, R.id.txtSend));
        assertFalse(change.isFinishing());
        type(change, R.id.edt_OldPassWord, ASHA_PASSWORD);
        assertEquals("Password changed successfully", click(change, R.id.txtSend));
        // The screen finishes only after the success reply.
        assertTrue(change.isFinishing());

        // Clears the stored user id before the two sign-in attempts on the launcher screen.
        PreferenceServices.getInstance().setUserId("");
        // The old password no longer signs in; the new one below reaches the home screen.
        assertEquals("Invalid password", signInWith(ASHA_EMAIL, ASHA_PASSWORD));
        assertNull(signInWith(ASHA_EMAIL, "newpass1"));
    }

    @Test
    public void forgotPasswordSetsANewPasswordForTheUsersMobile() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edt_Email, "nobody@example.com");
        assertEquals("Email is not registered", click(login, R.id.txtForgotPassword));
        // An unregistered email starts no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.edt_Email, ASHA_EMAIL);
        click(login, R.id.txtForgotPassword);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SetNewPassWordActivity.class.getName(), next.getComponent().getClassName());
        // The reset screen receives the user's mobile under the "mobile" extra.
        assertEquals(ASHA_MOBILE, next.getStringExtra("mobile"));

        SetNewPassWordActivity reset = open(SetNewPassWordActivity.class, next);
        type(reset, R.id.edt_password, "fresh123");
        // The exact text, trailing space included, is what the screen shows when the confirm field
        // is empty.
        assertEquals("Enter The Confirm Password ", click(reset, R.id.txtSend));
        type(reset, R.id.edt_CNFPassWord, "fresh12");
        assertEquals("Passwords not matching. Please try again and Enter the valid password", click(reset, R.id.txtSend));
        type(reset, R.id.edt_CNFPassWord, "fresh123");
        assertEquals("Password updated successfully", click(reset, R.id.txtSend));
        // After a successful update the screen starts the sign-in screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        // The password set here signs in and reaches the home screen.
        assertNull(signInWith(ASHA_EMAIL, "fresh123"));
    }
}
