package com.norrano.player.fragment;

import android.support.v4.app.n;
import android.support.v4.app.o;
import android.support.v4.app.s;

import java.util.List;

/**
 * Offers a back press to fragments from the end of the list, then to the manager.
 */
public class BackStackHelper {
    public static boolean handleBackPress(s fragmentManager) {
        List<n> fragments = fragmentManager.f();
        if (fragments != null) {
            // Walks from the end, so the last fragment in the list gets the first chance to
            // consume the press.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                if (isBackHandled(fragments.get(i)))
                    return true;
            }
            if (fragmentManager.e() > 0) {
                fragmentManager.c();
                return true;
            }
            // False leaves the press for the caller to handle.
            return false;
        }
        return false;
    }

    public static boolean handleBackPress(o activity) {
        return handleBackPress(activity.e());
    }

    /**
     * Null is allowed and yields false. q(), t() and the handler's answer must all hold.
     */
    public static boolean isBackHandled(n fragment) {
        return fragment != null && fragment.q() && fragment.t()
                && (fragment instanceof BackPressHandler) && ((BackPressHandler) fragment).handlesBackPress();
    }
}
