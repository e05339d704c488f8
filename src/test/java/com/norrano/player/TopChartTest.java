/*
 * Job 3, the top chart: MainActivity's first tab as the user meets it, the region lookup, the
 * chart's pages with ad rows and ranks, paging on scroll, the day's cache that LoadingService
 * fills and the list shows on the next start, the US fallback, the network-error view and the
 * retry row.
 */
package com.norrano.player;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norrano.player.main.MainActivity;
import com.norrano.player.mintube.PlayerService;
import com.norrano.player.module.MusicBean;
import com.norrano.player.util.AppConstants;
import com.norrano.player.util.CountryRegion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopChartTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.withApiKey();
        AppHost.registerLoadingService();
    }

    /** The top list of a freshly started MainActivity, once its first page is shown. */
    static RecyclerView openTopList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.top_recycler_view);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Scrolls the list as a user would until the row shows, and gives its view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The last PlayerService start the app asked for (bindService records LoadingService too). */
    static Intent playerStart() {
        Intent play = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (i.getComponent().getClassName().equals(PlayerService.class.getName())) {
                play = i;
            }
        }
        return play;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chartOfLookedUpRegionPagesOnScrollAndIsCachedForTheDay() throws Exception {
        RecyclerView list = openTopList();
        assertEquals("US", app.getSharedPreferences("region", 0).getString("region", null));
        // First page: 50 songs, an ad row after every 13 rows (13, 26, 39), the footer.
        assertEquals(54, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("1", text(first, R.id.rank_tv));
        assertEquals("Midnight Ferry - Electric Rain (Lyric Video)", text(first, R.id.title_tv));
        assertEquals("Midnight Ferry", text(first, R.id.channel_tv));
        assertEquals("5:04", text(first, R.id.duration_tv));
        assertEquals("118M  Views", text(first, R.id.views_tv));
        View afterAd = row(list, 14);
        assertEquals(0, list.findViewHolderForAdapterPosition(13).itemView.getHeight());
        assertEquals("14", text(afterAd, R.id.rank_tv));
        assertEquals("Golden Antlers - Purple Waves (Live)", text(afterAd, R.id.title_tv));

        // Reaching the footer loads the last page (10 songs); then the footer says no more.
        list.scrollBy(0, 100000);
        AppHost.staysWhileMainThreadWaits(() -> list.getAdapter().getItemCount());
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 64);
        // The arrived page shows where the footer stood, with no further scroll.
        assertEquals("51", text(list.findViewHolderForAdapterPosition(53).itemView, R.id.rank_tv));
        View last = row(list, 62);
        assertEquals("60", text(last, R.id.rank_tv));
        assertEquals("MC Tundra - Broken River", text(last, R.id.title_tv));
        assertEquals(R.id.no_more_result_ll, row(list, 63).getId());

        // LoadingService stores the whole playlist; a second start the same day shows it
        // from the database, with no request (the API is unreachable now).
        String us = CountryRegion.US.getCode();
        AppHost.waitFor(() -> DataSupport.where("mPlaylistId = ?", us).find(MusicBean.class).size() == 60);
        AppConstants.playlistItemsUrl = "http://127.0.0.1:1/youtube/v3/playlistItems";
        RecyclerView again = openTopList();
        // 60 rows, ads at 13, 26, 39 and 52, the no-more footer.
        assertEquals(60 + 4 + 1, again.getAdapter().getItemCount());
        View lastCached = row(again, 63);
        assertEquals("60", text(lastCached, R.id.rank_tv));
        assertEquals("MC Tundra - Broken River", text(lastCached, R.id.title_tv));
        assertEquals(R.id.no_more_result_ll, row(again, 64).getId());
    }

    @Test
    public void failedLookupFallsBackToUsAndFailedPagesShowErrorViewThenRetryRow() throws Exception {
        AppConstants.regionUrl = "http://127.0.0.1:1/json";
        String api = AppConstants.videosUrl;
        AppConstants.videosUrl = "http://127.0.0.1:1/youtube/v3/videos";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.top_recycler_view);
        View error = main.findViewById(R.id.network_error_ll);
        AppHost.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("null", app.getSharedPreferences("region", 0).getString("region", null));

        // A retry loads the page that failed, here the US chart's first.
        AppConstants.videosUrl = api;
        main.findViewById(R.id.retry_button).performClick();
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 54);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("Midnight Ferry - Electric Rain (Lyric Video)", text(row(list, 0), R.id.title_tv));

        // The next page fails: the footer turns into the retry row; a tap loads that page.
        AppConstants.videosUrl = "http://127.0.0.1:1/youtube/v3/videos";
        row(list, 53);
        AppHost.waitFor(() -> row(list, 53).findViewById(R.id.loading_retry).getVisibility() == View.VISIBLE);
        AppConstants.videosUrl = api;
        row(list, 53).findViewById(R.id.loading_retry).performClick();
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 64);
        View last = row(list, 62);
        assertEquals("60", text(last, R.id.rank_tv));
        assertEquals("MC Tundra - Broken River", text(last, R.id.title_tv));
        assertEquals(R.id.no_more_result_ll, row(list, 63).getId());
    }

    @Test
    public void reloadServiceStopsWhenAPageOrItsDetailsCannotBeFetched() throws Exception {
        Intent intent = new Intent(app, com.norrano.player.main.LoadingService.class);
        for (int round = 0; round < 2; round++) {
            if (round == 0) {
                AppConstants.playlistItemsUrl = "http://127.0.0.1:1/youtube/v3/playlistItems";
            } else {
                AppHost.withApiKey();
                AppConstants.videosUrl = "http://127.0.0.1:1/youtube/v3/videos";
            }
            com.norrano.player.main.LoadingService service =
                    Robolectric.buildService(com.norrano.player.main.LoadingService.class, intent).create().get();
            ((com.norrano.player.main.LoadingService.LoadingBinder) service.onBind(intent)).startLoading(CountryRegion.US.getCode());
            AppHost.waitFor(() -> shadowOf(service).isStoppedBySelf());
        }
    }
}
