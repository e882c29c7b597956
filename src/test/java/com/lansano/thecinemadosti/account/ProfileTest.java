/*
 * Tests drive both profile-editing screens under Robolectric. Fields are filled through type, the
 * save control is pressed through click, and each result is read back as a toast, as an error on a
 * field's input layout, or from the fields of a newly opened screen. Every test signs in first
 * through the base class, so each screen loads the stored user. Reopening a screen after a save or
 * a refusal shows what was actually kept. click waits for the server's replies, so it returns only
 * after any request it sent has been answered.
 */
package com.lansano.thecinemadosti.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.android.material.textfield.TextInputLayout;
import com.lansano.thecinemadosti.Activity.UpdateProfileActivity;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.ScreenTest;
import com.lansano.thecinemadosti.ui.ChangePasswordActivity;
import com.lansano.thecinemadosti.ui.NavigationMainActivity;
import com.lansano.thecinemadosti.ui.ProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screens of both versions. */
public class ProfileTest extends ScreenTest {

    /**
     * The whole toast the update screen shows when the backend cannot be reached; it is compared
     * as a whole string, so any change to its wording breaks the test.
     */
    static final String SERVER_DOWN = "The server could not be found. Please try again after some time!!";

    /**
     * The cast throws ClassCastException if the id names a view that is not an EditText.
     */
    static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /**
     * setText replaces the field's whole content, so a test can clear a field by passing "".
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks and waits for any reply; returns the toast shown, or null. */
    static String click(Activity screen, int id) {
        // The reset must come first: otherwise a toast from an earlier click would be returned
        // when this click shows none, and the assertNull checks on field errors would fail for the
        // wrong reason.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        waitForReplies();
        // Returns null when this click showed no toast, which lets the tests tell errors shown on
        // an input layout apart from errors shown as toasts.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void drawerProfileShowsTheUserAndAValidChangePersists() {
        signInAsha();
        NavigationMainActivity home = open(NavigationMainActivity.class);
        // The drawer row only records an intent under Robolectric. The test reads that intent back
        // and opens the profile with it, so any extras it carries reach the screen.
        home.findViewById(R.id.ll_Profile).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());

        ProfileActivity profile = open(ProfileActivity.class, next);
        // The four fields are joined with "|" so that one assertion covers them all and its
        // failure message shows which field differs.
        assertEquals("Asha Verma|28|9876543210|asha@example.com", text(profile, R.id.editName) + "|" + text(profile, R.id.editAge)
                + "|" + text(profile, R.id.editNumber) + "|" + text(profile, R.id.editEmail));
        assertTrue(((RadioButton) profile.findViewById(R.id.rdoFemale)).isChecked());

        type(profile, R.id.editName, "Asha Rao");
        type(profile, R.id.editAge, "29");
        type(profile, R.id.editNumber, "9000000001");
        ((RadioButton) profile.findViewById(R.id.rdoMale)).setChecked(true);
        // Gender is changed too, so the reopened screen below checks that the radio choice is
        // saved as well as the text fields.
        assertEquals("Profile updated successfully", click(profile, R.id.txt_signUp));

        // A new instance fills its fields from stored data rather than from the edited views, so
        // matching values prove that the save persisted.
        ProfileActivity again = open(ProfileActivity.class);
        assertEquals("Asha Rao|29|9000000001|asha@example.com", text(again, R.id.editName) + "|" + text(again, R.id.editAge)
                + "|" + text(again, R.id.editNumber) + "|" + text(again, R.id.editEmail));
        assertTrue(((RadioButton) again.findViewById(R.id.rdoMale)).isChecked());
    }

    @Test
    public void profileChecksEachFieldAndShowsTheServersRefusal() {
        signInAsha();
        ProfileActivity profile = open(ProfileActivity.class);
        // A single space counts as no name. The error appears on the layout and no toast follows,
        // so no server reply arrived.
        type(profile, R.id.editName, " ");
        assertNull(click(profile, R.id.txt_signUp));
        assertEquals("Enter your name", ((TextInputLayout) profile.findViewById(R.id.textInputName)).getError().toString());
        type(profile, R.id.editName, "Asha Rao");
        type(profile, R.id.editAge, "");
        assertNull(click(profile, R.id.txt_signUp));
        assertEquals("Enter a valid age", ((TextInputLayout) profile.findViewById(R.id.textInputAge)).getError().toString());
        type(profile, R.id.editAge, "29");
        type(profile, R.id.editNumber, "98765");
        // This screen reports a short number as a toast rather than on its layout. The text is
        // compared exactly as the app shows it.
        assertEquals("Enetr Valid Mobile Number", click(profile, R.id.txt_signUp));
        type(profile, R.id.editNumber, "9876543210");
        type(profile, R.id.editEmail, "asha@");
        assertNull(click(profile, R.id.txt_signUp));
        assertEquals("Enter a valid email", ((TextInputLayout) profile.findViewById(R.id.textInputEmail)).getError().toString());
        // An address that already belongs to another account passes the client checks. The server
        // refuses it, and its message becomes the toast.
        type(profile, R.id.editEmail, "rahul@example.com");
        assertEquals("Email is already registered", click(profile, R.id.txt_signUp));

        // After the refusal the stored name is still the original one, so the name typed in the
        // same attempt was not saved either.
        ProfileActivity again = open(ProfileActivity.class);
        assertEquals("Asha Verma|asha@example.com", text(again, R.id.editName) + "|" + text(again, R.id.editEmail));
    }

    @Test
    public void updateProfileScreenShowsChecksAndSavesTheUser() {
        signInAsha();
        UpdateProfileActivity update = open(UpdateProfileActivity.class);
        assertEquals("Asha Verma|28|9876543210|asha@example.com", text(update, R.id.etName) + "|" + text(update, R.id.etAge)
                + "|" + text(update, R.id.etMobileNumber) + "|" + text(update, R.id.etEmail));
        type(update, R.id.etName, "");
        // Each rule is tested with every other field valid, so each toast comes from the one field
        // that fails. This screen reports all of its checks as toasts.
        assertEquals("Enter Name", click(update, R.id.tvUpdateProfile));
        type(update, R.id.etName, "Asha Rao");
        type(update, R.id.etMobileNumber, "98765");
        assertEquals("Enter Valid Mobile Number", click(update, R.id.tvUpdateProfile));
        type(update, R.id.etMobileNumber, "9876543210");
        type(update, R.id.etEmail, "asha.example.com");
        assertEquals("Enter Valid E-Mail Id", click(update, R.id.tvUpdateProfile));
        type(update, R.id.etEmail, "asha.rao@example.com");
        assertEquals("Profile updated successfully", click(update, R.id.tvUpdateProfile));

        // With the backend switched down, the same save with fields that are already valid ends in
        // the server-not-found toast.
        backend.Backend.setDown(true);
        assertEquals(SERVER_DOWN, click(update, R.id.tvUpdateProfile));
        backend.Backend.setDown(false);

        // The reopened screen holds the values from the successful save; the failed attempt did
        // not change them.
        UpdateProfileActivity again = open(UpdateProfileActivity.class);
        assertEquals("Asha Rao|asha.rao@example.com", text(again, R.id.etName) + "|" + text(again, R.id.etEmail));
        // The change-password row only starts the next screen; the assertion reads that intent
        // back.
        again.findViewById(R.id.llChangePassword).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
