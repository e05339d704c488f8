/*
 * Base fragment whose back-press answer is false, so BackStackHelper moves on to the next fragment
 * or the back stack.
 */
package com.norrano.player.fragment;

import android.support.v4.app.Fragment;

abstract public class BaseFragment extends Fragment implements BackPressHandler {
    @Override
    public boolean handlesBackPress() {
        return false;
    }
}
