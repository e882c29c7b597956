/*
 * Checks the view-all list screens of both versions, the Activity package (version A) and the ui
 * package (version B), against the stub backend's seed. Each test opens a screen, reads its rows
 * in order, and clicks rows, search and back to check what each starts or finishes. Several
 * screens are shared by two lists and pick one from a "header" or "generId" extra. The last two
 * tests cover failure paths: genre lists must not show another genre's stored movies while the
 * backend is down, and a screen destroyed before its reply must close its dialog and store nothing
 * from that reply.
 */
package com.lansano.thecinemadosti;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lansano.thecinemadosti.Activity.MovieDetailsActivity;
import com.lansano.thecinemadosti.Activity.MusicDetailsActivity;
import com.lansano.thecinemadosti.Activity.SeriesDetailsActivity;
import com.lansano.thecinemadosti.Activity.ViewAllAwardWinningMovies;
import com.lansano.thecinemadosti.Activity.ViewAllTodaysMoviesActivity;
import com.lansano.thecinemadosti.Activity.ViewAllTodaysSeriesNComingSoonActivity;
import com.lansano.thecinemadosti.ui.SearchActivity;
import com.lansano.thecinemadosti.ui.ViewAllTodaysSeriesActivity;
import com.lansano.thecinemadosti.ui.ViewAllTodaysVideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The view-all lists of both versions, as each screen reads its reply. */
public class ViewAllListsTest extends MediaScreenTest {

    /**
     * Most-viewed first; both versions' popular movie screens must show this same order from the
     * same reply.
     */
    private static final List<String> POPULAR_MOVIES = List.of("Steel Horizon", "The Last Signal", "Monsoon Diaries", "Laugh Lines");
    /**
     * The same four movies as the popular list but in another order, with Laugh Lines first.
     */
    private static final List<String> TODAYS_MOVIES = List.of("Laugh Lines", "Steel Horizon", "The Last Signal", "Monsoon Diaries");

    @Test
    public void awardWinningListsAwardedMoviesAndOpensOne() {
        // open waits for the reply, so the list is already filled when it is read.
        ViewAllAwardWinningMovies screen = open(ViewAllAwardWinningMovies.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewAwardWinningMovies);
        assertEquals(List.of("The Last Signal", "Monsoon Diaries"), rows(list));
        clickRow(list, 1);
        // Row 1 is Monsoon Diaries, which carries movie id 102, the same id the search test sees.
        started(screen, MovieDetailsActivity.class, "MovieId", "102");
        screen.findViewById(R.id.ivSearch).performClick();
        started(screen, SearchActivity.class);
        screen.findViewById(R.id.ivBack).performClick();
        // The back icon finishes the screen rather than starting another one.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void popularListsOfVersionAAreByViews() {
        // Fully qualified because both packages hold a class of this same simple name.
        com.lansano.thecinemadosti.Activity.ViewAllPopularMovieActivity movies = open(com.lansano.thecinemadosti.Activity.ViewAllPopularMovieActivity.class);
        assertEquals(POPULAR_MOVIES, rows(movies.findViewById(R.id.recyclerViewPopularMovies)));
        com.lansano.thecinemadosti.Activity.ViewAllPopularSeriesActivity series = open(com.lansano.thecinemadosti.Activity.ViewAllPopularSeriesActivity.class);
        RecyclerView list = series.findViewById(R.id.recyclerViewPopularSeries);
        assertEquals(List.of("City of Echoes", "Campus Capers"), rows(list));
        clickRow(list, 1);
        started(series, SeriesDetailsActivity.class, "Seriesid", "202");
    }

    @Test
    public void todaysListsOfVersionAShowReleasedTitlesAndComingSoon() {
        ViewAllTodaysMoviesActivity movies = open(ViewAllTodaysMoviesActivity.class);
        assertEquals(TODAYS_MOVIES, rows(movies.findViewById(R.id.recyclerViewTodaysMovies)));
        // One screen class serves two lists; "TSeries" picks today's series and "TComingSoon"
        // picks coming soon, as the header texts below show.
        ViewAllTodaysSeriesNComingSoonActivity series = open(ViewAllTodaysSeriesNComingSoonActivity.class, "header", "TSeries");
        assertEquals("Todays Series", text(series, R.id.tvHeader));
        assertEquals(List.of("Campus Capers", "City of Echoes"), rows(series.findViewById(R.id.recyclerViewTodaysSeriesNComingSoon)));
        ViewAllTodaysSeriesNComingSoonActivity soon = open(ViewAllTodaysSeriesNComingSoonActivity.class, "header", "TComingSoon");
        assertEquals("Coming Soon", text(soon, R.id.tvHeader));
        RecyclerView list = soon.findViewById(R.id.recyclerViewTodaysSeriesNComingSoon);
        assertEquals(List.of("Shadow Run", "Hill Station"), rows(list));
        clickRow(list, 0);
        // Coming-soon rows open the music details screen, flagged with comingSoon "1"; row 0,
        // Shadow Run, carries id 401.
        started(soon, MusicDetailsActivity.class, "comingSoon", "1", "Musicid", "401");
    }

    @Test
    public void relatedListOfVersionAFiltersByGenreOrSaysNoRecord() {
        // The genre extra is a comma-and-space list; "3, 4" matches Monsoon Diaries and Laugh
        // Lines, while "6" below matches no movie.
        com.lansano.thecinemadosti.Activity.ViewAllRelatedMovieActivity related = open(com.lansano.thecinemadosti.Activity.ViewAllRelatedMovieActivity.class, "generId", "3, 4");
        assertEquals(List.of("Monsoon Diaries", "Laugh Lines"), rows(related.findViewById(R.id.recyclerViewRelatedMovies)));
        com.lansano.thecinemadosti.Activity.ViewAllRelatedMovieActivity none = open(com.lansano.thecinemadosti.Activity.ViewAllRelatedMovieActivity.class, "generId", "6");
        assertEquals("No Record", text(none, R.id.tvError));
        // With nothing found the list is hidden as well as the message shown.
        assertEquals(View.GONE, none.findViewById(R.id.recyclerViewRelatedMovies).getVisibility());
    }

    @Test
    public void popularListsOfVersionB() {
        com.lansano.thecinemadosti.ui.ViewAllPopularMovieActivity movies = open(com.lansano.thecinemadosti.ui.ViewAllPopularMovieActivity.class);
        assertEquals(POPULAR_MOVIES, rows(movies.findViewById(R.id.RecyclerView_ViewAllPopularMovie)));
        // Version B has its search and back controls on ll_search and ll_back instead of the icons
        // version A uses.
        movies.findViewById(R.id.ll_search).performClick();
        started(movies, SearchActivity.class);
        com.lansano.thecinemadosti.ui.ViewAllPopularSeriesActivity series = open(com.lansano.thecinemadosti.ui.ViewAllPopularSeriesActivity.class);
        RecyclerView list = series.findViewById(R.id.RecyclerView_ViewAllPopularSeries);
        assertEquals(List.of("City of Echoes", "Campus Capers"), rows(list));
        clickRow(list, 0);
        started(series, SeriesDetailsActivity.class, "Seriesid", "201");
        series.findViewById(R.id.ll_back).performClick();
        assertTrue(series.isFinishing());
    }

    @Test
    public void todaysAndRelatedListsOfVersionB() {
        ViewAllTodaysVideoActivity movies = open(ViewAllTodaysVideoActivity.class);
        RecyclerView list = movies.findViewById(R.id.RecyclerView_ViewAllTodaysMovie);
        assertEquals(TODAYS_MOVIES, rows(list));
        clickRow(list, 0);
        // Row 0 of today's movies is Laugh Lines, id 103.
        started(movies, MovieDetailsActivity.class, "MovieId", "103");
        ViewAllTodaysSeriesActivity series = open(ViewAllTodaysSeriesActivity.class, "header", "TSeries");
        assertEquals(List.of("Campus Capers", "City of Echoes"), rows(series.findViewById(R.id.RecyclerView_ViewAllTodaysSeries)));
        ViewAllTodaysSeriesActivity soon = open(ViewAllTodaysSeriesActivity.class, "header", "TComingSoon");
        list = soon.findViewById(R.id.RecyclerView_ViewAllTodaysSeries);
        assertEquals(List.of("Shadow Run", "Hill Station"), rows(list));
        clickRow(list, 1);
        started(soon, MusicDetailsActivity.class, "comingSoon", "1", "Musicid", "402");
        com.lansano.thecinemadosti.ui.ViewAllRelatedMovieActivity related = open(com.lansano.thecinemadosti.ui.ViewAllRelatedMovieActivity.class, "generId", "1");
        // Version B's related screen reuses the list id of today's movies.
        assertEquals(List.of("The Last Signal", "Steel Horizon"), rows(related.findViewById(R.id.RecyclerView_ViewAllTodaysMovie)));
        com.lansano.thecinemadosti.ui.ViewAllRelatedMovieActivity none = open(com.lansano.thecinemadosti.ui.ViewAllRelatedMovieActivity.class, "generId", "6");
        // Version B takes its no-record text from a string resource, so it is compared through
        // getString rather than as a literal.
        assertEquals(movies.getString(R.string.no_record), text(none, R.id.txtError));
    }

    @Test
    public void relatedListOfVersionATakesTheGenreUnderEitherKey() {
        // The "genreId" spelling gives the same list as "generId" in the test above.
        com.lansano.thecinemadosti.Activity.ViewAllRelatedMovieActivity related = open(com.lansano.thecinemadosti.Activity.ViewAllRelatedMovieActivity.class, "genreId", "3, 4");
        assertEquals(List.of("Monsoon Diaries", "Laugh Lines"), rows(related.findViewById(R.id.recyclerViewRelatedMovies)));
    }

    @Test
    public void relatedListsOfAGenreNeverShowAnotherGenresCachedMovies() {
        open(com.lansano.thecinemadosti.Activity.ViewAllRelatedMovieActivity.class, "generId", "1");
        // Both versions first load genre 1 while the backend is up, so genre 1's movies may be
        // stored before the failing requests below.
        open(com.lansano.thecinemadosti.ui.ViewAllRelatedMovieActivity.class, "generId", "1");
        Backend.setDown(true);
        com.lansano.thecinemadosti.Activity.ViewAllRelatedMovieActivity a = open(com.lansano.thecinemadosti.Activity.ViewAllRelatedMovieActivity.class, "generId", "3, 4");
        assertEquals("No Record", text(a, R.id.tvError));
        // With the backend down the list must be empty, not genre 1's stored movies shown under
        // genre "3, 4".
        assertEquals(List.of(), rows(a.findViewById(R.id.recyclerViewRelatedMovies)));
        com.lansano.thecinemadosti.ui.ViewAllRelatedMovieActivity b = open(com.lansano.thecinemadosti.ui.ViewAllRelatedMovieActivity.class, "generId", "3, 4");
        assertEquals(b.getString(R.string.no_record), text(b, R.id.txtError));
        assertEquals(List.of(), rows(b.findViewById(R.id.RecyclerView_ViewAllTodaysMovie)));
    }

    @Test
    public void leavingAListBeforeItsReplyClosesTheDialogAndDropsTheReply() {
        List<String> dialogsLeft = new ArrayList<>();
        for (Class<? extends Activity> screen : List.of(com.lansano.thecinemadosti.Activity.ViewAllPopularMovieActivity.class,
                com.lansano.thecinemadosti.Activity.ViewAllPopularSeriesActivity.class, ViewAllAwardWinningMovies.class, ViewAllTodaysMoviesActivity.class,
                ViewAllTodaysSeriesNComingSoonActivity.class, com.lansano.thecinemadosti.Activity.ViewAllRelatedMovieActivity.class,
                com.lansano.thecinemadosti.ui.ViewAllPopularMovieActivity.class, com.lansano.thecinemadosti.ui.ViewAllPopularSeriesActivity.class,
                ViewAllTodaysSeriesActivity.class, ViewAllTodaysVideoActivity.class, com.lansano.thecinemadosti.ui.ViewAllRelatedMovieActivity.class)) {
            // Both extras go on every intent, so the screens that read a header or a genre get one
            // from the same intent.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("header", "TSeries").putExtra("generId", "1");
            // The whole lifecycle runs to destroy without waiting, so each reply can only arrive
            // after its screen is gone.
            Robolectric.buildActivity(screen, intent).create().start().resume().pause().stop().destroy();
            // Records each screen whose most recent dialog is still showing after destroy.
            if (ShadowDialog.getLatestDialog().isShowing()) dialogsLeft.add(screen.getName());
        }
        // Lets all eleven pending replies arrive only now, after every screen has been destroyed.
        waitForReplies();
        assertEquals(List.of(), dialogsLeft);
        PreferenceServices prefs = PreferenceServices.getInstance();
        // The concatenation is empty only if every stored list is empty, so no reply that arrived
        // after its screen was gone was saved; genre "1" matches the intent's generId.
        assertEquals("", prefs.getPopularMovie() + prefs.getPopularSeries() + prefs.getTodayMovies() + prefs.getTodaySeries() + prefs.getRelatedMovie("1"));
    }
}
