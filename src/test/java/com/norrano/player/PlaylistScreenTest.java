/*
 * Job 4, the playlist screen: PlaylistActivity.start as a caller uses it, the title in the
 * toolbar, the playlist's songs with ranks around the ad row, and a play from it naming the
 * playlist; the back arrow closes the screen.
 */
package com.norrano.player;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.norrano.player.main.PlaylistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.norrano.player.TopChartTest.playerStart;
import static com.norrano.player.TopChartTest.row;
import static com.norrano.player.TopChartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the playlist screen end to end under Robolectric: a plain caller activity calls
 * PlaylistActivity.start, the intent that call launched is taken and used to build the screen, and
 * then the toolbar title, the loaded rows, a tap that starts the player and the back arrow are
 * checked in that order. The rows arrive asynchronously, so counts are read only after
 * AppHost.waitFor sees a non-empty adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistScreenTest {

    @Test
    public void startedPlaylistShowsTitleSongsAndPlaysWithinThePlaylist() throws Exception {
        // Both are set before any activity is built, because the screen starts loading during its
        // setup and the wait below expects rows to arrive.
        AppHost.withApiKey();
        AppHost.registerLoadingService();
        String popHits = "PLFgquLnL59altZg1f_Kr1kGUYE6j-NE0M";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PlaylistActivity.start(caller, popHits, "Pop Hits");
        // start launches the screen rather than returning it, so the intent is read back from the
        // caller's shadow and its extras reach the screen as start wrote them.
        Intent started = shadowOf(caller).getNextStartedActivity();
        PlaylistActivity screen = Robolectric.buildActivity(PlaylistActivity.class, started).setup().get();

        assertEquals("Pop Hits", ((Toolbar) screen.findViewById(R.id.genres_toolbar)).getTitle().toString());
        RecyclerView list = screen.findViewById(R.id.top_recycler_view);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // 20 songs, one ad row at 13, the no-more footer.
        assertEquals(22, list.getAdapter().getItemCount());
        assertEquals("MC Tundra - Burning Waves (Official Audio)", text(row(list, 0), R.id.title_tv));
        // The ad row at 13 shifts every later song down by one, so after it a position equals its
        // rank: position 20 is rank 20, while position 0 is rank 1.
        View last = row(list, 20);
        assertEquals("20", text(last, R.id.rank_tv));
        assertEquals("Tessa Rowe - Burning Diamonds (Official Audio)", text(last, R.id.title_tv));
        assertEquals(R.id.no_more_result_ll, row(list, 21).getId());

        View rank14 = row(list, 14);
        assertEquals("Juno Park - Dancing Roads", text(rank14, R.id.title_tv));
        rank14.findViewById(R.id.ll_info_tv).performClick();
        Intent play = playerStart();
        assertEquals("bpqlud-w1Nw", play.getStringExtra("VID_ID"));
        assertEquals(popHits, play.getStringExtra("PLAYLIST_ID"));
        // INDEX counts songs only, zero-based: position 14 minus the one ad row before it gives
        // 13.
        assertEquals(13, play.getIntExtra("INDEX", -1));

        // android.R.id.home is the toolbar's back arrow, and it finishes the screen.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
