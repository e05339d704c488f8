/*
 * Job 11: a play from a top-list or search row saves the song to recently played once (a replay
 * moves it to the top, no duplicate); RecentlyPlayActivity lists newest first and its menu deletes all.
 */
package com.norrano.player;

import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrano.player.main.RecentlyPlayActivity;
import com.norrano.player.module.RecentlyPlayedBean;
import com.norrano.player.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checks that plays are recorded as RecentlyPlayedBean rows through LitePal: one test plays rows
 * of the first tab's top list and then opens RecentlyPlayActivity, the other plays a search result
 * with the overlay permission first denied and then granted. Counts are read straight from
 * DataSupport, so each test expects the table to start empty.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentlyPlayedTest {

    @Before
    public void setUp() {
        AppHost.withApiKey();
        AppHost.registerLoadingService();
        // folders is a static list in AppConstants; giving it a fresh empty list keeps entries
        // left by another test out of this one.
        AppConstants.folders = new ArrayList<>();
    }

    @Test
    public void topListPlaysAreSavedOnceNewestFirstAndMenuDeletesAll() throws Exception {
        RecyclerView top = FavoritesTest.rows(0, R.id.top_recycler_view, 2);
        TopChartTest.row(top, 0).findViewById(R.id.ll_info_tv).performClick();
        TopChartTest.row(top, 1).findViewById(R.id.rl_ablum).performClick();
        // Row 0 is played a second time; the count of 2 below shows the replay updated its entry
        // instead of adding one.
        TopChartTest.row(top, 0).findViewById(R.id.ll_info_tv).performClick();
        assertEquals(2, DataSupport.count(RecentlyPlayedBean.class));

        RecentlyPlayActivity recent = Robolectric.buildActivity(RecentlyPlayActivity.class).setup().get();
        RecyclerView list = recent.findViewById(R.id.play_recently_recyvle);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 was played last, so newest-first puts it ahead of row 1.
        assertEquals(FavoritesTest.title(TopChartTest.row(top, 0)), FavoritesTest.title(TopChartTest.row(list, 0)));
        assertEquals(FavoritesTest.title(TopChartTest.row(top, 1)), FavoritesTest.title(TopChartTest.row(list, 1)));

        // The delete item empties the adapter and the table at once, both checked right after the
        // click.
        shadowOf(recent).clickMenuItem(R.id.delete);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, DataSupport.count(RecentlyPlayedBean.class));
    }

    @Test
    public void searchRowPlaySavesOnlyWithTheOverlayRightAndNeverTwice() throws Exception {
        RecyclerView results = FavoritesTest.rows(2, R.id.result_recycler_view, 4);
        View song = null;
        // Not every result row has rl_ablum, so the loop takes the first that does; it would not
        // end if none did.
        for (int i = 0; song == null; i++) {
            song = TopChartTest.row(results, i).findViewById(R.id.rl_ablum);
        }
        // Without the overlay permission the tap opens the overlay settings screen and saves
        // nothing.
        ShadowSettings.setCanDrawOverlays(false);
        song.performClick();
        assertEquals(0, DataSupport.count(RecentlyPlayedBean.class));
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        song.performClick();
        // Two taps with the permission granted still give one entry.
        song.performClick();
        assertEquals(1, DataSupport.count(RecentlyPlayedBean.class));
    }
}
