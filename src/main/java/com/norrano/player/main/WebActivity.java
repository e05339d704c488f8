/*
 * Shows the page named by the url extra in a WebView, with the name extra as the toolbar title;
 * start() packs both extras.
 */
package com.norrano.player.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrano.player.R;

public class WebActivity extends BaseActivity {

    private WebView webView;
    private String url;
    private String title;

    private static String urlExtra = "url";
    private static String nameExtra = "name";

    @BindView(R.id.web_toolbar)
    Toolbar mWebToolbar;

    public static void start(Context context, String url,String name){
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(urlExtra,url);
        intent.putExtra(nameExtra,name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);

        url = getIntent().getStringExtra(urlExtra);
        title = getIntent().getStringExtra(nameExtra);

        mWebToolbar.setNavigationIcon(R.drawable.g1);
        setSupportActionBar(mWebToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Log.d("WebActivity", "onCreate: " + title);
        getSupportActionBar().setTitle(title);


        webView = (WebView)findViewById(R.id.activity_main_webview);
        // A plain WebViewClient keeps link navigation inside this WebView, which builds the
        // history that onBackPressed walks; JavaScript is enabled for the loaded pages.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    /**
     * Back steps through the WebView's history first and leaves the screen only when there is no
     * page to go back to.
     */
    @Override
    public void onBackPressed() {
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * The toolbar's home button closes the screen without stepping through the page history.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
