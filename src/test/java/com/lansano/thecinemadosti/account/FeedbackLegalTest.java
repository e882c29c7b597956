/*
 * Covers two drawer entries of the home screen for a signed-in user: the feedback form and the
 * legal pages. The feedback test follows the intent the drawer starts, checks the email filled in
 * from the sign-in, and steps through the form's checks until a valid send finishes the screen.
 * The legal test selects each of four tabs, waits for that tab's reply, and decodes the HTML its
 * WebView was given. A last test makes a tab's request fail only after the screen has been
 * destroyed, and passes as long as nothing is thrown.
 */
package com.lansano.thecinemadosti.account;

import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.ScreenTest;
import com.lansano.thecinemadosti.ui.FeedBackActivity;
import com.lansano.thecinemadosti.ui.LegalActivity;
import com.lansano.thecinemadosti.ui.NavigationMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import backend.Backend;

import static com.lansano.thecinemadosti.account.ProfileTest.click;
import static com.lansano.thecinemadosti.account.ProfileTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback to contactus and the legal pages from Policy. */
public class FeedbackLegalTest extends ScreenTest {

    @Test
    public void drawerFeedbackChecksItsFieldsAndSendsTheMessage() {
        signInAsha();
        NavigationMainActivity home = open(NavigationMainActivity.class);
        home.findViewById(R.id.ll_FeedBack).performClick();
        // Opens the exact intent the drawer started, so whatever the home screen put on it reaches
        // the feedback screen.
        FeedBackActivity feedback = open(FeedBackActivity.class, shadowOf(home).getNextStartedActivity());
        // The email field starts with the signed-in user's email from the stored sign-in.
        assertEquals(ASHA_EMAIL, ((EditText) feedback.findViewById(R.id.edt_Email)).getText().toString());

        // The message is checked first: with both fields left as they are, the empty message is
        // what gets reported.
        assertEquals("Enter Your Message", click(feedback, R.id.txtSend));
        type(feedback, R.id.edt_Message, "Please add subtitles.");
        type(feedback, R.id.edt_Email, "asha@");
        assertEquals("Enter Valid E-Mail Id", click(feedback, R.id.txtSend));
        // An invalid email such as "asha@" keeps the screen open.
        assertFalse(feedback.isFinishing());
        type(feedback, R.id.edt_Email, ASHA_EMAIL);
        assertEquals("Thank you for contacting us. We will get back to you soon.", click(feedback, R.id.txtSend));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void legalTabsShowThePageOfEachSettingsId() {
        signInAsha();
        NavigationMainActivity home = open(NavigationMainActivity.class);
        home.findViewById(R.id.ll_Legal).performClick();
        LegalActivity legal = open(LegalActivity.class, shadowOf(home).getNextStartedActivity());
        TabLayout tabs = legal.findViewById(R.id.tabLayout);
        ViewPager pager = legal.findViewById(R.id.viewPager);
        String[] titles = {"About Us", "Terms & Conditions", "Privacy & Cookie Policy", "Disclaimer"};
        // The disclaimer page asks for settings_id 15, as About us does.
        String[] pages = {"<h2>About Us</h2>", "<h2>Terms and Conditions</h2>", "<h2>Privacy and Cookie Policy</h2>", "<h2>About Us</h2>"};
        // There are four tabs, matching the four titles and pages checked in the loop.
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            tabs.getTabAt(i).select();
            // Selecting a tab sends its page request, so the reply must arrive before the WebView
            // holds any data.
            waitForReplies();
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            // FragmentPagerAdapter tags each page fragment "android:switcher:" plus the pager id
            // and the position, which is how the fragment of tab i is found here.
            WebView page = (WebView) legal.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i).getView();
            // Base64, so a '#' or '%' in the page's HTML is not read as part of a URL.
            ShadowWebView.LoadData loaded = shadowOf(page).getLastLoadData();
            assertEquals("base64", loaded.encoding);
            // Decodes the Base64 body and looks for the page heading rather than matching the
            // whole HTML.
            assertTrue(new String(Base64.decode(loaded.data, Base64.DEFAULT)).contains(pages[i]));
        }
    }

    @Test
    public void aDisclaimerFailingAfterTheUserLeftDoesNotStopTheApp() {
        Backend.setDown(true);
        // The backend is down before the screen starts, so every request from it fails.
        ActivityController<LegalActivity> controller = Robolectric.buildActivity(LegalActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tabLayout)).getTabAt(3).select();
        controller.pause().stop().destroy();
        // The failing reply arrives only here, after destroy; the test has no assertions and fails
        // only if handling that reply throws.
        waitForReplies();
    }
}
