/* Job 7: the spotlight grid (SpotlightOnViewAllActivity) from the spo.ini asset. */
package com.norrano.player;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrano.player.main.PlaylistActivity;
import com.norrano.player.main.SpotlightOnViewAllActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.YoutubeStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests drive the grid with AppHost helpers, and each one calls AppHost.withApiKey before the
 * activity is built.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotlightTest {

    /**
     * Scrolls so the position gets a bound holder, then waits. findViewHolderForAdapterPosition
     * gives null until that holder is laid out, so reading it at once could throw a
     * NullPointerException.
     */
    private static View cell(RecyclerView grid, int position) throws Exception {
        grid.scrollToPosition(position);
        AppHost.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View cell) {
        return ((TextView) cell.findViewById(R.id.type_iv)).getText().toString();
    }

    @Test
    public void showsFiftyThenTenSpotlightsAndTapOpensThePlaylist() throws Exception {
        AppHost.withApiKey();
        // BAR_TITLE gives the toolbar title that is checked just below. PLAY_LIST_IDS is passed,
        // but as an empty list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpotlightOnViewAllActivity.class)
                .putStringArrayListExtra("PLAY_LIST_IDS", new ArrayList<String>()).putExtra("BAR_TITLE", "Top Ranks");
        SpotlightOnViewAllActivity activity = Robolectric.buildActivity(SpotlightOnViewAllActivity.class, intent)
                .setup().get();
        assertEquals("Top Ranks", ((Toolbar) activity.findViewById(R.id.tool_bar)).getTitle().toString());
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // The adapter is set and filled asynchronously, so the count of 51 is polled for rather
        // than read once.
        AppHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 51);
        View first = cell(grid, 0);
        assertEquals("Nora Strand", text(first));
        // The cover image arrives after the text, so the test waits for a drawable before it
        // asserts that the progress bar is gone.
        AppHost.waitFor(() -> ((ImageView) first.findViewById(R.id.album_iv)).getDrawable() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());

        // Scrolling 100000 pixels down overshoots any grid height and lands on the last cells.
        // After that the count is expected to grow from 51 to 60.
        grid.scrollBy(0, 100000);
        AppHost.staysWhileMainThreadWaits(() -> grid.getAdapter().getItemCount());
        AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 60);
        View last = cell(grid, 59);
        assertEquals("Radio Mixes", text(last));
        // The Robolectric shadow records the started intent instead of launching it, and
        // getNextStartedActivity hands that intent over.
        last.performClick();
        Intent playlist = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), playlist.getComponent().getClassName());
        assertEquals("PLL7-cP_rZdJS3a_vvfMY0J5v_5-Ulvx-c", playlist.getStringExtra("playlist_id"));
    }

    @Test
    public void queryUrlsGroupIdsByFiftyWithTheKey() throws Exception {
        AppHost.withApiKey();
        // buildActivity without setup() only constructs the activity and never runs onCreate. That
        // is enough to call buildQueryUrls directly.
        SpotlightOnViewAllActivity activity = Robolectric.buildActivity(SpotlightOnViewAllActivity.class).get();
        ArrayList<String> ids = new ArrayList<>();
        // No ids give no URLs at all, not one URL with an empty id list.
        assertTrue(activity.buildQueryUrls(ids).isEmpty());
        for (int i = 0; i < 120; i++) {
            ids.add("P" + i);
        }
        List<String> urls = activity.buildQueryUrls(ids);
        assertEquals(3, urls.size());
        // Worked example: 120 ids split into groups starting at 0, 50 and 100, with sizes 50, 50
        // and 20. So the last URL holds P100 to P119.
        int[] first = {0, 50, 100};
        int[] size = {50, 50, 20};
        for (int u = 0; u < 3; u++) {
            Uri uri = Uri.parse(urls.get(u));
            // A limit of -1 keeps trailing empty strings. A stray trailing comma would therefore
            // raise the length and fail the size check.
            String[] group = uri.getQueryParameter("id").split(",", -1);
            assertEquals(size[u], group.length);
            assertEquals("P" + first[u], group[0]);
            assertEquals("P" + (first[u] + size[u] - 1), group[size[u] - 1]);
            assertEquals(YoutubeStandIn.API_KEY, uri.getQueryParameter("key"));
            // maxResults is 50 in every URL, the same as the largest group size.
            assertEquals("50", uri.getQueryParameter("maxResults"));
        }
        // Exactly 50 ids must give one URL, so a full group does not leave an empty second one
        // behind.
        assertEquals(1, activity.buildQueryUrls(new ArrayList<>(ids.subList(0, 50))).size());
    }
}
