/*
 * Routes a back press through a fragment manager. The manager's fragments are asked, from the end
 * of its list backward, whether they handle it, and if none does, the back stack is popped. A
 * false result means nothing consumed the press, so the caller can fall back to its own back
 * behaviour.
 */
package com.norrano.player.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class BackStackHelper {
    public static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            // Walks backward so the fragment last in the list gets the first chance, and the first
            // one that handles the press ends the walk.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                if (isBackHandled(fragments.get(i)))
                    return true;
            }
            // Reached only when no fragment handled the press; with an empty back stack the press
            // is left to the caller.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return true;
            }
            return false;
        }
        return false;
    }

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    /**
     * Null is allowed and yields false. isVisible(), getUserVisibleHint() and the handler's answer must all hold.
     */
    public static boolean isBackHandled(Fragment fragment) {
        return fragment != null && fragment.isVisible() && fragment.getUserVisibleHint()
                && (fragment instanceof BackPressHandler) && ((BackPressHandler) fragment).handlesBackPress();
    }
}
