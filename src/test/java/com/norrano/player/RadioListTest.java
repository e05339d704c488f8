/* Job 6: the radio list (RadioViewAllActivity + RadioListFragment), two pages of video details. */
package com.norrano.player;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norrano.player.main.RadioViewAllActivity;
import com.norrano.player.mintube.PlayerService;
import com.norrano.player.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import standin.YoutubeStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exercises the radio list built from video ids passed as the "video_ids" string array extra:
 * details load in pages of 50, a footer row follows the last song, and a tap on a row starts
 * PlayerService unless the Wi-Fi-only preference blocks it. The ids are read from the catalogue
 * resource beside YoutubeStandIn, and each test calls AppHost.withApiKey before building the
 * screen. The failure test changes the static AppConstants.videosUrl and youtubeApiKey to force
 * the two error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioListTest {

    /** The first 60 videos of the stand-in's catalogue: a page of 50 and one of 10. */
    private static String[] catalogueVideoIds() throws Exception {
        List<String> ids = new ArrayList<>();
        // The resource is looked up beside YoutubeStandIn on the class path and read as UTF-8.
        BufferedReader in = new BufferedReader(new InputStreamReader(
                YoutubeStandIn.class.getResourceAsStream("catalogue.txt"), "UTF-8"));
        // Reading stops at 60 ids even if the file holds more, and lines not starting with "V|"
        // are skipped; the id is the field after the first bar, so a line "V|abc|x" gives "abc".
        for (String line = in.readLine(); line != null && ids.size() < 60; line = in.readLine()) {
            if (line.startsWith("V|")) {
                ids.add(line.split("\\|")[1]);
            }
        }
        return ids.toArray(new String[0]);
    }

    /**
     * A RecyclerView only has holders for laid-out positions, so the list is scrolled first and
     * waitFor polls until the holder for that position exists.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        AppHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void loadsTwoPagesOfDetailsAndTapPlaysUnlessWifiOnlyWithoutWifi() throws Exception {
        AppHost.withApiKey();
        String[] ids = catalogueVideoIds();
        Application app = RuntimeEnvironment.getApplication();
        RadioViewAllActivity activity = Robolectric.buildActivity(RadioViewAllActivity.class,
                new Intent(app, RadioViewAllActivity.class).putExtra("video_ids", ids)).setup().get();
        assertEquals("Radios", ((Toolbar) activity.findViewById(R.id.radios_toolbar)).getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // 51 is the first page of 50 songs plus the footer row.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 51);
        View first = row(list, 0);
        assertEquals("1", ((TextView) first.findViewById(R.id.rank_tv)).getText().toString());
        assertEquals("Nora Strand - Neon Dreams", ((TextView) first.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("NoraStrandVEVO", ((TextView) first.findViewById(R.id.channel_tv)).getText().toString());

        // Scrolling to the footer asks for the second page at once, from the scroll listener.
        list.scrollBy(0, 100000);
        AppHost.staysWhileMainThreadWaits(() -> list.getAdapter().getItemCount());
        // 61 is all 60 songs plus the footer, the second page holding the remaining 10 ids.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 61);
        assertEquals(R.id.no_more_result_ll, row(list, 60).getId());
        View last = row(list, 59);
        assertEquals("Lucia Welles - Cold Horizon", ((TextView) last.findViewById(R.id.title_tv)).getText().toString());

        last.findViewById(R.id.ll_info_tv).performClick();
        // The service intent is read from the application's shadow, so it must be the next one
        // started after this click.
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
        assertEquals("com.shapps.ytube.action.playingweb", play.getAction());
        // ids[59] is the last id read, matching the row at position 59 checked above.
        assertEquals(ids[59], play.getStringExtra("VID_ID"));

        // Wi-Fi only, and Robolectric's Wi-Fi is not connected: the dialog instead of playback.
        app.getSharedPreferences(AppConstants.PREFS_NAME, 0).edit().putBoolean(AppConstants.ONLY_WIFI, true).commit();
        last.findViewById(R.id.rl_ablum).performClick();
        // Null here means the second tap started nothing; the first tap's intent was already taken
        // off the queue above.
        assertNull(shadowOf(app).getNextStartedService());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }

    /**
     * Builds the screen from the given ids alone; callers set the API key first.
     */
    private static RadioViewAllActivity open(String... ids) {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(RadioViewAllActivity.class,
                new Intent(app, RadioViewAllActivity.class).putExtra("video_ids", ids)).setup().get();
    }

    @Test
    public void aListOfOnePageEndsInTheNoMoreRow() throws Exception {
        AppHost.withApiKey();
        RecyclerView list = open("Lchg2dGUbO0", "f5cXwgjs0aE").findViewById(R.id.recycler_view);
        // Two ids fit in one page, so the count is 2 songs plus the footer.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals(R.id.no_more_result_ll, row(list, 2).getId());
    }

    @Test
    public void failedLoadHidesTheSpinnerAndSaysWhy() throws Exception {
        AppHost.withApiKey();
        // With the URL pointed at a port that refuses connections, the request fails before any
        // answer and the network_failed message is shown.
        AppConstants.videosUrl = "http://127.0.0.1:1/youtube/v3/videos";
        // The progress bar turning GONE is the completion signal waited on; the toast is read
        // right after it.
        View refused = open(catalogueVideoIds()).findViewById(R.id.progress_bar);
        AppHost.waitFor(() -> refused.getVisibility() == View.GONE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_failed), ShadowToast.getTextOfLatestToast());

        // An error answer that does not parse into songs.
        AppHost.withApiKey();
        // withApiKey runs again first, so this request reaches the server and fails only because
        // the answer does not parse, giving youtube_error instead of network_failed.
        AppConstants.youtubeApiKey = "wrong";
        View broken = open(catalogueVideoIds()).findViewById(R.id.progress_bar);
        AppHost.waitFor(() -> broken.getVisibility() == View.GONE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.youtube_error), ShadowToast.getTextOfLatestToast());
    }
}
