/*
 * Tests open the home once per test and walk its pager pages, comparing the titles each list binds
 * and the screen its rows start, using HomeTest's static helpers. Pages 1 to 4 hold fixed lists,
 * and pages 5 onward follow the server's genre list.
 */
package com.lansano.thecinemadosti.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansano.thecinemadosti.R;
import com.lansano.thecinemadosti.ScreenTest;
import com.lansano.thecinemadosti.ui.NavigationMainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The all-movies, all-series, all-music, coming-soon and genre tabs. */
public class GenreTabsTest extends ScreenTest {

    @Test
    public void eachTabListsItsItemsAndOpensTheirDetails() {
        signInAsha();
        NavigationMainActivity home = HomeTest.openHome();
        // Both arrays are indexed by tab - 1, so the loop over tabs 1 to 5 pairs each tab with its
        // expected titles and with the screen its first row opens.
        String[] titles = {"[The Last Signal, Monsoon Diaries, Laugh Lines, Steel Horizon]", "[City of Echoes, Campus Capers]",
                "[Rain Song, Night Drive]", "[Shadow Run, Hill Station]", "[The Last Signal, Steel Horizon, City of Echoes, Shadow Run]"};
        // started prints the short class name followed by the extras sorted by key, so comingSoon
        // tells a music title from a coming-soon title on the same screen.
        String[] firstOpens = {"MovieDetailsActivity{MovieId=101}", "SeriesDetailsActivity{Seriesid=201}",
                "MusicDetailsActivity{Musicid=301, comingSoon=0}", "MusicDetailsActivity{Musicid=401, comingSoon=1}",
                "MovieDetailsActivity{MovieId=101}"};
        for (int tab = 1; tab <= 5; tab++) {
            View page = HomeTest.page(home, tab).getView();
            assertEquals(titles[tab - 1], HomeTest.titles(page, R.id.recyclerViewGenre));
            HomeTest.tap(page, R.id.recyclerViewGenre, 0);
            // started consumes the next recorded intent, so each tap is checked against its own
            // launch.
            assertEquals(firstOpens[tab - 1], HomeTest.started(home));
        }
        // Action's third row is a series, its fourth a coming-soon title.
        View action = HomeTest.page(home, 5).getView();
        HomeTest.tap(action, R.id.recyclerViewGenre, 2);
        assertEquals("SeriesDetailsActivity{Seriesid=201}", HomeTest.started(home));
        HomeTest.tap(action, R.id.recyclerViewGenre, 3);
        assertEquals("MusicDetailsActivity{Musicid=401, comingSoon=1}", HomeTest.started(home));
    }

    @Test
    public void emptyGenreShowsNoRecord() {
        signInAsha();
        // Page 10 is the last genre tab, and its genre has no titles.
        View documentary = HomeTest.page(HomeTest.openHome(), 10).getView();
        TextView error = documentary.findViewById(R.id.tvError);
        assertEquals(View.VISIBLE + " No Record", error.getVisibility() + " " + error.getText());
        // An empty genre gets no adapter at all, which titles would report as "[]".
        assertNull(((RecyclerView) documentary.findViewById(R.id.recyclerViewGenre)).getAdapter());
    }
}
