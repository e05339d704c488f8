/*
 * Shows a ranked, paged song list for a region chart or a given playlist in a RecyclerView, with
 * native ad rows spliced in and a footer row that loads more, offers a retry or marks the end.
 * onCreateView resolves the region from a saved choice, an IP lookup or the playlist id. onResume,
 * or the lookup's callback, then calls loadSongs, which reuses songs stored in the local database
 * or fetches a page of video ids and then their details. Parsed pages are appended to musicList on
 * the main thread, ad placeholders are inserted at positions recorded in adPositions, and
 * setupRecyclerView builds or refreshes the adapter. Scrolling the footer fully into view fetches
 * the next page until pageToken holds endToken, and tapping a song starts or drives PlayerService.
 */
package com.norrano.player.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.facebook.ads.NativeAd;
import com.norrano.player.R;
import com.norrano.player.main.AppContext;
import com.norrano.player.main.LoadingService;
import com.norrano.player.main.MainActivity;
import com.norrano.player.main.PlaylistActivity;
import com.norrano.player.mintube.PlayerService;
import com.norrano.player.module.MusicBean;
import com.norrano.player.module.MyfavoriteBean;
import com.norrano.player.module.RecentlyPlayedBean;
import com.norrano.player.util.AppConstants;
import com.norrano.player.util.CountryRegion;
import com.norrano.player.util.MusicUtil;
import com.norrano.player.util.YoutubeApi;
import com.norrano.player.view.SpeedyLinearLayoutManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class TopListFragment extends Fragment {

    public static String playlistIdKey = "playlistId";
    public static String contentDetailsPart = "contentDetails";
    /**
     * Partial-response field filter for the playlist request, so each page carries only the next
     * page token and the video ids of its items.
     */
    public static String partialFields = "nextPageToken,items(contentDetails(videoId))";
    private static String regionUrl = "http://ip-api.com/json";
    /**
     * Sentinel kept in pageToken once no further page exists. The scroll listener and
     * getItemViewType compare against it to stop loading and to show the no-more footer.
     */
    public static String endToken = "end";
    Unbinder unbinder;
    MainActivity mainActivity;
    PlaylistActivity playlistActivity;
    PlaybackListener playbackListener;
    @BindView(R.id.top_recycler_view)
    RecyclerView mTopRecyclerView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.network_error_ll)
    LinearLayout mNetworkErrorLl;
    @BindView(R.id.retry_button)
    Button mRetryButton;
    private SpeedyLinearLayoutManager layoutManager;
    private TopAdapter adapter;
    /**
     * Holds the songs and the "ad" placeholder beans in adapter order. The adapter adds one footer
     * row after the last entry.
     */
    private ArrayList<MusicBean> musicList = new ArrayList<>();
    /**
     * True from the start of a network page load until its parsed result is applied in onNext. It
     * keeps the scroll listener from starting a second load while one is in flight.
     */
    private boolean loading = false;
    /**
     * Set by showError when a page fails after some rows are already shown, and cleared when the
     * next network load starts. LoadMoreViewHolder reads it to show the retry layout.
     */
    private boolean loadFailed = false;
    private String musicListKey = "music list bean";
    private String pageTokenKey = "page token";
    private String lastPositionKey = "last position";
    private String adPositionKey = "AD position";
    /**
     * Written on the network callback thread and read by the parsing observable that is created
     * right after it in the same callback.
     */
    String responseBody;
    List<MusicBean> dbMusicList = new ArrayList<>();
    private CountryRegion region;
    /**
     * Filled by the ad manager's listener. An empty list makes bindAd collapse ad rows to zero
     * height.
     */
    public List<NativeAd> nativeAds = new ArrayList<>();
    private com.facebook.ads.NativeAdsManager adLoader;

    private String pageToken = "";
    private String playlistId;
    /**
     * True while the region comes from the IP lookup. onResume then leaves loading to
     * detectRegion's callback, because region is still unset at that point.
     */
    private boolean useGeoLookup = false;
    /**
     * Number of rows counted from lastPosition between inserted ad placeholders.
     */
    private final int pageSize = 13;
    /**
     * Size of musicList after the last page had its ads inserted, so that ad counting for the next
     * page starts after the rows already placed.
     */
    private int lastPosition;
    /**
     * Absolute adapter positions of the ad placeholder rows. getItemViewType uses them to pick the
     * ad type, and bindSong uses them to turn a position into a rank.
     */
    public ArrayList<Integer> adPositions = new ArrayList<>();

    //loading service
    private boolean serviceBinding;
    /**
     * Set once the loading service connects. While it is non-null, loadSongs does not bind the
     * service again.
     */
    private LoadingService.LoadingBinder loadingBinder;

    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    // Defines callbacks for service binding, passed to bindService()
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Stored songs for this region are deleted before the service is told to load it
            // again, so the next database read sees only what that load stores.
            DataSupport.deleteAll(MusicBean.class, "mPlayListId = ?", region.getCode());
            loadingBinder = (LoadingService.LoadingBinder) service;
            loadingBinder.startLoading(region.getCode());
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    /**
     * Puts the playlist id in the arguments, which survive fragment re-creation, unlike
     * constructor parameters. A null or empty id selects the region chart instead.
     */
    public static TopListFragment newInstance(String playlistId) {

        Bundle arguments = new Bundle();
        arguments.putString(playlistIdKey, playlistId);
        TopListFragment topListFragment = new TopListFragment();
        topListFragment.setArguments(arguments);
        return topListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty playlistId makes onCreateView skip region resolution and use the id as the
        // load code.
        playlistId = getArguments().getString(playlistIdKey);
        // onAttach runs before onCreate, so mainActivity is already set when MainActivity hosts
        // this fragment. Under PlaylistActivity no playback listener is set.
        if (mainActivity != null) {
            playbackListener = mainActivity;
        }

        prefs = getActivity().getSharedPreferences(
                AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

    }

    @Override
    public void onAttach(Context context) {
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
        if (context instanceof PlaylistActivity) {
            playlistActivity = (PlaylistActivity) context;
        }
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // After a configuration change, the list, page token, splice offset and ad positions
            // come back together, so ranks and ad rows line up as before.
            musicList = savedInstanceState.getParcelableArrayList(musicListKey);
            pageToken = savedInstanceState.getString(pageTokenKey);
            lastPosition = savedInstanceState.getInt(lastPositionKey);
            adPositions = savedInstanceState.getIntegerArrayList(adPositionKey);
        }

        View rootView = inflater.inflate(R.layout.frgament_top, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The manager is asked for 5 ads with the given placement id. Its listener below stores
        // the ads and refreshes any adapter that already exists.
        adLoader = new com.facebook.ads.NativeAdsManager(getActivity(), "YOUR_PLACEMENT_ID", 5);
        adLoader.setListener(new com.facebook.ads.NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Each pass takes the manager's next ad into nativeAds, and bindAd later picks
                // among them by index.
                for (int i = 0; i < 10; i++) {
                    NativeAd n = adLoader.nextNativeAd();
                    nativeAds.add(n);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAdError(com.facebook.ads.AdError adError) {
                Log.d("TopListFragment", "onAdError: ");
            }

        });
        adLoader.loadAds(NativeAd.MediaCacheFlag.ALL);

        mProgressBar.setVisibility(View.VISIBLE);
        // An empty id means the region chart. The region comes from preferences, or from an IP
        // lookup when nothing usable is saved.
        if (TextUtils.isEmpty(playlistId)) {
            SharedPreferences regionPrefs = AppContext.getAppContext().getSharedPreferences("region", Context.MODE_PRIVATE);
            // The string "null" is the stored marker for no saved region. It is also the default
            // when the key is absent, and detectRegion writes it after a failed lookup.
            String playlistRegion = regionPrefs.getString("region", "null");
            if (playlistRegion.equals("null")) {
                useGeoLookup = true;
                detectRegion();
            } else {
                // The saved country code is compared with each constant's toString. If nothing
                // matches, the region falls back to US, so region is never null on this path.
                for (CountryRegion c : CountryRegion.values()) {
                    if (playlistRegion.equals(c.toString())) {
                        region = c;
                    }
                }
                if (region == null) {
                    region = CountryRegion.US;
                }
            }
        } else {
            // The NORMAL constant takes the given playlist id as its code, so later loads, stored
            // rows and playback all use that id.
            region = CountryRegion.NORMAL;
            region.setCode(playlistId);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only while the fragment is attached and shown in its pager, and it tells the host
        // activity that the top list is now visible.
        if (isVisibleToUser && isAdded()) {
            ((MainActivity) getActivity()).onTopListShown();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The four values are saved together, because ad positions and lastPosition only make
        // sense for this exact list.
        outState.putParcelableArrayList(musicListKey, musicList);
        outState.putString(pageTokenKey, pageToken);
        outState.putInt(lastPositionKey, lastPosition);
        outState.putIntegerArrayList(adPositionKey, adPositions);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.tracking.analytics.AnalyticsTracker.trackScreen("MainScreen");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // A new view gets its own layout manager, adapter and scroll listener in setupRecyclerView.
        layoutManager = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only if loadSongs bound the loading service. serviceBinding is never set back to
        // false in this class.
        if (serviceBinding) {
            getActivity().unbindService(serviceConnection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        com.tracking.analytics.AnalyticsTracker.trackScreen("MainScreen");
        if (!useGeoLookup) {
            // Load playlist data, if it hasn't been loaded yet.
            if (musicList.size() == 0) {
                loadSongs(region.getCode());
            } else {
                // A list restored from saved state is shown without fetching again.
                // setupRecyclerView builds a new adapter because onDestroyView cleared
                // layoutManager.
                mProgressBar.setVisibility(View.GONE);
                setupRecyclerView();
            }
        }

        //Ad
        if (nativeAds.size() != 0) {
            // Ads may have loaded while the fragment was paused, so the ad rows are rebound with
            // them.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick(R.id.retry_button)
    public void onViewClicked() {
        // Retry from the full-screen error state that showError shows when no row has loaded yet.
        // The list view is made visible again before the reload.
        mNetworkErrorLl.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mTopRecyclerView.setVisibility(View.VISIBLE);
        loadSongs(region.getCode());
    }


    /**
     * get videos json
     */
    private void loadSongs(final String regionCode) {
        
        //判断本地是否存储了歌曲
        try {
            // The stored rows are read first. A failed query leaves the previous dbMusicList,
            // which starts empty.
            dbMusicList = DataSupport.where("mPlaylistId = ?", region.getCode()).find(MusicBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // On a new session key, and only while no binder is connected, the loading service is
        // bound. From then on serviceBinding stays true, so this and every later call take the
        // network path below.
        if (checkSessionChanged() && loadingBinder == null) {
            Intent intent = new Intent(getActivity(), LoadingService.class);
            serviceBinding = true;
            getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        
        // Stored songs are used only when no service refresh is under way. The list is then
        // treated as complete, so the end token disables paging and the footer shows no-more.
        if (dbMusicList.size() > 0 && !serviceBinding) {
            pageToken = endToken;
            musicList.addAll(dbMusicList);
            int dbMusicCount = musicList.size();
            // With lastPosition 0 and 20 stored songs, (20-0)/13 = 1, so one placeholder goes in
            // at index 13 and 13 is added to adPositions. This path leaves lastPosition unchanged.
            for (int j = 1; j <= (dbMusicCount-lastPosition)/pageSize; j++) {
                musicList.add(j* pageSize + lastPosition,new MusicBean("ad","ad"));
                adPositions.add(j* pageSize + lastPosition);
            }
            // The adapter is built here directly without the scroll listener. That is fine because
            // paging is already at its end.
            layoutManager = new SpeedyLinearLayoutManager(getActivity());
            mTopRecyclerView.setLayoutManager(layoutManager);
            adapter = new TopAdapter();
            mTopRecyclerView.setAdapter(adapter);
            mProgressBar.setVisibility(View.GONE);
        } else {
            // The flags are set before the thread starts, so the scroll listener cannot start a
            // second load, and a later failure can again mark the footer for retry.
            loading = true;
            loadFailed = false;

            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The page request uses the current pageToken, which is empty for the
                        // first page. The returned list holds the video ids followed by the next
                        // page token as its last element.
                        List<String> pageResult = YoutubeApi.fetchPlaylistPage(pageToken, regionCode,
                                contentDetailsPart, partialFields);
                        // The token is removed so that only ids remain for building the detail
                        // URL. Only the first URL from buildVideoDetailUrls is requested.
                        final String nextToken = pageResult.get(pageResult.size() - 1);
                        pageResult.remove(pageResult.size() - 1);
                        List<String> url = YoutubeApi.buildVideoDetailUrls(pageResult);
                        requestPlaylist(url.get(0), nextToken);
                    } catch (IOException | JSONException e) {
                        showError(e);
                    }
                }
            }).start();
        }
    }

    /**
     * Fetch the Youtube Object from API
     *
     * @param stringUrl
     */
    private void requestPlaylist(String stringUrl, final String nextToken) {
        MusicUtil.fetchAsync(stringUrl, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp callback thread. pageToken moves ahead before
                // parsing, so the token stays advanced even if parsing fails.
                responseBody = response.body().string();
                pageToken = nextToken;
                // Parsing runs on a background scheduler, and the subscriber runs on the main
                // thread, where the adapter reads the list, to splice the ads and touch the views.
                rx.Observable.create(new rx.Observable.OnSubscribe<List<MusicBean>>() {
                    @Override
                    public void call(rx.Subscriber<? super List<MusicBean>> subscriber) {
                        // The JSON is turned into MusicBean items tagged with the region code,
                        // which is the same key the database queries in this class use.
                        subscriber.onNext(MusicUtil.parseVideoJson(responseBody, region.getCode()));
                        subscriber.onCompleted();
                    }
                }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer<List<MusicBean>>() {
                    @Override
                    public void onNext(List<MusicBean> musicBeans) {
                        // Example: a first page of 20 songs gives (20-0)/13 = 1, so one ad goes in
                        // at index 13 and lastPosition becomes 21. A second page of 20 gives 41
                        // rows, (41-21)/13 = 1, and an ad at 13+21 = 34.
                        musicList.addAll(musicBeans);
                        int musicCount = musicList.size();
                        for (int j = 1; j <= (musicCount-lastPosition)/pageSize; j++) {
                            musicList.add(j* pageSize + lastPosition,new MusicBean("ad","ad"));
                            adPositions.add(j * pageSize + lastPosition);
                        }
                        // Recording the size after insertion keeps ads from being counted again
                        // over earlier pages, and lets showError find the footer at index
                        // lastPosition.
                        lastPosition = musicList.size();
                        loading = false;
                        mProgressBar.setVisibility(View.GONE);
                        // The API's no-page marker becomes endToken, so the scroll listener stops
                        // requesting and getItemViewType switches the footer to no-more.
                        if (pageToken.equals(YoutubeApi.NO_PAGE)) {
                            pageToken = endToken;
                        }
                        // On the first page this builds the adapter and scroll listener. On later
                        // pages it only notifies the adapter that the data changed.
                        setupRecyclerView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to showError, which picks its message by whether the exception
                        // is an IOException.
                        showError((Exception) e);
                    }

                    @Override
                    public void onCompleted() {

                    }


                });
            }
        });
    }

    /**
     * set up recyclerview
     */
    private void setupRecyclerView() {
        // Set up the recycler view.
        if(layoutManager == null){
            // layoutManager is null on the first build and after onDestroyView, and both must be
            // replaced together with the adapter and the listener for the new view.
            layoutManager = new SpeedyLinearLayoutManager(getActivity());
            mTopRecyclerView.setLayoutManager(layoutManager);
            adapter = new TopAdapter();
            mTopRecyclerView.setAdapter(adapter);
            // Infinite scroll: a load starts once the footer row, at index musicList.size(), is
            // completely visible.
            mTopRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    int pos = layoutManager.findLastCompletelyVisibleItemPosition();
                    // The footer is only completely visible when the user reaches the bottom.
                    // loading stops repeat triggers during a fetch, and endToken stops them after
                    // the last page.
                    if(pos == musicList.size() && !loading && !endToken.equals(pageToken)){
                        loadSongs(region.getCode());
                    }
                }
            });
        }else{
            // The existing adapter reads musicList directly, so a full refresh is enough to show
            // the new rows and ads.
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * detect region
     */
    private void detectRegion() {
        // Network I/O runs on a separate thread. The load itself is posted back to the UI thread
        // because it touches views.
        new Thread(new Runnable() {
            public void run() {
                try {
                    OkHttpClient httpClient = new OkHttpClient();
                    Request httpGet = new Request.Builder().url(AppConstants.regionUrl).build();
                    Response response = httpClient.newCall(httpGet).execute();
                    String json = response.body().string();
                    JSONObject ipInfo = new JSONObject(json);
                    // The response's countryCode is saved before matching, so the next
                    // onCreateView can skip the lookup even if the code matches no constant and
                    // falls back to US.
                    String country = ipInfo.getString("countryCode");
                    SharedPreferences regionPrefs = AppContext.getAppContext().
                            getSharedPreferences("region", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = regionPrefs.edit();
                    editor.putString("region", country);
                    editor.apply();
                    for (CountryRegion c : CountryRegion.values()) {
                        if (country.equals(c.toString())) {
                            TopListFragment.this.region = c;
                        }
                    }
                    if (TopListFragment.this.region == null) {
                        TopListFragment.this.region = CountryRegion.US;
                    }
                    // The fragment may have been detached while the request ran. In that case
                    // nothing is posted and no load starts.
                    if (null != getActivity()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadSongs(region.getCode());
                            }
                        });
                    }
                } catch (IOException | JSONException e) {
                    // On a failed lookup the list still loads, for US, so the screen does not stay
                    // on the spinner.
                    if (TopListFragment.this.region == null) {
                        TopListFragment.this.region = CountryRegion.US;
                    }
                    SharedPreferences regionPrefs = AppContext.getAppContext().
                            getSharedPreferences("region", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = regionPrefs.edit();
                    // Writing the "null" marker makes the next onCreateView try the lookup again
                    // instead of keeping the fallback.
                    editor.putString("region", "null");
                    editor.apply();
                    if (null != getActivity()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadSongs(region.getCode());
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * check session changed
     *
     * @return
     */
    public boolean checkSessionChanged() {
        // Returns true when the stored session key differs from the current MusicUtil.getDateKey
        // value and saves the new one. A first run with nothing stored also counts as changed, so
        // the loading service refreshes the list.
        String sessionId = MusicUtil.getDateKey();
        if (prefs.getString(AppConstants.SESSION_ID_KEY, null) == null) {
            prefsEditor.putString(AppConstants.SESSION_ID_KEY, sessionId).commit();
        } else {
            // A match means the stored list belongs to the current session, so no refresh is
            // needed and nothing is written.
            if (sessionId.equals(prefs.getString(AppConstants.SESSION_ID_KEY, null))) {
                return false;
            }
        }
        prefsEditor.putString(AppConstants.SESSION_ID_KEY, sessionId).commit();
        return true;
    }

    /**
     * Handle errors on the screen
     *
     * @param e
     */
    private void showError(final Exception e) {
        // Called from worker threads and from the observer, so all view work is posted to the UI
        // thread. Nothing happens when the fragment has no activity.
        if (null != getActivity()) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Network failures and any other error, such as JSON or API problems, show
                    // different messages.
                    if (e instanceof IOException) {
                        Snackbar.make(mTopRecyclerView, R.string.network_failed,
                                Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(mTopRecyclerView, R.string.youtube_error,
                                Snackbar.LENGTH_SHORT).show();
                    }
                    mProgressBar.setVisibility(View.GONE);
                    // With no rows there is no footer to retry from, so the full-screen error
                    // layout with its retry button replaces the list.
                    if (musicList.size() == 0) {
                        mNetworkErrorLl.setVisibility(View.VISIBLE);
                        mTopRecyclerView.setVisibility(View.GONE);
                    } else {
                        // loading is not cleared here, so scrolling does not restart a load. The
                        // footer's retry layout calls loadSongs directly instead.
                        loadFailed = true;
                        if (adapter != null) {
                            // lastPosition equals musicList.size() after a successful page, which
                            // is the footer row. Rebinding it lets showRetry show the retry
                            // layout.
                            adapter.notifyItemChanged(lastPosition);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads musicList, adPositions, pageToken and loadFailed straight from the fragment, with no
     * copy. Changes to them must come on the main thread, followed by a notify call.
     */
    private class TopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * View type codes returned by getItemViewType and mapped to layouts in onCreateViewHolder.
         * Any other value falls through to the no-more layout.
         */
        private int typeSong = 1;
        private int typeLoadMore = 2;
        private int typeNoMore = 3;
        private int typeAd = 4;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == typeSong) {
                View v = LayoutInflater.from(getActivity())
                        .inflate(R.layout.top_item, parent, false);
                viewHolder = new SongViewHolder(v);
            } else if (viewType == typeAd) {
                View v = LayoutInflater.from(getActivity())
                        .inflate(R.layout.top_item_ad_native, parent, false);
                viewHolder = new NativeAdViewHolder(v);
            } else if (viewType == typeLoadMore) {
                View v = LayoutInflater.from(getActivity())
                        .inflate(R.layout.recycler_view_load_more, parent, false);
                viewHolder = new LoadMoreViewHolder(v);
            } else {
                View v = LayoutInflater.from(getActivity())
                        .inflate(R.layout.recycler_view_no_more, parent, false);
                viewHolder = new NoMoreViewHolder(v);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // NoMoreViewHolder needs no per-position binding, so it has no branch.
            if (holder instanceof SongViewHolder) {
                ((SongViewHolder) holder).bindSong(position);
            } else if (holder instanceof LoadMoreViewHolder) {
                ((LoadMoreViewHolder) holder).showRetry();
            } else if (holder instanceof NativeAdViewHolder) {
                ((NativeAdViewHolder) holder).bindAd(position);
            }
        }

        @Override
        public int getItemCount() {
            // An empty list shows nothing, not even a footer. Otherwise one extra row follows the
            // last entry.
            return musicList.size() == 0 ? 0 : musicList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Example with 30 rows: position 30 is loadMore while more pages exist and noMore once
            // pageToken is endToken. Any other position is an ad if it is listed in adPositions,
            // and a song otherwise.
            if (position == 0 || position != musicList.size()
                    || !endToken.equals(pageToken)) {
                if (position != 0 && position == musicList.size()) {
                    return typeLoadMore;
                } else {
                    for (Integer adPosition : adPositions) {
                        if (position == adPosition) {
                            return typeAd;
                        }
                    }
                    return typeSong;
                }
            }
            return typeNoMore;
        }

        /**
         * The stored position and rank are used by the click and checkbox listeners, which are set
         * once here and read the values of the last bind.
         */
        class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView rankView;
            ImageView thumbView;
            TextView durationView;
            TextView titleView;
            TextView channelView;
            TextView viewsView;
            CheckBox loveCheckBox;
            int position;
            int rank;
            RelativeLayout albumLayout;
            LinearLayout infoLayout;
            SongViewHolder(View view) {
                super(view);
                rankView = (TextView) view.findViewById(R.id.rank_tv);
                thumbView = (ImageView) view.findViewById(R.id.img_ablum);
                durationView = (TextView) view.findViewById(R.id.duration_tv);
                titleView = (TextView) view.findViewById(R.id.title_tv);
                channelView = (TextView) view.findViewById(R.id.channel_tv);
                viewsView = (TextView) view.findViewById(R.id.views_tv);
                loveCheckBox = (CheckBox) view.findViewById(R.id.love_cb);
                albumLayout = (RelativeLayout) view.findViewById(R.id.rl_ablum);
                infoLayout = (LinearLayout) view.findViewById(R.id.ll_info_tv);

                albumLayout.setOnClickListener(this);
                infoLayout.setOnClickListener(this);
                //favorite button
                loveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // bindSong's setChecked calls also reach this listener. They check the box
                        // only for saved songs, so no dialog opens, and uncheck it only for
                        // unsaved ones, so the delete matches nothing.
                        if (isChecked) {
                            if (MusicUtil.isNotSaved(MyfavoriteBean.class,
                                    musicList.get(position).getVideoId())) {
                                MusicUtil.showAddToPlaylistDialog(getActivity(), musicList, position);
                            }
                        } else {
                            DataSupport.deleteAll(MyfavoriteBean.class, "mVideoId = ?", musicList.get(position).getVideoId());
                        }
                    }
                });
            }

            /**
             * The position must be stored before setChecked below, so the listener it fires reads
             * the row now bound.
             */
            private void bindSong(int absPos) {
                this.position = absPos;
                // Ranks count songs only. Example: with adPositions [13], position 14 passes one
                // ad and gets rank 14, and position 12 gets rank 13.
                int skippedAds = 0;
                for (Integer adPosition : adPositions) {
                    if (absPos > adPosition) {
                        skippedAds += 1;
                    }
                }
                rank = absPos - skippedAds + 1;
                rankView.setText(rank + "");
                try {
                    // Items with the "Unknown" thumbnail keep whatever image the recycled view
                    // last held. Load errors are logged and do not stop the text fields from being
                    // bound.
                    if (!musicList.get(position).getThumbnails().equals("Unknown")) {
                        com.bumptech.glide.Glide.with(getActivity()).
                                load(Uri.parse(musicList.get(position).
                                        getThumbnails())).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).
                                into(thumbView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                durationView.setText(musicList.get(position).getDuration());
                titleView.setText(musicList.get(position).getTitle());
                channelView.setText(musicList.get(position).getChannelTitle());
                viewsView.setText(musicList.get(position).getViewCount() + "  Views");
                // Checks the database on every bind, so the heart matches favourites changed
                // elsewhere.
                if (MusicUtil.isNotSaved(MyfavoriteBean.class, musicList.get(position).getVideoId())) {
                    loveCheckBox.setChecked(false);
                } else {
                    loveCheckBox.setChecked(true);
                }
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl_ablum:
                    case R.id.ll_info_tv:
                        // On a first run, the host is notified before playback starts, if the host
                        // implements the listener.
                        if (MusicUtil.checkAndClearFirstRun(getActivity())) {
                            if (null != playbackListener) {
                                playbackListener.onPlaybackRequested();
                            }
                        }
                        try {
                            // When the Wi-Fi requirement is not met, nothing plays and a dialog
                            // explains why.
                            if (MusicUtil.isWifiRequirementMet(getActivity())) {
                                MusicUtil.logAppEvent(getActivity(), "Top_Play_Count");
                                if (MusicUtil.isServiceRunning(PlayerService.class, getActivity())) {
                                    // rank-1 is the song's index in the list without ads, passed
                                    // with the region code as the playlist to play from.
                                    PlayerService.playVideo(musicList.get(position).
                                            getVideoId(), region.getCode(),rank-1);
                                } else {
                                    //3、开始播放前声明Intent意图
                                    Intent intent = new Intent(getActivity(), PlayerService.class);
                                    // The service is not running, so it is started with the video
                                    // id, the playlist code and the index as extras.
                                    intent.putExtra("VID_ID", musicList.get(position).
                                            getVideoId());
                                    intent.putExtra("PLAYLIST_ID", region.getCode());
                                    intent.putExtra("INDEX",rank-1);
                                    intent.setAction("com.shapps.ytube.action.playingweb");
                                    //开启播放服务
                                    getActivity().startService(intent);
                                }
                                // A video already in recently played has its row deleted before
                                // saving it again, so it is stored once.
                                if (MusicUtil.isNotSaved(RecentlyPlayedBean.class,
                                        musicList.get(position).getVideoId())) {
                                    MusicUtil.saveRecentlyPlayed(musicList, position);
                                } else {
                                    DataSupport.deleteAll(RecentlyPlayedBean.class, "mVideoId = ?", musicList.get(position).getVideoId());
                                    MusicUtil.saveRecentlyPlayed(musicList, position);
                                }
                            } else {
                                MusicUtil.showWifiDialog(getActivity());
                            }
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "There is something crashed!", Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
            }
        }

        /**
         * Shown as the footer while more pages may exist. It switches from the spinner to a retry
         * layout after a failed page load.
         */
        class LoadMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            RelativeLayout loadingLayout;
            RelativeLayout retryLayout;

            LoadMoreViewHolder(View view) {
                super(view);
                loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_rl);
                retryLayout = (RelativeLayout) view.findViewById(R.id.loading_retry);

                retryLayout.setOnClickListener(this);
            }

            /**
             * Only switches to retry when loadFailed is set. Otherwise the layouts keep their
             * current visibility.
             */
            public void showRetry() {
                if (loadFailed) {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.loading_retry:
                        // Starts the load directly, because the scroll listener will not fire
                        // while loading is still set from the failed attempt.
                        loadSongs(region.getCode());
                        loadingLayout.setVisibility(View.VISIBLE);
                        retryLayout.setVisibility(View.GONE);
                        break;
                }
            }
        }

        class NoMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            LinearLayout noMoreLayout;

            NoMoreViewHolder(View view) {
                super(view);
                noMoreLayout = (LinearLayout) view.findViewById(R.id.no_more_result_ll);
                noMoreLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Tapping the end-of-list footer scrolls smoothly back to the first row.
                mTopRecyclerView.smoothScrollToPosition(0);
            }
        }

        class NativeAdViewHolder extends RecyclerView.ViewHolder {
            LinearLayout adLayout;
            TextView titleView;
            ImageView iconView;
            TextView socialContextView;
            Button ctaButton;
            LinearLayout adContainer;
            RelativeLayout albumLayout;
            LinearLayout infoLayout;
            TextView rankView;

            NativeAdViewHolder(View view) {
                super(view);
                adLayout = (LinearLayout) view.findViewById(R.id.native_ad_ll);
                titleView = (TextView) view.findViewById(R.id.native_ad_title);
                iconView = (ImageView) view.findViewById(R.id.native_ad_icon);
                socialContextView = (TextView) view.findViewById(R.id.native_ad_social_context);
                ctaButton = (Button) view.findViewById(R.id.native_ad_call_to_action);
                albumLayout = (RelativeLayout) view.findViewById(R.id.rl_ablum);
                adContainer = (LinearLayout) view.findViewById(R.id.ad_ll);
                infoLayout = (LinearLayout) view.findViewById(R.id.ll_info_tv);
                rankView = (TextView) view.findViewById(R.id.rank_tv);
            }

            /**
             * The pos parameter is not used. The ad shown does not depend on the row.
             */
            private void bindAd(final int pos) {

                // Before any ad has loaded, the placeholder row is hidden and set to zero height,
                // so no gap shows between songs.
                if (nativeAds.size() == 0) {
                    adLayout.setVisibility(View.GONE);
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) adLayout.getLayoutParams();
                    lp.height = 0;
                } else {
                    // A row hidden before the ads loaded is shown again at its own height.
                    adLayout.setVisibility(View.VISIBLE);
                    // The zero height set when no ads were loaded must be undone here, or a
                    // recycled row would stay invisible.
                    adLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Picks an index from 0 to 9 at random, so the same row can show a different
                    // ad each time it is bound.
                    int adIndex = new Random().nextInt(10);
                    NativeAd nativeAd = nativeAds.get(adIndex);
                    titleView.setText(nativeAd.getAdTitle());
                    socialContextView.setText(nativeAd.getAdSocialContext());
                    ctaButton.setText(nativeAd.getAdCallToAction());
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), iconView);
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(titleView);
                    clickableViews.add(socialContextView);
                    clickableViews.add(ctaButton);
                    clickableViews.add(albumLayout);
                    clickableViews.add(infoLayout);
                    // Registers the container and the listed child views, so taps on the title,
                    // text, button or item areas are handled as ad clicks.
                    nativeAd.registerViewForInteraction(adContainer, clickableViews);
                }

            }
        }

    }

    /**
     * Implemented by the host activity, which onCreate takes from mainActivity. It is called
     * before the first playback when MusicUtil.checkAndClearFirstRun returns true.
     */
    public interface PlaybackListener {
        void onPlaybackRequested();
    }


}
