/*
 * Drives the search screen end to end against the stub backend: each test signs in the seeded
 * user, opens SearchActivity, submits a keyword through its SearchView and waits for the reply
 * before reading the result list and the error text. Titles are cut from the inherited row
 * strings, and row clicks are checked against the details screen and the id extra each one should
 * start. The three cases are a genre keyword that finds both movies and series, a keyword that
 * finds nothing, and a keyword of one letter.
 */
package com.lansano.thecinemadosti;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.lansano.thecinemadosti.Activity.MovieDetailsActivity;
import com.lansano.thecinemadosti.Activity.SeriesDetailsActivity;
import com.lansano.thecinemadosti.ui.SearchActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Search by title, actor or genre; nothing found; too short a keyword. */
public class SearchTest extends MediaScreenTest {

    private static SearchActivity search(String keyword) {
        signInAsha();
        SearchActivity screen = open(SearchActivity.class);
        ((SearchView) screen.findViewById(R.id.searchViewSearchPosts)).setQuery(keyword, true);
        // Submitting the query starts a request after the screen is already set up, so the list
        // and error text would be read before the reply without this wait.
        waitForReplies();
        return screen;
    }

    /** The first text of each result row: its title. */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // The separator is a regex, so the pipe is escaped; unescaped it would be an alternation
        // and split between every character. For "City of Echoes | Series" the first part is "City
        // of Echoes".
        for (String row : rows(list)) out.add(row.split(" \\| ")[0]);
        return out;
    }

    @Test
    public void genreKeywordListsMoviesAndSeriesThatOpenTheirDetails() {
        SearchActivity screen = search("drama");
        RecyclerView results = screen.findViewById(R.id.recyclerView);
        assertEquals(List.of("The Last Signal", "Monsoon Diaries", "City of Echoes"), titles(results));
        // Row 2 is the only series among the three results, which is why its click below must open
        // the series details rather than the movie details.
        assertTrue(rows(results).get(2).contains("Series"));
        clickRow(results, 2);
        started(screen, SeriesDetailsActivity.class, "Seriesid", "201");
        clickRow(results, 1);
        started(screen, MovieDetailsActivity.class, "MovieId", "102");
    }

    @Test
    public void nothingFoundSaysNoRecord() {
        SearchActivity screen = search("zzzz");
        assertEquals("No Record", text(screen, R.id.txtError));
        // With no results the screen shows the message and never sets an adapter, so the list
        // stays without one.
        assertNull(((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void oneLetterSendsNothing() {
        SearchActivity screen = search("z");
        // Unlike "zzzz", one letter leaves the error text empty as well as the list without an
        // adapter, so no reply was ever shown.
        assertEquals("", text(screen, R.id.txtError));
        assertNull(((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter());
    }
}
