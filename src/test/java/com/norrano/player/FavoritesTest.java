/*
 * Job 9: the heart on a top-list or search row saves a favorite (with the song-list picker once
 * song lists exist), unchecking deletes it; FavActivity lists all favorites or one list's.
 */
package com.norrano.player;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norrano.player.main.FavActivity;
import com.norrano.player.main.MainActivity;
import com.norrano.player.module.FolderName;
import com.norrano.player.module.MyfavoriteBean;
import com.norrano.player.util.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * AppConstants.folders and myFavorites are static and outlive a test. Resetting them stops
     * earlier song lists from opening the picker and stops earlier favorites from entering the
     * play order.
     */
    @Before
    public void setUp() {
        AppHost.withApiKey();
        AppHost.registerLoadingService();
        AppConstants.folders = new ArrayList<>();
        AppConstants.myFavorites = new ArrayList<>();
    }

    /** MainActivity on the given tab, with at least count rows of its list of the given id laid out. */
    static RecyclerView rows(int tab, int listId, int count) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(tab);
        RecyclerView list = main.findViewById(listId);
        // Tab 2 is search, whose result list stays empty until a query runs, so a query is typed
        // and submitted with IME_ACTION_SEARCH before the wait.
        if (tab == 2) {
            EditText edit = main.findViewById(R.id.search_edit);
            edit.requestFocus();
            edit.setText("Nora Strand");
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        // The wait requires both enough items and a laid-out holder at count - 1, so callers can
        // read holders 0 to count - 1 without a null. For example, rows(0, top, 2) guarantees
        // holders 0 and 1.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count
                && list.findViewHolderForAdapterPosition(count - 1) != null);
        return list;
    }

    /**
     * Used to match a list row with the favorite saved from it, since the saved bean is looked up
     * by mTitle.
     */
    static String title(View row) {
        return ((TextView) row.findViewById(R.id.title_tv)).getText().toString();
    }

    /**
     * The tests pass null or "" where they expect every favorite, and a list name where they
     * expect only that list's favorites. Idling the main looper lets posted work finish before the
     * list is read.
     */
    static FavActivity favorites(String folder) {
        Intent intent = new Intent().putExtra("Foldername", folder);
        FavActivity fav = Robolectric.buildActivity(FavActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return fav;
    }

    @Test
    public void heartOnTopListRowSavesFavoriteShownInFavActivityAndUncheckDeletesIt() throws Exception {
        RecyclerView top = rows(0, R.id.top_recycler_view, 2);
        View row = top.findViewHolderForAdapterPosition(0).itemView;
        CheckBox heart = row.findViewById(R.id.love_cb);
        // With no folders left by setUp, the tap saves at once and shows no dialog.
        heart.performClick();
        assertNull("no song lists, no picker", ShadowAlertDialog.getLatestAlertDialog());
        // Rebinding row 0 shows that the heart's checked state comes from the stored favorite, not
        // just from the click toggling the box.
        top.getAdapter().notifyItemChanged(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        heart = top.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.love_cb);
        assertTrue("a saved song shows its heart on when bound again", heart.isChecked());
        assertEquals(1, DataSupport.where("mTitle = ?", title(row)).count(MyfavoriteBean.class));

        RecyclerView favList = favorites(null).findViewById(R.id.favorite_recyvle);
        assertEquals(1, favList.getAdapter().getItemCount());
        assertEquals(title(row), title(favList.findViewHolderForAdapterPosition(0).itemView));

        // This is the rebound, checked heart, so the click unchecks it and deletes the favorite,
        // bringing the count back to zero.
        heart.performClick();
        assertEquals(0, DataSupport.count(MyfavoriteBean.class));
    }

    @Test
    public void heartOnSearchRowWithSongListsPicksTheListAndFavActivityShowsOnlyIt() throws Exception {
        for (String name : new String[]{"Road", "Gym"}) {
            FolderName folder = new FolderName();
            folder.setName(name);
            folder.save();
        }
        // Two stored FolderName rows, copied into AppConstants.folders, make a heart tap open the
        // song-list picker.
        AppConstants.folders = DataSupport.findAll(FolderName.class);
        RecyclerView results = rows(2, R.id.result_recycler_view, 4);
        View first = null;
        View second = null;
        // Not every search row has a love_cb. The loop takes the first two rows that do, and it
        // relies on both being among the four or more rows laid out by rows().
        for (int i = 0; second == null; i++) {
            View row = results.findViewHolderForAdapterPosition(i).itemView;
            if (row.findViewById(R.id.love_cb) != null) {
                if (first == null) first = row; else second = row;
            }
        }
        ((CheckBox) first.findViewById(R.id.love_cb)).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose Songlist", shadowOf(picker).getTitle().toString());
        // Item 1 files the first row's song under Gym, as the Gym screen below shows.
        shadowOf(picker).clickOnItem(1);
        ((CheckBox) second.findViewById(R.id.love_cb)).performClick();
        assertEquals(2, DataSupport.count(MyfavoriteBean.class));

        FavActivity gymScreen = favorites("Gym");
        assertEquals("Gym", gymScreen.getSupportActionBar().getTitle().toString());
        RecyclerView gym = gymScreen.findViewById(R.id.favorite_recyvle);
        assertEquals(1, gym.getAdapter().getItemCount());
        View favRow = gym.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(title(first), title(favRow));
        // An empty folder name lists both favorites, the one in Gym and the one saved second.
        assertEquals(2, favorites("").<RecyclerView>findViewById(R.id.favorite_recyvle).getAdapter().getItemCount());

        ((CheckBox) favRow.findViewById(R.id.love_cb)).performClick();
        // The uncheck in FavActivity deletes the stored row with this title.
        assertEquals(0, DataSupport.where("mTitle = ?", title(first)).count(MyfavoriteBean.class));
    }

    @Test
    public void uncheckingARowInFavActivityTakesItOffTheListAndThePlayOrder() throws Exception {
        // Each favorite's title is its video id, so a row's title text shows which favorite it is.
        for (String id : new String[]{"Lchg2dGUbO0", "f5cXwgjs0aE"}) {
            MyfavoriteBean favorite = new MyfavoriteBean();
            favorite.setmVideoId(id);
            favorite.setTitle(id);
            favorite.save();
        }
        // After the uncheck, row 0 turns out to have been f5cXwgjs0aE, the one saved later,
        // because Lchg2dGUbO0 is left.
        RecyclerView list = favorites(null).findViewById(R.id.favorite_recyvle);
        ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.love_cb)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Lchg2dGUbO0", title(list.findViewHolderForAdapterPosition(0).itemView));
        // The static play order in AppConstants.myFavorites is cut along with the list, so
        // playback through favorites skips the removed song.
        assertEquals(1, AppConstants.myFavorites.size());
        assertEquals("Lchg2dGUbO0", AppConstants.myFavorites.get(0).getVideoId());
    }
}
