/*
 * Builds and configures the single web view shared by the player service, the fullscreen screen
 * and page scripts. The constructor replaces the static view, so configure must follow it before
 * use. loadUrl and getWebView are static and reach whichever view was created last. configure
 * turns on scripts, exposes a bridge named Interface, keeps the view from following links and
 * reports finished page loads to the player service.
 */
package com.norrano.player.mintube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norrano.player.main.AppContext;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewManager {

    /**
     * Static so the fullscreen screen can borrow the same instance; each new manager overwrites
     * it.
     */
    static WebView webView;

    Context context;

    public WebViewManager(Context context) {

        webView = new WebView(context);
        this.context = context;
    }

    public void configure() {

        webView.getSettings().setJavaScriptEnabled(true);

        // Remote content debugging is turned on only from KitKat onward, and only in a debuggable
        // build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebChromeClient(new WebChromeClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.2; Win64; x64; rv:21.0.0) Gecko/20121011 Firefox/21.0.0");
        } else {
            webView.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(AppContext.getAppContext()));
        }

        /* the java bridging interface -
         * page scripts can invoke it like so: window.Interface.[method]
         */
        webView.addJavascriptInterface(new JsBridge((PlayerService)context), "Interface");

        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the view from following any link, so the page stays on
                // whatever loadUrl or loadData put there.
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                PlayerService.onPageLoaded();
            }
        });
    }

    public static void loadUrl(String url) {
        // A null address is ignored, so a missing player address loads nothing.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public static WebView getWebView() {
        return webView;
    }


    public void destroyWebView() {
        webView.destroy();
    }

    public void loadData(String baseUrl, String encodedHtml, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, encodedHtml, mimeType, encoding, historyUrl);
    }
}
