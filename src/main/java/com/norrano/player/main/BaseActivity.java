/*
 * The AppCompatActivity that most screens extend. A back press is offered to the visible
 * fragments through BackStackHelper first, and only an unhandled press closes the screen.
 */
package com.norrano.player.main;

import android.support.v7.app.AppCompatActivity;

import com.norrano.player.fragment.BackStackHelper;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        if (!BackStackHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    /**
     * The height of the system status bar in pixels, or 0 when the platform does not name one.
     */
    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
