/*
 * Robolectric tests that start SearchResultsActivity with an ACTION_SEARCH intent carrying the
 * query and read its result list, whose items are maps with "title" and "description" keys. They
 * check that matching ignores case and gives one row per card, that long lines are cut, and when
 * the empty label shows. They also check that tapping a result finishes the search and makes a
 * paused MainActivity open that card on its description side when it resumes.
 */
package com.pelsafen.campadvice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsActivityTest {
    @Before
    public void reset() {
        // CampAdviceState is static, so a pending card or count left by another test would reach
        // the activities built here.
        MainActivityTest.resetState();
    }

    private static SearchResultsActivity search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        return Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> row(SearchResultsActivity activity, int position) {
        ListView list = activity.findViewById(R.id.resultList);
        return (Map<String, String>) list.getAdapter().getItem(position);
    }

    private static int rows(SearchResultsActivity activity) {
        return ((ListView) activity.findViewById(R.id.resultList)).getAdapter().getCount();
    }

    private static int emptyLabel(SearchResultsActivity activity) {
        return ((TextView) activity.findViewById(R.id.emptyLabel)).getVisibility();
    }

    @Test
    public void tappedResultShowsItsCardTurnedToTheDescription() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivityTest.idle();
        // Paused as when the search screen covers it; the resume below is where the tapped card is
        // taken up.
        main.pause();

        SearchResultsActivity results = search("whistle");
        assertEquals(1, rows(results));
        assertEquals("31. Bring a whistle", row(results, 0).get("title"));
        ListView list = results.findViewById(R.id.resultList);
        list.performItemClick(null, 0, 0);
        assertTrue(results.isFinishing());

        main.resume();
        MainActivityTest.idle();
        ViewPager pager = main.get().findViewById(R.id.pager);
        // Card 31 sits at position 30, and the pending card is cleared once it has been used.
        assertEquals(30, pager.getCurrentItem());
        WebView description = MainActivityTest.side(pager).getView().findViewById(R.id.card_desc);
        assertEquals("file:///android_asset/html/en/31.html", shadowOf(description).getLastLoadedUrl());
        assertNull(CampAdviceState.getPendingCard());
    }

    @Test
    public void matchIgnoresCaseAndGivesOneResultACard() {
        // "tent" stands in the title and the description of card 26, and in five other cards.
        SearchResultsActivity results = search("TENT");
        assertEquals(6, rows(results));
        assertEquals("1. Choose a flat site", row(results, 0).get("title"));
        // Card 26 matches in both title and description yet has one row; rows follow card order,
        // so it is fifth.
        assertEquals("26. Ventilate the tent", row(results, 4).get("title"));
        assertEquals("Ventilate the tent", row(results, 4).get("description"));
        assertEquals(View.GONE, emptyLabel(results));
    }

    @Test
    public void lineOverAHundredCharactersIsCut() {
        Map<String, String> result = row(search("antiseptic"), 0);
        assertEquals("3. Pack a first aid kit", result.get("title"));
        String description = result.get("description");
        // The 100 includes the single ellipsis character, so 99 characters of text are kept.
        assertEquals(100, description.length());
        assertTrue(description.startsWith("Carry plasters, bandages"));
        assertTrue(description.endsWith("…"));
    }

    @Test
    public void noMatchShowsTheEmptyLabelAndAnEmptyQueryNothing() {
        SearchResultsActivity none = search("snowmobile");
        assertEquals(0, rows(none));
        assertEquals(View.VISIBLE, emptyLabel(none));

        SearchResultsActivity empty = search("");
        assertEquals(0, rows(empty));
        // An empty query lists nothing yet keeps the label hidden, unlike a query with no match.
        assertEquals(View.GONE, emptyLabel(empty));
    }
}
