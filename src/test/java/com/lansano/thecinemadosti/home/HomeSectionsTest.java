/*
 * Tests check the home tab's sections against the backend's data and confirm that each row, banner
 * and see-all link starts the right screen. A watch-history entry is posted over HTTP before
 * sign-in so that the recently-viewed row has content. homeTabBeforeItsReplies steps the main
 * looper only until the home tab's fragment exists, which lets the cache test see the rows before
 * any server reply updates them.
 */
package com.lansano.thecinemadosti.home;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lansano.thecinemadosti.Activity.VideoPlayActivity;
import com.lansano.thecinemadosti.Activity.ViewAllAwardWinningMovies;
import com.lansano.thecinemadosti.Activity.ViewAllPopularMovieActivity;
import com.lansano.thecinemadosti.Activity.ViewAllPopularSeriesActivity;
import com.lansano.thecinemadosti.Activity.ViewAllTodaysMoviesActivity;
import com.lansano.thecinemadosti.Activity.ViewAllTodaysSeriesNComingSoonActivity;
import com.lansano.thecinemadosti.PreferenceServices;
import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.ScreenTest;
import com.lansano.thecinemadosti.AutoScrollViewPager.AutoScrollViewPager;
import com.lansano.thecinemadosti.ui.NavigationMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The sections of the home tab, drawn from their cache and then from the server. */
public class HomeSectionsTest extends ScreenTest {

    /**
     * Posts one history record through the same HTTP backend the app uses, before the home loads.
     * Asserting 200 makes a failed setup fail here rather than later as a wrong list.
     */
    private static void watched(String mediaId, String type, String time, String total) throws IOException {
        HttpURLConnection post = (HttpURLConnection) new URL("https://www.movies-hub.example/index.php/api/users/History").openConnection();
        post.setDoOutput(true);
        // The values are plain digits and clock times, so the form body is sent without URL
        // encoding.
        post.getOutputStream().write(("user_id=" + ASHA_ID + "&Media_id=" + mediaId + "&type=" + type + "&time=" + time
                + "&totaltime=" + total).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, post.getResponseCode());
        post.disconnect();
    }

    @Test
    public void sectionsShowTheServersItemsAndOpenThem() throws IOException {
        watched("101", "1", "00:30:00", "02:05:00");
        signInAsha();
        NavigationMainActivity home = HomeTest.openHome();
        View page = HomeTest.page(home, 0).getView();
        assertEquals("[The Last Signal, Monsoon Diaries]", HomeTest.titles(page, R.id.recyclerViewAwardWinningMovies));
        assertEquals("[Steel Horizon, The Last Signal, Monsoon Diaries, Laugh Lines]", HomeTest.titles(page, R.id.recyclerViewPopularMovies));
        assertEquals("[City of Echoes, Campus Capers]", HomeTest.titles(page, R.id.recyclerViewPopularSeries));
        assertEquals("[Laugh Lines, Steel Horizon, The Last Signal, Monsoon Diaries]", HomeTest.titles(page, R.id.recyclerViewTodaysMovie));
        assertEquals("[Shadow Run, Hill Station]", HomeTest.titles(page, R.id.recyclerViewComingSoon));
        assertEquals("[Campus Capers, City of Echoes]", HomeTest.titles(page, R.id.recyclerViewTodaysSeries));
        // Recently viewed rows show the media type in brackets after the title.
        assertEquals("[The Last Signal(Movie)]", HomeTest.titles(page, R.id.recyclerViewRecentlyViewed));

        HomeTest.tap(page, R.id.recyclerViewPopularMovies, 0);
        // The first popular row opens id 104, so the section keeps the server's order, not the
        // order of the ids.
        assertEquals("MovieDetailsActivity{MovieId=104}", HomeTest.started(home));
        HomeTest.tap(page, R.id.recyclerViewTodaysSeries, 0);
        assertEquals("SeriesDetailsActivity{Seriesid=202}", HomeTest.started(home));
        HomeTest.tap(page, R.id.recyclerViewComingSoon, 0);
        assertEquals("MusicDetailsActivity{Musicid=401, comingSoon=1}", HomeTest.started(home));
        HomeTest.tap(page, R.id.recyclerViewRecentlyViewed, 0);
        // A recently viewed row opens the player directly. The time extra is the watched position
        // in milliseconds: 00:30:00 is 30 × 60 × 1000 = 1800000.
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName() + " 101 1 1800000", play.getComponent().getClassName() + " "
                + play.getStringExtra("Id") + " " + play.getStringExtra("type") + " " + play.getStringExtra("time"));

        // The banner slider turns by itself, one indicator dot a banner; a banner opens its title.
        AutoScrollViewPager slider = page.findViewById(R.id.autoScrollViewPager);
        // The indicator has one child per banner, so three children mean three banners.
        assertEquals(3, ((ViewGroup) page.findViewById(R.id.circleIndicator)).getChildCount());
        assertEquals(0, slider.getCurrentItem());
        slider.getChildAt(0).findViewById(R.id.imageView).performClick();
        assertEquals("MovieDetailsActivity{MovieId=101}", HomeTest.started(home));
        // Idling 4000 ms lets the slider's own timer move it exactly one page, from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(1, slider.getCurrentItem());
    }

    @Test
    public void seeAllLinksOpenTheirLists() {
        signInAsha();
        NavigationMainActivity home = HomeTest.openHome();
        View page = HomeTest.page(home, 0).getView();
        int[] links = {R.id.tvSeeAllAwardWinningMovies, R.id.tvSeeAllPopularMovies, R.id.tvSeeAllPopularSeries,
                R.id.tvSeeAllTodaysMovie, R.id.tvSeeAllComingSoon, R.id.tvSeeAllTodaysSeries};
        Class<?>[] lists = {ViewAllAwardWinningMovies.class, ViewAllPopularMovieActivity.class, ViewAllPopularSeriesActivity.class,
                ViewAllTodaysMoviesActivity.class, ViewAllTodaysSeriesNComingSoonActivity.class, ViewAllTodaysSeriesNComingSoonActivity.class};
        // Only the last two links share a screen, and the header extra tells it which list to
        // show; the other links send no header, so null is expected.
        String[] headers = {null, null, null, null, "TComingSoon", "TSeries"};
        for (int i = 0; i < links.length; i++) {
            page.findViewById(links[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(lists[i].getName() + " " + headers[i], next.getComponent().getClassName() + " " + next.getStringExtra("header"));
        }
    }

    /**
     * Starts the home and runs its main looper one task at a time until the home tab exists, so
     * none of the tab's own replies has arrived yet.
     */
    private static View homeTabBeforeItsReplies() throws InterruptedException {
        // setup() runs the activity through create, start and resume; the pager's pages are added
        // later, by tasks on the main looper.
        NavigationMainActivity home = Robolectric.buildActivity(NavigationMainActivity.class).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A 20-second real-time limit ends the loop if the tab never appears; page would then
        // return null, and getView below would throw.
        long end = System.currentTimeMillis() + 20000;
        while (HomeTest.page(home, 0) == null && System.currentTimeMillis() < end) {
            looper.runOneTask();
            Thread.sleep(2);
        }
        return HomeTest.page(home, 0).getView();
    }

    @Test
    public void nextStartDrawsFromTheCacheBeforeTheReply() throws InterruptedException {
        signInAsha();
        // A row hides itself while its last reply was not "200", or there is none yet.
        PreferenceServices.getInstance().setPopularMovie("{\"status\":\"404\",\"message\":\"No Record\"}");
        View first = homeTabBeforeItsReplies();
        // Both rows are hidden before any reply arrives: popular movies because its cached status
        // is not "200", award-winning movies because nothing is cached yet.
        assertEquals(View.GONE + " " + View.GONE, first.findViewById(R.id.rlPopularMovies).getVisibility() + " "
                + first.findViewById(R.id.rlAwardWinningMovies).getVisibility());
        // Once the replies have arrived, the row is shown from the server's "200" answer, which
        // replaces the cached 404.
        waitForReplies();
        assertEquals(View.VISIBLE, first.findViewById(R.id.rlPopularMovies).getVisibility());

        // On a second start, the row is visible and filled from the cache before any new reply,
        // which proves that the previous reply was stored.
        View next = homeTabBeforeItsReplies();
        assertEquals(View.VISIBLE, next.findViewById(R.id.rlPopularMovies).getVisibility());
        assertEquals("[Steel Horizon, The Last Signal, Monsoon Diaries, Laugh Lines]", HomeTest.titles(next, R.id.recyclerViewPopularMovies));
        assertEquals("[Shadow Run, Hill Station]", HomeTest.titles(next, R.id.recyclerViewComingSoon));
    }
}
