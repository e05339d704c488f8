/*
 * Job 10: the my-music tab (MyMusicFragment, fourth tab of MainActivity): recently played count,
 * favorites, song lists added with a name (an empty name refused), deleted after confirmation, opened.
 */
package com.norrano.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.norrano.player.main.FavActivity;
import com.norrano.player.main.RecentlyPlayActivity;
import com.norrano.player.module.FolderName;
import com.norrano.player.module.MyfavoriteBean;
import com.norrano.player.module.RecentlyPlayedBean;
import com.norrano.player.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyMusicTest {

    /**
     * Resetting the static folders keeps song lists from another test out of the fourth tab.
     */
    @Before
    public void setUp() {
        AppHost.withApiKey();
        AppHost.registerLoadingService();
        AppConstants.folders = new ArrayList<>();
    }

    /**
     * Idling first lets clicks that post their startActivity run. The starts are read from the
     * application's shadow, which records them in these tests.
     */
    private static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the add row and answers the name dialog with OK. */
    private static void addSongList(RecyclerView lists, String name) {
        // The add row is always the last adapter position. With no song lists it is the only row,
        // count 1.
        lists.findViewHolderForAdapterPosition(lists.getAdapter().getItemCount() - 1)
                .itemView.findViewById(R.id.add_folder).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_name_dialog)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the list refresh after OK, before the callers read its item count.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myMusicTabShowsRecentCountOpensFavoritesAndAddsAndOpensASongList() throws Exception {
        // Two recently played rows give the "2" shown in recently_played_nums.
        for (String id : new String[]{"Lchg2dGUbO0", "f5cXwgjs0aE"}) {
            RecentlyPlayedBean played = new RecentlyPlayedBean();
            played.setmVideoId(id);
            played.save();
        }
        MyfavoriteBean favorite = new MyfavoriteBean();
        favorite.setmVideoId("Lchg2dGUbO0");
        // The type "Road" ties this favorite to the song list named Road, which later shows a
        // songs_count of 1.
        favorite.setmType("Road");
        favorite.save();

        // Tab 3 is my music. The song-list recycler's parent is the tab page that also holds the
        // recent and favorites entries.
        RecyclerView lists = FavoritesTest.rows(3, R.id.fileItemRec, 1);
        View page = (View) lists.getParent();
        assertEquals("2", TopChartTest.text(page, R.id.recently_played_nums));
        page.findViewById(R.id.recently_play_ll).performClick();
        assertEquals(RecentlyPlayActivity.class.getName(), nextStarted().getComponent().getClassName());
        page.findViewById(R.id.playlists_favorite).performClick();
        assertEquals(FavActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The count of 2 is the new list at position 0 plus the add row after it.
        addSongList(lists, "Road");
        assertEquals(2, lists.getAdapter().getItemCount());
        View row = lists.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Road", TopChartTest.text(row, R.id.folder_name));
        assertEquals("1", TopChartTest.text(row, R.id.songs_count));
        row.performClick();
        Intent open = nextStarted();
        assertEquals(FavActivity.class.getName(), open.getComponent().getClassName());
        // Tapping a song list opens FavActivity with its name in "Foldername", the extra
        // FavActivity uses to show only that list.
        assertEquals("Road", open.getStringExtra("Foldername"));
    }

    @Test
    public void emptySongListNameIsRefusedAndDeleteNeedsConfirmation() throws Exception {
        RecyclerView lists = FavoritesTest.rows(3, R.id.fileItemRec, 1);
        // An empty name saves no FolderName and leaves only the add row.
        addSongList(lists, "");
        assertEquals(0, DataSupport.count(FolderName.class));
        assertEquals(1, lists.getAdapter().getItemCount());

        addSongList(lists, "Gym");
        addSongList(lists, "Road");
        // The lists keep the order they were added in, so position 0 is Gym and position 1 is
        // Road.
        lists.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete song list?", shadowOf(confirm).getMessage().toString());
        // The negative button cancels, so both lists stay.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, DataSupport.count(FolderName.class));

        lists.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_delete).performClick();
        // The positive button deletes Road. The idle lets the list refresh, leaving Gym plus the
        // add row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DataSupport.where("name = ?", "Gym").count(FolderName.class));
        assertEquals(2, lists.getAdapter().getItemCount());
        assertEquals("Gym", TopChartTest.text(lists.findViewHolderForAdapterPosition(0).itemView, R.id.folder_name));
    }
}
