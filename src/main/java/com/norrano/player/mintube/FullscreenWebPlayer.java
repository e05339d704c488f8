/*
 * Shows the shared web view fullscreen by moving it from its current parent into this screen's
 * layout, then loading the held player address. Pressing back returns the view to that parent and
 * notifies the player service, and pausing goes through the same back path. The static flag
 * records whether the view is currently borrowed. The static activity lets onPause reach the
 * running instance.
 */
package com.norrano.player.mintube;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.norrano.player.R;

public class FullscreenWebPlayer extends Activity {
    WebView webView;
    ViewGroup originalParent;
    static Activity activity;
    static boolean fullscreenActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fullscreenActive = true;
        activity = this;
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_web_player);

        LinearLayout layout = findViewById(R.id.layout_fullscreen);

        webView = WebViewManager.getWebView();

        WindowManager.LayoutParams webLayout = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Move the shared web view from its current parent into the fullscreen layout
        originalParent = (ViewGroup) webView.getParent();
        originalParent.removeView(webView);
        layout.addView(webView, webLayout);

        WebViewManager.loadUrl(PlayerUrlHolder.getUrl());
    }

    @Override
    public void onBackPressed() {
        if (fullscreenActive) {
            ViewGroup webViewParent = (ViewGroup) webView.getParent();
            webViewParent.removeView(webView);
            // Index 0 puts the view back as the first child of its old parent.
            originalParent.addView(webView, 0);

            PlayerService.onFullscreenExit();
        }

        fullscreenActive = false;
        // The screen is leaving, so the static field lets it go.
        activity = null;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        if (fullscreenActive) {
            // onBackPressed clears the flag itself, so the pause that follows finishing skips this
            // branch.
            activity.onBackPressed();
        }

        fullscreenActive = false;
        super.onPause();
    }
}
