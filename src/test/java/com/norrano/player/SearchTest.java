/*
 * Job 8: SearchFragment, MainActivity's third tab, against the YouTube stand-in: suggestions,
 * the search from a suggestion, the keyboard or a hot word, paging with retry, the history.
 */
package com.norrano.player;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.norrano.player.main.MainActivity;
import com.norrano.player.module.SearchHistory;
import com.norrano.player.util.AppConstants;
import com.norrano.player.util.MusicUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.YoutubeStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs SearchFragment inside MainActivity, reached by selecting the third tab in openSearchTab,
 * and checks the suggestion drop-down, the result list with its paging footer, and the search
 * history stored as LitePal SearchHistory rows. A search starts from searchKey, which fakes the
 * keyboard's search action, from a picked suggestion, or from a tapped hot word. Results arrive
 * asynchronously, so each check waits on the adapter count; result row counts are the matches plus
 * two non-song rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MainActivity main;
    private AutoCompleteTextView edit;
    private RecyclerView results;
    private RecyclerView history;

    @Before
    public void openSearchTab() throws Exception {
        AppHost.withApiKey();
        AppHost.registerLoadingService();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(2).select();
        AppHost.waitFor(() -> true);
        edit = main.findViewById(R.id.search_edit);
        results = main.findViewById(R.id.result_recycler_view);
        history = main.findViewById(R.id.search_record_recycle);
    }

    /**
     * Zero until the fragment sets an adapter, so waits can poll before the first search returns.
     */
    private int rows() {
        return results.getAdapter() == null ? 0 : results.getAdapter().getItemCount();
    }

    private void searchKey(String text) {
        edit.setText(text);
        // onEditorAction with IME_ACTION_SEARCH goes through the same listener as the keyboard's
        // search key.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * History as stored in the database, in findAll order, apart from what the history list shows.
     */
    private List<String> stored() {
        List<String> names = new ArrayList<>();
        for (SearchHistory h : DataSupport.findAll(SearchHistory.class)) {
            names.add(h.getSongsname());
        }
        return names;
    }

    private View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void typingSuggestsAndPickingASuggestionSearchesAndSavesIt() throws Exception {
        edit.setText("nora");
        // Setting the text alone triggers the suggestion request; 4 is the count expected for
        // "nora".
        AppHost.waitFor(() -> edit.getAdapter() != null && edit.getAdapter().getCount() == 4);
        assertEquals("Nora Strand - Neon Dreams", edit.getAdapter().getItem(0));

        edit.showDropDown();
        AppHost.waitFor(() -> true);
        // mPopup is a private AutoCompleteTextView field; reflection reaches the popup's ListView
        // so a real item click goes through the suggestion listener.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(edit, "mPopup")).getListView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Nora Strand - Neon Dreams", edit.getText().toString());
        AppHost.waitFor(() -> rows() == 3);
        assertEquals(View.GONE, history.getVisibility());
        assertEquals("Nora Strand - Neon Dreams", ((TextView) row(results, 1).findViewById(R.id.title_tv)).getText());
        assertEquals(Arrays.asList("Nora Strand - Neon Dreams"), stored());
    }

    @Test
    public void resultsPageOnScrollAndRetryAfterAFailedPage() throws Exception {
        searchKey("official");
        // 52 rows are a first page of 50 results plus the two non-song rows.
        AppHost.waitFor(() -> rows() == 52);

        // The key is broken before the footer is scrolled into view, so the next-page request made
        // on reaching it fails and the footer shows retry.
        AppConstants.youtubeApiKey = "wrong";
        View footer = row(results, 51);
        View retry = footer.findViewById(R.id.loading_retry);
        AppHost.waitFor(() -> retry.getVisibility() == View.VISIBLE);

        // The key is restored before the click, so the retried request succeeds.
        AppConstants.youtubeApiKey = YoutubeStandIn.API_KEY;
        retry.performClick();
        AppHost.staysWhileMainThreadWaits(() -> rows());
        // 94 rows hold 92 results, the second page adding 42.
        AppHost.waitFor(() -> rows() == 94);
        // Rank 51 at position 51 shows the numbering continues across pages, since the first song
        // sits at position 1.
        assertEquals("51", ((TextView) row(results, 51).findViewById(R.id.rank_tv)).getText());
        // The last row carries no retry view once there is no further page.
        assertNull(row(results, 93).findViewById(R.id.loading_retry));

        // A new query replaces the list instead of appending: 8 rows, not 100.
        searchKey("fire");
        AppHost.waitFor(() -> rows() == 8);
    }

    @Test
    public void historyKeepsOneEntryPerQueryAndDeletesOneOrAll() throws Exception {
        searchKey("fire");
        AppHost.waitFor(() -> rows() == 8);
        // The same query a second time still leaves one stored "fire", as the stored list below
        // shows.
        searchKey("fire");
        AppHost.waitFor(() -> rows() == 8);
        main.onBackPressed();
        ViewGroup hotWords = main.findViewById(R.id.flow_layout);
        assertEquals("drake", ((TextView) hotWords.getChildAt(0)).getText());
        // A hot word fills the box and searches, and is stored after the earlier query, giving
        // "fire" then "drake".
        hotWords.getChildAt(0).performClick();
        assertEquals("drake", edit.getText().toString());
        assertEquals(Arrays.asList("fire", "drake"), stored());
        // No result for "drake" is reported in a Snackbar with search_no_result.
        AppHost.waitFor(() -> main.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(main.getString(R.string.search_no_result),
                ((TextView) main.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

        main.onBackPressed();
        // Three rows for two stored queries; row 1 is "fire", since deleting it leaves only
        // "drake".
        assertEquals(3, history.getAdapter().getItemCount());
        row(history, 1).findViewById(R.id.btn_delete).performClick();
        assertEquals(Arrays.asList("drake"), stored());
        assertEquals(2, history.getAdapter().getItemCount());
        row(history, 0).findViewById(R.id.history_clear).performClick();
        assertTrue(stored().isEmpty());
        assertEquals(1, history.getAdapter().getItemCount());
        // After clear-all one row stays but its history_rl is hidden; the wait allows the hide to
        // come later than the click.
        AppHost.waitFor(() -> row(history, 0).findViewById(R.id.history_rl).getVisibility() == View.GONE);
    }

    @Test
    public void parseSuggestionsReadsJsonpAndGivesNothingForBrokenInput() {
        // Only the suggestion strings in the second array element are kept; the trailing object is
        // ignored.
        assertEquals(Arrays.asList("nora a", "nora b"), MusicUtil.parseSuggestions(
                "window.google.ac.h([\"nora\",[[\"nora a\",0],[\"nora b\",0]],{\"k\":1}])"));
        // null, an empty string, a non-array payload and an array without a suggestion list each
        // give an empty list and no exception.
        for (String broken : new String[]{null, "", "cb({\"a\":1})", "cb([\"x\"])"}) {
            assertTrue(broken, MusicUtil.parseSuggestions(broken).isEmpty());
        }
    }

    @Test
    public void searchMatchingAPlaylistTooListsTheVideos() throws Exception {
        // "Spotlight On: Nora Strand" is a playlist; its search result has no video id.
        searchKey("nora strand");
        // Six rows means four results besides the two non-song rows.
        AppHost.waitFor(() -> rows() == 6);
        assertEquals("Nora Strand - Neon Dreams", ((TextView) row(results, 1).findViewById(R.id.title_tv)).getText());
    }
}
