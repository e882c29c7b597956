/*
 * Tests the movie, series, music and coming-soon detail screens against the backend the tests talk
 * to. Each test signs in, opens a screen with its id extras and reads the views the user sees. It
 * taps buttons and checks, through started, which screen and extras each tap launched. Where a
 * play should be counted, it reads the stored view figure back with backend. The subscribed cases
 * use subscription status "1", and there Watch now plays instead of opening SubscriptionActivity.
 */
package com.lansano.thecinemadosti;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.tabs.TabLayout;
import com.lansano.thecinemadosti.Activity.MovieDetailsActivity;
import com.lansano.thecinemadosti.Activity.MusicDetailsActivity;
import com.lansano.thecinemadosti.Activity.SeriesDetailsActivity;
import com.lansano.thecinemadosti.Activity.SubscriptionActivity;
import com.lansano.thecinemadosti.Activity.VideoPlayActivity;
import com.lansano.thecinemadosti.Activity.ViewAllRelatedMovieActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Movie, series, music and coming-soon details; subscribe or watch. */
public class DetailsTest extends MediaScreenTest {

    /**
     * The prefix of every media address the backend returns for these titles.
     */
    private static final String MEDIA = "https://www.streamapp.example/media/";

    private static void signInSubscribed() {
        signIn(ASHA_ID, "Asha Verma", ASHA_EMAIL, ASHA_MOBILE, "1");
    }

    @Test
    public void movieDetailsForAnUnsubscribedUser() {
        signInAsha();
        MovieDetailsActivity screen = open(MovieDetailsActivity.class, "MovieId", "101");
        assertEquals("The Last Signal", text(screen, R.id.tvMovieTitle));
        assertEquals("2h 05m", text(screen, R.id.tvMovieDuration));
        // The genre line is shown in the bracketed, comma-separated form of a list's toString.
        assertEquals("[Action, Drama]", text(screen, R.id.tvMovieGenreType));
        assertEquals("4.5", text(screen, R.id.tvRatings));
        assertEquals("A radio operator hears a call from a ship lost years ago.", text(screen, R.id.tvShortDescription));
        // rows gives one entry per laid-out row, and here each row holds only its title text.
        assertEquals(List.of("Monsoon Diaries", "Steel Horizon"), rows(screen.findViewById(R.id.relatedMoviesRecyclerView)));

        // The first tap shows the long text and relabels the toggle, and the second tap hides it
        // again.
        screen.findViewById(R.id.llSeeMore).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvLongDescription).getVisibility());
        assertEquals("SEE LESS", text(screen, R.id.tvSeeMoreOrLess));
        screen.findViewById(R.id.llSeeMore).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.tvLongDescription).getVisibility());

        screen.findViewById(R.id.tvSeeAllRelatedMovies).performClick();
        // The related-movies screen receives the movie's genre ids as one comma-separated string.
        started(screen, ViewAllRelatedMovieActivity.class, "generId", "1, 2");
        assertEquals("Subscribe", text(screen, R.id.tvWatchNowOrSubscribe));
        screen.findViewById(R.id.tvWatchNowOrSubscribe).performClick();
        started(screen, SubscriptionActivity.class);
        // The thumbnail plays the trailer even without a subscription. started compares only the
        // extras listed, so no time extra is checked here.
        screen.findViewById(R.id.ivMovieThumbnail).performClick();
        started(screen, VideoPlayActivity.class, "Url", MEDIA + "m101_trailer.wav", "type", "4", "Id", "101");
    }

    @Test
    public void qualitySheetOffersTheMoviesQualitiesAndTheChoiceIsPlayed() throws Exception {
        signInSubscribed();
        MovieDetailsActivity screen = open(MovieDetailsActivity.class, "MovieId", "101");
        // The screen starts on 240p before any choice is made.
        assertEquals("240p", text(screen, R.id.tvMovieQuality));
        screen.findViewById(R.id.llMovieQuality).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet shows a row only for the qualities this movie has, so 480p stays hidden.
        for (int id : new int[]{R.id.rl240, R.id.rl360, R.id.rl720, R.id.rl1080})
            assertEquals(View.VISIBLE, sheet.findViewById(id).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.rl480).getVisibility());
        // The tick sits on the quality currently chosen.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.iv240).getVisibility());
        sheet.findViewById(R.id.rl1080).performClick();
        assertEquals("1080p", text(screen, R.id.tvMovieQuality));

        screen.findViewById(R.id.llMovieQuality).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.iv1080).getVisibility());
        screen.findViewById(R.id.ivMovieThumbnail).performClick();
        // Watch now plays the address of the chosen 1080p file, starting at time "0".
        started(screen, VideoPlayActivity.class, "Url", MEDIA + "m101_1080p.wav", "type", "1", "Id", "101", "time", "0");
        // The view count read back from the backend confirms that the play was counted there.
        assertEquals("241", backend("moviefetch", "id", "101").getJSONObject("data").getString("view"));
    }

    @Test
    public void detailScreensSendThroughTheAppsOneRequestQueue() {
        signInAsha();
        // Each Volley RequestQueue starts its own NetworkDispatcher threads. The thread count
        // stays the same only if all three screens reuse the queue the app already has.
        long dispatchers = networkDispatchers();
        open(MovieDetailsActivity.class, "MovieId", "101");
        open(SeriesDetailsActivity.class, "Seriesid", "201");
        open(MusicDetailsActivity.class, "Musicid", "301", "comingSoon", "0");
        assertEquals(dispatchers, networkDispatchers());
    }

    private static long networkDispatchers() {
        // Counts the live threads that are NetworkDispatcher instances at this moment.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void unknownTitlesShowTheServersMessageAndCloseTheDialog() {
        signInAsha();
        // An id the backend does not know.
        open(MovieDetailsActivity.class, "MovieId", "999");
        assertEquals("No record found for id 999", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be closed on the not-found reply, not only on success.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The same music screen in coming-soon mode, given another unknown id.
        open(MusicDetailsActivity.class, "Musicid", "499", "comingSoon", "1");
        assertEquals("No record found for id 499", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void seriesDetailsShowSeasonsAsTabsAndEpisodesNeedASubscription() {
        signInAsha();
        SeriesDetailsActivity screen = open(SeriesDetailsActivity.class, "Seriesid", "201");
        assertEquals("City of Echoes", text(screen, R.id.tvSeriesTitle));
        assertEquals("[Action, Drama]", text(screen, R.id.tvSeriesType));
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        // One tab per season, labelled "Season N".
        assertEquals(2, tabs.getTabCount());
        assertEquals("Season 2", String.valueOf(tabs.getTabAt(1).getText()));
        RecyclerView episodes = episodes(screen);
        assertEquals(List.of("The First Note", "Low Tide"), rows(episodes));
        // Without a subscription, both an episode tap and Watch now open the subscription screen.
        clickRow(episodes, 0);
        started(screen, SubscriptionActivity.class);
        screen.findViewById(R.id.tvWatchNow).performClick();
        started(screen, SubscriptionActivity.class);
        screen.findViewById(R.id.ivMovieThumbnail).performClick();
        started(screen, VideoPlayActivity.class, "Url", MEDIA + "s201_trailer.wav", "type", "2", "Id", "201");
    }

    @Test
    public void subscribedUserPlaysAnEpisodeOfTheChosenSeasonAndCountsIt() throws Exception {
        signInSubscribed();
        SeriesDetailsActivity screen = open(SeriesDetailsActivity.class, "Seriesid", "201");
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitForReplies();
        RecyclerView episodes = episodes(screen);
        assertEquals(List.of("Return Address", "Last Call"), rows(episodes));
        clickRow(episodes, 1);
        waitForReplies();
        // An episode play carries the episode's own id, not the series id.
        started(screen, VideoPlayActivity.class, "Url", MEDIA + "e504.wav", "type", "3", "Id", "504", "time", "0");
        screen.findViewById(R.id.tvWatchNow).performClick();
        waitForReplies();
        started(screen, VideoPlayActivity.class, "Url", MEDIA + "s201_trailer.wav", "type", "2", "Id", "201");
        JSONObject series = backend("seriesfetch", "id", "201").getJSONObject("data");
        assertEquals("421", series.getString("view"));
        // The path data.series[1].episode[1] is the second episode of the second season, the row
        // tapped above.
        assertEquals("19", series.getJSONArray("series").getJSONObject(1).getJSONArray("episode").getJSONObject(1).getString("view"));
    }

    @Test
    public void musicDetailsWithRelatedMusicAndSubscribe() {
        signInAsha();
        // "comingSoon" set to "0" shows a music title, and "1" shows a coming-soon title in the
        // same screen.
        MusicDetailsActivity screen = open(MusicDetailsActivity.class, "Musicid", "301", "comingSoon", "0");
        assertEquals("Rain Song", text(screen, R.id.tvMusicTitle));
        assertEquals("4:12", text(screen, R.id.tvMusicDuration));
        assertEquals("[Pop, Romance]", text(screen, R.id.tvMusicGenreType));
        assertEquals(List.of("Night Drive"), rows(screen.findViewById(R.id.relatedMusicRecyclerView)));
        assertEquals("Subscribe", text(screen, R.id.tvWatchNowOrSubscribe));
        screen.findViewById(R.id.tvWatchNowOrSubscribe).performClick();
        started(screen, SubscriptionActivity.class);
    }

    @Test
    public void comingSoonDetailsPlayForASubscribedUser() throws Exception {
        signInSubscribed();
        MusicDetailsActivity screen = open(MusicDetailsActivity.class, "Musicid", "401", "comingSoon", "1");
        assertEquals("Shadow Run", text(screen, R.id.tvMusicTitle));
        assertEquals("[Action]", text(screen, R.id.tvMusicGenreType));
        screen.findViewById(R.id.tvWatchNowOrSubscribe).performClick();
        started(screen, VideoPlayActivity.class, "Url", MEDIA + "c401_trailer.wav", "type", "1", "Id", "401");
        // Reading "1" back shows that the trailer play was counted for this coming-soon title.
        assertEquals("1", backend("comingsoonbyid", "id", "401").getJSONObject("data").getString("view"));
    }

    /** The episode grid of the season tab on show. */
    private static RecyclerView episodes(SeriesDetailsActivity screen) {
        // The index of the tab on show, which is also the adapter position of its fragment.
        int season = ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem();
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so this looks up the season's fragment without holding a reference to it.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + season)
                .requireView().findViewById(R.id.recyclerViewSeries);
    }
}
