/*
 * Shows the splash screen and then moves on to MainActivity in one of three ways: a delayed
 * handler message after four seconds, the enter button, or certain ad listener callbacks. onCreate
 * loads all FolderName rows into AppConstants.folders and starts the timer. It uses the Facebook
 * native ad when MusicUtil.isFacebookInstalled returns true and the AdMob express ad otherwise. It
 * also starts a background fetch of the YouTube API key. When an ad is shown, its callback cancels
 * the timer and reveals the enter button, so the screen stays until the user taps it. Every exit
 * calls finish() so the splash leaves the back stack.
 */
package com.norrano.player.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.norrano.player.R;
import com.norrano.player.util.AppConstants;
import com.norrano.player.util.MusicUtil;
import com.norrano.player.module.FolderName;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class SplashActivity extends BaseActivity {
    @BindView(R.id.enetr_text)
    TextView mEnetrText;

    private RelativeLayout logoLayout;
    private RelativeLayout enterButtonLayout;
    private RelativeLayout nativeAdView;
    private RelativeLayout actionBarLayout;
    private LinearLayout nativeAdContainer;
    private NativeAd nativeAd;
    private NativeExpressAdView adView;

    /**
     * Only message 0 is handled. onCreate posts it with a 4000 ms delay, and the ad callbacks that
     * show an ad or report an error remove it, as does onDestroy, so it fires only if none of those
     * ran first.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);


        // Fills the shared AppConstants.folders with every stored FolderName row before
        // MainActivity can start; the query runs on the main thread.
        AppConstants.folders = DataSupport.findAll(FolderName.class);

        enterButtonLayout = (RelativeLayout) findViewById(R.id.enter_btn_ll);
        actionBarLayout   = (RelativeLayout) findViewById(R.id.rl_actionbar);

        logoLayout = (RelativeLayout) findViewById(R.id.img_logo);
        logoLayout.setPadding(0,getStatusBarHeight(),0,0);

        // Message 0 after 4000 ms is the fallback exit; callbacks that show an ad clear it with
        // removeCallbacksAndMessages(null).
        handler.sendEmptyMessageDelayed(0,4000);
        // The result is stored globally and decides which ad network is used just below.
        AppConstants.facebookInstalled = MusicUtil.isFacebookInstalled(this);
        mEnetrText.setText("Enter " + getString(R.string.app_name));
        if (AppConstants.facebookInstalled){
            loadFacebookAd();
        }else {
            // The AdMob view is made visible only on this path, and it must be assigned before
            // loadAdmobAd reads the adView field.
            adView = (NativeExpressAdView)findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            loadAdmobAd();
        }

        // Manual exit, and the only exit once an ad has been shown, because showing the ad cancels
        // the timer.
        enterButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Runs on its own thread, so AppConstants.youtubeApiKey may still be unset when
        // MainActivity starts.
        loadYoutubeApiKey();

        // Print out the key hash
        try {
            // Logs a Base64 SHA-1 digest of each signing certificate under the tag KeyHash:; a
            // lookup or digest failure is ignored and only skips the logging.
            PackageInfo info = getPackageManager().getPackageInfo(
                    getApplication().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

    }

    /**
     * Creates the NativeAd and attaches its listener, and calls loadAd last so the listener is in
     * place before any result arrives.
     */
    private void loadFacebookAd() {
        nativeAd = new NativeAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");

        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Clears the pending timer message so MainActivity is not started a second time,
                // then leaves at once.
                handler.removeCallbacksAndMessages(null);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            // Callback onAdLoaded takes over the screen. It cancels the timer, swaps the logo for the enter
            // button and action bar, inflates native_ad_big into the container, fills it from the
            // ad and animates it in.
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                handler.removeCallbacksAndMessages(null);
                logoLayout.setVisibility(View.GONE);
                enterButtonLayout.setVisibility(View.VISIBLE);
                actionBarLayout.setVisibility(View.VISIBLE);
                actionBarLayout.setPadding(0, getStatusBarHeight(), 0,0);

                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);

                LayoutInflater inflater = LayoutInflater.from(SplashActivity.this);

                // Inflate the native ad layout into the native ad container.
                nativeAdView = (RelativeLayout) inflater.inflate(R.layout.native_ad_big , nativeAdContainer , false);
                // Inflate was called with attachToRoot false, so the ad view is added to the
                // container here.
                nativeAdContainer.addView(nativeAdView);

                ImageView adIconView = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());


                // Downloading and setting the ad icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIconView);

                // Download and setting the cover image.
                nativeAdMedia.setNativeAd(nativeAd);

                //进场动画
                nativeAdContainer.setVisibility(View.VISIBLE);
                // Fades from 0 to 1 and slides up from 1000 px below, both over 1000 ms, played
                // together by the AnimatorSet.
                ObjectAnimator alpha = ObjectAnimator.ofFloat(nativeAdContainer,"alpha",0f,1f).setDuration(1000);
                ObjectAnimator translation = ObjectAnimator.ofFloat(nativeAdContainer,"translationY",1000f,0f).setDuration(1000);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(alpha,translation);
                set.start();

                // The title, call-to-action, media, social context and icon views are registered
                // as the clickable parts of the container.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                clickableViews.add(nativeAdMedia);
                clickableViews.add(nativeAdSocialContext);
                clickableViews.add(adIconView);
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);

            }

            // Callback onAdClicked starts MainActivity and finishes the splash.
            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });

        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Fetches a JSON document from AppConstants.apiKeyUrl on a new thread and stores its "key"
     * string in AppConstants.youtubeApiKey. An IOException or a missing key is only logged and
     * leaves the previous value unchanged.
     */
    private void loadYoutubeApiKey(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient();
                    String responseString = client.newCall(new Request.Builder().
                            url(AppConstants.apiKeyUrl).build()).execute().body().string();

                    try {
                        AppConstants.youtubeApiKey =
                                new JSONObject(responseString).getString("key");
                    }catch (JSONException e){
                        Log.e("SplashActivity", "loadYoutubeAPI: no api key" + e.getMessage() );
                    }

                } catch (IOException e) {
                    Log.e("SplashActivity", "loadYoutubeAPI: okhttp failed " + e.getMessage());
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left early, e.g. with back, opens nothing later.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Requests an AdMob ad into adView, which onCreate must have assigned first. Listener callback
     * onAdClosed exits to MainActivity. Callback onAdLoaded reveals the enter button and action bar and slides the
     * ad in with the same 1000 ms fade and slide used for the Facebook ad.
     */
    private void loadAdmobAd(){
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Clearing message 0 keeps the splash on screen until the user taps enter.
                handler.removeCallbacksAndMessages(null);
                logoLayout.setVisibility(View.GONE);
                enterButtonLayout.setVisibility(View.VISIBLE);
                actionBarLayout.setVisibility(View.VISIBLE);
                actionBarLayout.setPadding(0,getStatusBarHeight(),0,0);

                ObjectAnimator alpha = ObjectAnimator.ofFloat(adView,"alpha",0f,1f).setDuration(1000);
                ObjectAnimator translation = ObjectAnimator.ofFloat(adView,"translationY",1000f,0f).setDuration(1000);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(alpha,translation);
                set.start();
            }
        });

    }
}
