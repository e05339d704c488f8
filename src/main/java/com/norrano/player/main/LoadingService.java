/*
 * Bound service that, given a keyword, deletes every stored MusicBean and then loads results page
 * by page on a background thread. Each round fetches one playlist page plus the next page token,
 * builds a detail URL, fetches it and appends the parsed beans to musicList, then starts the next
 * round from that callback. When the token equals YoutubeApi.NO_PAGE, everything gathered is saved
 * in one batch and the service stops itself. A failed fetch or parse stops it too, with nothing
 * saved: the top list takes stored rows for the whole playlist, so part of it is not stored. The
 * fields keyword, nextPageToken and musicList carry state between rounds.
 */
package com.norrano.player.main;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.norrano.player.fragment.TopListFragment;
import com.norrano.player.module.MusicBean;
import com.norrano.player.util.MusicUtil;
import com.norrano.player.util.YoutubeApi;

import rx.Observer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class LoadingService extends Service {

    private String keyword;
    private LoadingBinder binder = new LoadingBinder();
    /**
     * Empty so the first round requests the first page; afterwards it holds the token taken from
     * the end of each result.
     */
    private String nextPageToken = "";
    private List<MusicBean> musicList = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void loadAll() {
        if (nextPageToken.equals(YoutubeApi.NO_PAGE)) {
            DataSupport.saveAll(musicList);
            Log.d("LoadingService", "loadAll: finished !");
            stopSelf();
        } else {
            try {
                List<String> result = YoutubeApi.fetchPlaylistPage(nextPageToken,
                        keyword,
                        TopListFragment.contentDetailsPart,
                        TopListFragment.partialFields);
                // the last entry of the result is the token of the next page
                nextPageToken = result.get(result.size() - 1);
                // Drops the token so only page entries reach buildVideoDetailUrls; only the first
                // URL it returns is fetched.
                result.remove(result.size() - 1);
                fetchPage(YoutubeApi.buildVideoDetailUrls(result).get(0));
            } catch (Exception e) {
                Log.e("LoadingService", "loading service error :" + e.getMessage());
                stopSelf();
            }

        }
    }

    private void fetchPage(String url) {
        if (url != null) {
            MusicUtil.fetchAsync(url, new Callback() {


                @Override
                public void onFailure(Call call, IOException e) {
                    stopSelf();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String json = response.body().string();

                    rx.Observable.create(new rx.Observable.OnSubscribe<List<MusicBean>>() {
                        @Override
                        public void call(rx.Subscriber<? super List<MusicBean>> subscriber) {
                            // Pages are appended in order, and loadAll is called from here, so
                            // each request starts only after the previous page is parsed.
                            musicList.addAll(MusicUtil.parseVideoJson(json, keyword));
                            subscriber.onNext(musicList);
                            subscriber.onCompleted();
                            loadAll();
                        }
                    }).subscribe(new Observer<List<MusicBean>>() {

                        @Override
                        public void onError(Throwable e) {
                            stopSelf();
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onNext(List<MusicBean> musicBeanList) {

                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        musicList = null;
        binder = null;
    }

    public class LoadingBinder extends Binder {
        /**
         * Sets the keyword for all rounds and empties the MusicBean table first; the first round
         * runs on a new thread rather than the caller's.
         */
        public void startLoading(String keyword) {
            LoadingService.this.keyword = keyword;
            DataSupport.deleteAll(MusicBean.class);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadAll();
                }
            }).start();
        }
    }
}
