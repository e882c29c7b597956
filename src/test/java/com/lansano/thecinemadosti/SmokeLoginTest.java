package com.lansano.thecinemadosti;

import android.widget.EditText;

import com.lansano.thecinemadosti.ui.LoginActivity;
import com.lansano.thecinemadosti.ui.NavigationMainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SmokeLoginTest extends ScreenTest {
    @Test
    public void seededUserSignsIn() {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_Email)).setText(ASHA_EMAIL);
        ((EditText) login.findViewById(R.id.edt_Password)).setText(ASHA_PASSWORD);
        login.findViewById(R.id.txtLogin).performClick();
        waitForReplies();
        assertEquals(NavigationMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ASHA_ID, PreferenceServices.getInstance().getUserId());
    }
}
