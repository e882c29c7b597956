/*
 * Drives the subscription flows end to end in Robolectric: each test signs in, opens screens
 * through ScreenTest's open helpers and taps views. It then checks the latest toast, the next
 * started intent, and the text or visibility of views. A paid state comes only from an injected
 * success: a gateway answer passed to onActivityResult, a call to onPaymentSuccess, or a direct
 * POST to plan_activate. Date checks use LocalDate.now when they run, so a run that crosses
 * midnight can see other dates.
 */
package com.lansano.thecinemadosti.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansano.thecinemadosti.Activity.MovieDetailsActivity;
import com.lansano.thecinemadosti.Activity.SubscriptionActivity;
import com.lansano.thecinemadosti.Activity.SubscriptionDetailsActivity;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.ScreenTest;
import com.test.pg.secure.pgsdkv4.PGConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import javax.net.ssl.HttpsURLConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plans, payment (every payment answers not paid; tests alone drive a success), details, cancel. */
public class SubscriptionTest extends ScreenTest {

    /**
     * ARGB values compared with the ColorDrawable background of a row's buy button, as buyColor
     * reads it.
     */
    private static final int SELECTED = 0xFF0D47A1, PLAIN = 0xFF616161; // colorPrimaryDark, grey

    /**
     * The first tap on one-time row 1 gets the failed gateway answer: the row is highlighted, but
     * the details screen still shows its no-subscription view.
     */
    @Test
    public void oneTimePlanPaidOnPlansScreenUnlocksFullTitles() {
        signInAsha();
        NavigationMainActivity home = open(NavigationMainActivity.class);
        home.findViewById(R.id.ll_Settings).performClick();
        NewSubscriptionActivity plans = open(NewSubscriptionActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView oneTime = plans.findViewById(R.id.tracknPayRecyclerView);
        tap(oneTime, 1);
        assertEquals("Transaction failed", ShadowToast.getTextOfLatestToast());
        assertEquals(SELECTED, buyColor(oneTime, 1));
        assertEquals(View.VISIBLE, open(SubscriptionDetailsActivity.class).findViewById(R.id.tvNoSubscription).getVisibility());

        // What the card gateway would answer for a paid order.
        plans.onActivityResult(PGConstants.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra(PGConstants.PAYMENT_RESPONSE,
                "{\"transaction_id\":\"TXN77\",\"response_message\":\"Transaction successful\"}"));
        waitForReplies();
        assertEquals("Payment successful.", ShadowToast.getTextOfLatestToast());
        // Success sends the user back to the home screen and finishes the plans screen; the intent
        // is kept so home can be reopened with it.
        Intent back = shadowOf(plans).getNextStartedActivity();
        assertEquals(NavigationMainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(plans.isFinishing());
        assertPlan(open(SubscriptionDetailsActivity.class), "3 Months", "₹499", 3, "One Time");

        open(NavigationMainActivity.class, back);
        assertEquals("1", PreferenceServices.getInstance().getIsSubscribed());
        // With the flag "1", the movie offers its trailer label, and a thumbnail tap starts
        // playback with type "1" and the 240p file.
        MovieDetailsActivity movie = open(MovieDetailsActivity.class, "MovieId", "101");
        assertEquals("Watch Trailer", text(movie, R.id.tvWatchNowOrSubscribe));
        movie.findViewById(R.id.ivMovieThumbnail).performClick();
        Intent play = shadowOf(movie).getNextStartedActivity();
        assertEquals("1", play.getStringExtra("type"));
        assertEquals("https://www.streamapp.example/media/m101_240p.wav", play.getStringExtra("Url"));
    }

    @Test
    public void recurringPlanOpensItsPaymentLinkAndSelectionMovesBetweenLists() {
        signInAsha();
        NewSubscriptionActivity plans = open(NewSubscriptionActivity.class);
        // Here the list with id recyclerViewOneTime is the recurring one, since its row 0 opens a
        // payment link. tracknPayRecyclerView holds the one-time plans that pay through the
        // gateway.
        RecyclerView recurring = plans.findViewById(R.id.recyclerViewOneTime), oneTime = plans.findViewById(R.id.tracknPayRecyclerView);
        tap(recurring, 0);
        Intent web = shadowOf(plans).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.streamapp.example/media/pay_plan_CtwN8RhtbuLZ18.html", web.getStringExtra("url"));
        assertEquals(SELECTED, buyColor(recurring, 0));
        assertEquals(PLAIN, buyColor(oneTime, 0));

        // A one-time tap moves the highlight across lists rather than adding a second one.
        tap(oneTime, 0);
        assertEquals(PLAIN, buyColor(recurring, 0));
        assertEquals(SELECTED, buyColor(oneTime, 0));

        WebviewActivity page = open(WebviewActivity.class, web);
        assertEquals("₹499", text(page, R.id.txtAmount));
        assertEquals(web.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * The plan grid pays through RazorPlayActivity, with the plan id in "plan_id". Opening it
     * reports a payment error; only onPaymentSuccess below creates a subscription.
     */
    @Test
    public void subscribeScreenPaysByRazorpayWhichAnswersUnpaid() {
        signInAsha();
        SubscriptionActivity grid = open(SubscriptionActivity.class);
        row(grid.findViewById(R.id.recyclerViewPlans), 0).performClick();
        Intent pay = shadowOf(grid).getNextStartedActivity();
        assertEquals(RazorPlayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("plan_one_month", pay.getStringExtra("plan_id"));

        RazorPlayActivity razor = open(RazorPlayActivity.class, pay);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error in payment: "));
        // Counting toasts lets the check require one new toast from btn_no whatever its text.
        int shown = ShadowToast.shownToastCount();
        razor.findViewById(R.id.btn_no).performClick();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, open(SubscriptionDetailsActivity.class).findViewById(R.id.tvNoSubscription).getVisibility());

        razor.onPaymentSuccess("pay_TEST1");
        waitForReplies();
        assertEquals("Payment successful.", ShadowToast.getTextOfLatestToast());
        assertTrue(razor.isFinishing());
        assertPlan(open(SubscriptionDetailsActivity.class), "1 Month", null, 1, "One Time");

        RazorPlayActivity again = open(RazorPlayActivity.class, pay);
        again.findViewById(R.id.btn_yes).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void recurringSubscriptionCancelledFromDetails() throws Exception {
        signInAsha();
        NavigationMainActivity home = open(NavigationMainActivity.class);
        home.findViewById(R.id.ll_Subscription).performClick();
        SubscriptionDetailsActivity none = open(SubscriptionDetailsActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvNoSubscription).getVisibility());
        assertEquals("No subscription found", ShadowToast.getTextOfLatestToast());

        // Activates the recurring plan on the server side only, as a paid payment page would; no
        // app screen takes part.
        paidOnPaymentPage("plan_CtwN8RhtbuLZ18");
        SubscriptionDetailsActivity details = open(SubscriptionDetailsActivity.class);
        // Name and amount are skipped; type "Subscription" also makes assertPlan require a visible
        // cancel link.
        assertPlan(details, null, null, 3, "Subscription");
        details.findViewById(R.id.tvCancelSubscription).performClick();
        waitForReplies();
        assertEquals("Subscription Cancelled successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Inactive", text(open(SubscriptionDetailsActivity.class), R.id.tvStatus));

        // Reopening home refreshes the flag to "0". The movie screen then offers Subscribe, and
        // tapping it leads to the plan grid.
        open(NavigationMainActivity.class);
        assertEquals("0", PreferenceServices.getInstance().getIsSubscribed());
        MovieDetailsActivity movie = open(MovieDetailsActivity.class, "MovieId", "101");
        assertEquals("Subscribe", text(movie, R.id.tvWatchNowOrSubscribe));
        movie.findViewById(R.id.tvWatchNowOrSubscribe).performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(movie).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A null name or amount skips that check. The end must be the day before the same date months
     * later, in LocalDate's yyyy-MM-dd form: with months 3, a start on the 10th ends on the 9th
     * three months on. plusMonths clamps to a shorter month's last day, so a start on a 31st with
     * months 1 can end on a 29th. The cancel link must be VISIBLE only for "Subscription", GONE
     * otherwise.
     */
    private static void assertPlan(Activity details, String name, String amount, int months, String type) {
        if (name != null) assertEquals(name, text(details, R.id.tvPlanName));
        if (amount != null) assertEquals(amount, text(details, R.id.tvPlanAmount));
        assertEquals(LocalDate.now().toString(), text(details, R.id.tvStartDate));
        assertEquals(LocalDate.now().plusMonths(months).minusDays(1).toString(), text(details, R.id.tvEndDate));
        assertEquals("Active", text(details, R.id.tvStatus));
        assertEquals(type, text(details, R.id.tvPaymentType));
        assertEquals(type.equals("Subscription") ? View.VISIBLE : View.GONE, details.findViewById(R.id.tvCancelSubscription).getVisibility());
    }

    /** The server's side of a paid payment link (susbscrptionlink): it activates the recurring plan. */
    private static void paidOnPaymentPage(String planId) throws Exception {
        // setDoOutput plus the written form body makes this a POST. Reading the whole reply
        // completes the exchange; the reply itself is ignored.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://api.example/index.php/api/users/plan_activate").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("user_id=" + ASHA_ID + "&plan_id=" + planId + "&payment_status=Subscription").getBytes(StandardCharsets.UTF_8));
        c.getInputStream().readAllBytes();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Forces a layout at a fixed 2000 by 1000 pixels so view holders exist for rows that fit.
        // Any other position gives null from findViewHolderForAdapterPosition, and .itemView then
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int buyColor(RecyclerView list, int position) {
        return ((ColorDrawable) row(list, position).findViewById(R.id.buy).getBackground()).getColor();
    }

    /** A finger's tap on a row: the list sees it first, then the row. */
    private static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        // The row's left and top are relative to the list, the frame of the list's touch events.
        // For example, a row at top 200 and 150 high gives (1000, 275).
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events go to the list, so its touch handling runs as for a finger. Same point and
        // 50 ms apart makes this a tap, not a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets replies started by the tap arrive before callers assert, such as the gateway answer
        // posted to the main looper.
        waitForReplies();
    }
}
