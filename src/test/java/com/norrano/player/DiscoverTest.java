/* Job 5: the discover tab of MainActivity, its two headers and the genre tiles. */
package com.norrano.player;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrano.player.main.MainActivity;
import com.norrano.player.main.PlaylistActivity;
import com.norrano.player.main.RadioViewAllActivity;
import com.norrano.player.main.SpotlightOnViewAllActivity;
import com.norrano.player.mintube.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.YoutubeStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    private MainActivity main;
    private RecyclerView list;

    @Before
    public void host() {
        AppHost.withApiKey();
        AppHost.registerLoadingService();
    }

    /**
     * Scrolling first makes the recycler lay out a holder for the position. Without it, a far
     * position such as 31 would have no holder, and the lookup on the last line would throw a
     * NullPointerException. The wait repeats the lookup until the holder exists.
     */
    private View row(int position) throws Exception {
        list.scrollToPosition(position);
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the next activity intent started from main, or null if the click started none.
     * Services are not seen here, which is why the gaming header reads the application's started
     * services instead.
     */
    private Intent click(View view) {
        view.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Pager item 1 is the discover tab. The wait for an adapter must come before any test calls
     * getItemCount(), which would throw on a null adapter.
     */
    private void open() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        list = main.findViewById(R.id.discover_recycler_view);
        AppHost.waitFor(() -> list.getAdapter() != null);
    }

    @Test
    public void headersPlayAndOpenListsAndGenreTilesShowThumbnailsAndOpenPlaylists() throws Exception {
        open();
        // There are 32 rows: the two header rows at positions 0 and 1, then the tiles, the last at
        // position 31.
        assertEquals(32, list.getAdapter().getItemCount());
        Application app = RuntimeEnvironment.getApplication();
        // Clearing first makes getNextStartedService return the play request from the gaming tap
        // rather than a service started while MainActivity was set up.
        shadowOf(app).clearStartedServices();
        row(0).findViewById(R.id.gaming).performClick();
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
        assertEquals("com.shapps.ytube.action.playingweb", play.getAction());
        assertEquals("4KJpXriYC9A", play.getStringExtra("VID_ID"));

        // The first header's view-all passes its ids in the "video_ids" extra as a 99-element
        // array, starting with K-heSQmydtE.
        Intent radios = click(row(0).findViewById(R.id.radio_view_all));
        assertEquals(RadioViewAllActivity.class.getName(), radios.getComponent().getClassName());
        String[] ids = radios.getStringArrayExtra("video_ids");
        assertEquals(99, ids.length);
        assertEquals("K-heSQmydtE", ids[0]);

        // Both header rows use the id radio_view_all, so the lookup has to go through row(1) to
        // reach the second header's view-all.
        Intent top = click(row(1).findViewById(R.id.relax_study));
        assertEquals(PlaylistActivity.class.getName(), top.getComponent().getClassName());
        assertEquals("PLFgquLnL59amb2iLRlAMGaxpCJH3Wt0If", top.getStringExtra("playlist_id"));
        assertEquals("Top Ranks", top.getStringExtra("title"));
        Intent all = click(row(1).findViewById(R.id.radio_view_all));
        assertEquals(SpotlightOnViewAllActivity.class.getName(), all.getComponent().getClassName());

        // Position 7 is a genre tile. The thumbnail must arrive before the tap, and the tile
        // itself, not a child view, is what gets clicked.
        View tile = row(7);
        assertEquals("Hip Hop", ((TextView) tile.findViewById(R.id.type_iv)).getText().toString());
        ImageView image = tile.findViewById(R.id.album_iv);
        AppHost.waitFor(() -> image.getDrawable() != null);
        Intent genre = click(tile);
        assertEquals(PlaylistActivity.class.getName(), genre.getComponent().getClassName());
        assertEquals("PLFgquLnL59amBBTCULGWSotJu2CkioYkj", genre.getStringExtra("playlist_id"));
        assertEquals("Genres", genre.getStringExtra("title"));
    }

    @Test
    public void aPlaylistLeftOutOfTheThumbnailAnswerLeavesTheLastTileWithItsName() throws Exception {
        // The finally block clears the static HIDDEN set, so later tests get every playlist back
        // in the thumbnail answer.
        YoutubeStandIn.HIDDEN.add("PLFgquLnL59amTdtEvjQOSlQozduow4qet");
        try {
            open();
            // Thumbnails still load for the tiles whose playlists stay in the answer.
            ImageView image = row(2).findViewById(R.id.album_iv);
            AppHost.waitFor(() -> image.getDrawable() != null);
            assertEquals("Rhythm & Blues", ((TextView) row(31).findViewById(R.id.type_iv)).getText().toString());
        } finally {
            YoutubeStandIn.HIDDEN.clear();
        }
    }
}
