/*
 * Job 2: MainActivity's four tabs, its menu (settings, sleep timer) and the back press that
 * closes the search results before it leaves the screen.
 */
package com.norrano.player;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.norrano.player.fragment.BackStackHelper;
import com.norrano.player.fragment.BaseFragment;
import com.norrano.player.main.CountDownTimerActivity;
import com.norrano.player.main.MainActivity;
import com.norrano.player.main.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void tabsMenuAndBackThroughSearchResults() throws Exception {
        AppHost.withApiKey();
        AppHost.registerLoadingService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition passed is true at once, so nothing is waited on here beyond what waitFor
        // does itself.
        AppHost.waitFor(() -> true);

        TabLayout tabs = main.findViewById(R.id.main_tabs);
        // The tab order matches the pager items 0 to 3. Other tests reach tabs by these indices,
        // for example 2 for search and 3 for my music.
        String[] titles = {"Top Chart", "Discover", "Search", "My Music"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }

        Toolbar toolbar = main.findViewById(R.id.main_toolbar);
        // performIdentifierAction returns true only if the item was handled. Each item's started
        // activity is read off main's shadow in the order it was started.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0));
        assertEquals(SettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_sleep_timer, 0));
        assertEquals(CountDownTimerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // search_edit and after_search are looked up only after the pager has reached item 2.
        tabs.getTabAt(2).select();
        AppHost.waitFor(() -> ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem() == 2);
        AutoCompleteTextView edit = main.findViewById(R.id.search_edit);
        View results = main.findViewById(R.id.after_search);
        edit.setText("fire");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, results.getVisibility());

        // The order is what is under test: the first back only hides the results, and the second
        // back finishes the activity.
        main.onBackPressed();
        assertEquals(View.GONE, results.getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * A BaseFragment whose back answer is set per test. A null answer falls back to BaseFragment's
     * own handlesBackPress, and asked counts each time it was asked.
     */
    public static class Page extends BaseFragment {
        Boolean answer;
        int asked;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(getContext());
        }

        @Override
        public boolean handlesBackPress() {
            asked++;
            return answer != null ? answer : super.handlesBackPress();
        }
    }

    /**
     * Not a BaseFragment, so it has no back handler of its own. It only fills the fragment list
     * and the back stack.
     */
    public static class Plain extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(getContext());
        }
    }

    @Test
    public void backPressAsksOnlyVisibleHandlersThenTheBackStack() {
        // A bare FragmentActivity, so the manager holds only the fragments added here.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        Page declines = new Page();
        Page hidden = new Page();
        hidden.answer = true;
        Page offPage = new Page();
        offPage.answer = true;
        // hidden is hidden by the transaction, and offPage has its user-visible hint set to false.
        // Both would answer true if asked, so asked counts of zero prove they were skipped.
        offPage.setUserVisibleHint(false);
        manager.beginTransaction().add(android.R.id.content, declines).add(android.R.id.content, hidden)
                .hide(hidden).add(android.R.id.content, offPage).add(android.R.id.content, new Plain()).commitNow();

        // declines has no answer, so it falls back to BaseFragment's default, which the false
        // result shows does not handle the press. With no back-stack entry, nothing else takes it.
        assertFalse(BackStackHelper.handleBackPress(activity));
        assertEquals(1, declines.asked);
        assertEquals(0, hidden.asked + offPage.asked);
        // A null activity gives false rather than throwing.
        assertFalse(BackStackHelper.isBackHandled(null));

        manager.beginTransaction().add(android.R.id.content, new Plain()).addToBackStack(null).commit();
        manager.executePendingTransactions();
        // With no handler taking the press, handleBackPress pops the one back-stack entry and
        // returns true. The count drops from 5 fragments to 4.
        assertTrue(BackStackHelper.handleBackPress(activity));
        manager.executePendingTransactions();
        assertEquals(0, manager.getBackStackEntryCount());
        assertEquals(4, manager.getFragments().size());

        // Once it is visible, offPage is asked and answers true. declines is asked again on this
        // press, bringing its count to 2.
        offPage.setUserVisibleHint(true);
        assertTrue(BackStackHelper.handleBackPress(activity));
        assertEquals(1, offPage.asked);
        assertEquals(2, declines.asked);
    }
}
