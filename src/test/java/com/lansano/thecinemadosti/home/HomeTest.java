/*
 * Tests cover the home screen's tabs, drawer rows, notification switch, back-press handling and
 * remote-config update check. The file also holds static helpers shared with the other home tests.
 * openHome waits out the delayed genre request, page finds a pager fragment by its tag, titles
 * binds each adapter row to read its title, tap lays a list out so that a row exists to click, and
 * started describes the latest launched screen. openDrawer and drawFrames draw frames so the
 * drawer's animation can finish. The update test sets remote-config defaults, and noUpdate clears
 * them after every test.
 */
package com.lansano.thecinemadosti.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Switch;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lansano.thecinemadosti.Activity.SubscriptionDetailsActivity;
import com.lansano.thecinemadosti.Constant;
import com.lansano.thecinemadosti.ForceUpdate.ForceUpdateChecker;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.ScreenTest;
import com.lansano.thecinemadosti.ui.FeedBackActivity;
import com.lansano.thecinemadosti.ui.LegalActivity;
import com.lansano.thecinemadosti.ui.NavigationMainActivity;
import com.lansano.thecinemadosti.ui.NewSubscriptionActivity;
import com.lansano.thecinemadosti.ui.NotificationListingActivity;
import com.lansano.thecinemadosti.ui.ProfileActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, its genre tabs, drawer, back handling and update check. */
public class HomeTest extends ScreenTest {

    /** Opens the home as a signed-in user and lets its delayed genre request run and answer. */
    static NavigationMainActivity openHome() {
        // The genre request is posted with a delay of Constant.DELAY_TIME, so the looper is idled
        // that long to fire it, and waitForReplies then waits for its answer. The genre tabs exist
        // only after both steps.
        NavigationMainActivity home = open(NavigationMainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.DELAY_TIME));
        waitForReplies();
        return home;
    }

    /** The page of the given tab. */
    static Fragment page(NavigationMainActivity home, int tab) {
        // Builds the tag FragmentPagerAdapter gives its pages from the pager id and the position.
        // findFragmentByTag returns null for a page not yet created, which homeTabBeforeItsReplies
        // relies on.
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.CatviewPager + ":" + tab);
    }

    /** The screen started last, by its short name, with its extras. */
    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        Map<String, Object> extras = new TreeMap<>();
        // The extras are copied into a TreeMap so they print in key order; an intent with no
        // extras prints "{}".
        for (String key : next.getExtras() == null ? Collections.<String>emptySet() : next.getExtras().keySet()) extras.put(key, next.getExtras().get(key));
        // The regex strips everything up to the last dot, so a launch of ProfileActivity with no
        // extras becomes "ProfileActivity{}".
        return next.getComponent().getShortClassName().replaceAll(".*\\.", "") + extras;
    }

    /** The titles a list shows, one bound row each. */
    static String titles(View page, int recycler) {
        RecyclerView list = page.findViewById(recycler);
        // The raw adapter is cast so that createViewHolder and bindViewHolder can be called for
        // any row type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each row is bound into a new holder instead of read from laid-out views, so rows
            // that would be off-screen are listed too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.tvTitle);
            // Rows use one of two title ids; a row that has neither throws NullPointerException
            // here.
            out.add(String.valueOf((title != null ? title : (TextView) holder.itemView.findViewById(R.id.txt_Title)).getText()));
        }
        return out.toString();
    }

    /** Taps a row of a list, laid out large enough to show them all. */
    static void tap(View page, int recycler, int position) {
        RecyclerView list = page.findViewById(recycler);
        // Measuring and laying out the list at 4000 × 4000 pixels makes holders exist for the
        // tapped position; an unlaid list returns null from findViewHolderForAdapterPosition.
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 4000, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the menu icon and lets the drawer slide in. */
    static DrawerLayout openDrawer(NavigationMainActivity home) {
        home.findViewById(R.id.menu).performClick();
        drawFrames(home);
        return home.findViewById(R.id.drawer_layout);
    }

    /** Draws a second of frames: the drawer's drag helper moves it as frames are drawn. */
    static void drawFrames(Activity home) {
        // The bitmap only gives the draw calls a canvas; nothing drawn on it is read.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Sixty frames 16 ms apart come to about one second of animation.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            home.getWindow().getDecorView().draw(canvas);
        }
    }

    @After
    public void noUpdate() {
        // Clearing the defaults stops an update dialog set up by one test from appearing in the
        // next.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
    }

    @Test
    public void tabsFollowTheGenreListAndUserIsRefreshed() {
        // The user is stored with a stale email, number and subscribed flag "1", so the assertion
        // below shows the home overwrote them with the server's values.
        signIn(ASHA_ID, "Asha Verma", "old@example.com", "1111111111", "1");
        NavigationMainActivity home = openHome();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        assertEquals("[Home, Movies, Series, Music, Coming Soon, Action, Drama, Comedy, Romance, Pop, Documentary]", titles.toString());
        assertTrue(page(home, 0) instanceof com.lansano.thecinemadosti.Fragment.HomeFragment);
        assertTrue(page(home, 5) instanceof com.lansano.thecinemadosti.Fragment.GenreListFragment);
        PreferenceServices prefs = PreferenceServices.getInstance();
        // "|0" shows that the subscribed flag was refreshed from the server too.
        assertEquals(ASHA_EMAIL + "|" + ASHA_MOBILE + "|0", prefs.getUserEmail() + "|" + prefs.getUserNumber() + "|" + prefs.getIsSubscribed());
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        signInAsha();
        NavigationMainActivity home = open(NavigationMainActivity.class);
        int[] rows = {R.id.ll_Profile, R.id.txtNotification, R.id.ll_Subscription, R.id.ll_Settings, R.id.ll_FeedBack, R.id.ll_Legal};
        Class<?>[] screens = {ProfileActivity.class, NotificationListingActivity.class, SubscriptionDetailsActivity.class,
                NewSubscriptionActivity.class, FeedBackActivity.class, LegalActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // The drawer is opened again before each row, and it must report open before the row
            // is clicked.
            assertTrue(openDrawer(home).isDrawerOpen(Gravity.START));
            home.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getSimpleName() + "{}", started(home));
        }
        home.findViewById(R.id.ll_Invitefriends).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Checks only that the shared text contains the app's package id, not its full wording.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.lansano.thecinemadosti"));
    }

    @Test
    public void notificationSwitchStoresItsState() {
        signInAsha();
        NavigationMainActivity home = open(NavigationMainActivity.class);
        Switch sw = home.findViewById(R.id.Switch);
        sw.performClick();
        assertTrue(PreferenceServices.getInstance().getShowNotification());
        sw.performClick();
        assertFalse(PreferenceServices.getInstance().getShowNotification());
    }

    @Test
    public void backClosesTheDrawerThenExitsOnASecondPressWithinTwoSeconds() {
        signInAsha();
        NavigationMainActivity home = open(NavigationMainActivity.class);
        DrawerLayout drawer = openDrawer(home);
        // The first back press with the drawer open only closes the drawer and shows no toast.
        home.onBackPressed();
        drawFrames(home);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertNull(ShadowToast.getLatestToast());

        home.onBackPressed();
        // With the drawer closed, a back press shows the double-press hint but does not finish.
        assertEquals(home.getString(R.string.back_double_press), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // After 2001 ms the earlier press no longer counts, so this press only shows the hint
        // again; the press 1500 ms after it does finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeLeftBeforeItsGenreFetchFetchesNothingAfterwards() {
        signInAsha();
        ActivityController<NavigationMainActivity> home = Robolectric.buildActivity(NavigationMainActivity.class).setup();
        waitForReplies();
        // The home is destroyed before the delayed genre request would fire.
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constant.DELAY_TIME));
        waitForReplies();
        // The start-up progress dialog is no longer showing, and the pager still has no adapter,
        // so the delayed request did nothing once the home was gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(((ViewPager) home.get().findViewById(R.id.CatviewPager)).getAdapter());
    }

    @Test
    public void newerVersionShowsTheUpdateDialogWhichOpensTheStore() {
        String url = "https://play.google.com/store/apps/details?id=com.lansano.thecinemadosti";
        // Remote config reports version "1.10" with an update required, and the test expects that
        // to count as newer, so the dialog appears.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of(ForceUpdateChecker.KEY_UPDATE_REQUIRED, true,
                ForceUpdateChecker.KEY_CURRENT_VERSION, "1.10", ForceUpdateChecker.KEY_UPDATE_URL, url));
        signInAsha();
        NavigationMainActivity home = open(NavigationMainActivity.class);
        // The positive button opens the store URL given in remote config.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + url, store.getAction() + " " + store.getDataString());
    }

    @Test
    public void sameVersionShowsNoUpdateDialog() {
        // The same setup with "1.0", which the test treats as the installed version, must show no
        // update dialog.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of(ForceUpdateChecker.KEY_UPDATE_REQUIRED, true,
                ForceUpdateChecker.KEY_CURRENT_VERSION, "1.0", ForceUpdateChecker.KEY_UPDATE_URL, "https://store.example"));
        signInAsha();
        open(NavigationMainActivity.class);
        // Only the screen's progress dialog was shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertTrue(dialog instanceof ProgressDialog);
    }
}
