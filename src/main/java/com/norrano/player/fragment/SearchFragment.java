/*
 * Runs the search screen: until a query is submitted it shows saved search history and a row of
 * hot words, and afterwards it shows a paged list of video results with an ad row on top and a
 * footer row at the bottom. A query can come from the keyboard's search action, a suggestion pick,
 * a hot word or a history tap, and each one ends in performSearch, which resets the paging state
 * and calls fetchVideoIds. fetchVideoIds reads one page of video ids and the next-page token on a
 * background thread. loadSongDetails then fetches the details, parses them on an RxJava io thread
 * and appends them to musicList on the main thread. The adapters and network callbacks share
 * musicList, nextPageToken, loading, loadFailed and idle, so these fields tie the request flow to
 * what the rows show. Typing sends a suggestion request on each change, and the results reach the
 * UI thread through the handler.
 */
package com.norrano.player.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.norrano.player.R;
import com.norrano.player.main.AppContext;
import com.norrano.player.main.LinearLayoutManagerWrapper;
import com.norrano.player.main.MainActivity;
import com.norrano.player.mintube.PlayerService;
import com.norrano.player.module.MusicBean;
import com.norrano.player.module.MyfavoriteBean;
import com.norrano.player.module.RecentlyPlayedBean;
import com.norrano.player.module.SearchHistory;
import com.norrano.player.util.AppConstants;
import com.norrano.player.util.MusicUtil;
import com.norrano.player.util.YoutubeApi;
import com.norrano.player.view.FlowLayout;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.litepal.crud.DataSupport;

/**
 * Switches between two panels: the history list (mSearchRecordRecycleView) while idle, and
 * mAfterSearch holding the results and progress bar once a search starts.
 */
public class SearchFragment extends BaseFragment {
    /**
     * The part and fields values passed to YoutubeApi.fetchSearchPage for every page request.
     */
    public static String SNIPPET_PART = "snippet";
    public static String SEARCH_FIELDS = "nextPageToken,items(id(videoId))";
    /**
     * Sentinel stored in nextPageToken once the API reports YoutubeApi.NO_PAGE; it stops the
     * scroll listener from paging and makes the footer row a no-more row.
     */
    public static String END_TOKEN = "end";
    @BindView(R.id.search_edit)
    AutoCompleteTextView searchEdit;
    @BindView(R.id.search_record_recycle)
    RecyclerView mSearchRecordRecycleView;
    @BindView(R.id.result_recycler_view)
    RecyclerView mSearchResultRecyclerView;
    @BindView(R.id.search_progress_bar)
    ProgressBar mSearchProgressBar;
    @BindView(R.id.search_ll)
    LinearLayout mSearchLl;
    @BindView(R.id.after_search)
    RelativeLayout mAfterSearch;
    @BindView(R.id.search_clean)
    ImageView searchClean;
    Unbinder unbinder;
    private ArrayList<SearchHistory> histories;
    private MainActivity mainActivity;
    private SearchHistoryAdapter historyAdapter;
    private SearchResultAdapter resultAdapter;
    private LinearLayoutManagerWrapper resultLayoutManager;
    /**
     * Holds the results of the current search across pages; the result adapter shifts every index
     * by one because position 0 is the ad row.
     */
    private List<MusicBean> musicList = new ArrayList<>();
    private int itemCount = 0;
    /**
     * An empty string asks for the first page; after each response it holds the token from that
     * response, or END_TOKEN when there are no more pages.
     */
    private String nextPageToken = "";
    /**
     * False from performSearch until resetSearchView; handlesBackPress uses it to decide whether
     * back closes the results.
     */
    private boolean idle = true;
    /**
     * Set before a page request starts and cleared when it finishes or returns nothing, so the
     * scroll listener cannot fire a second request for the same page.
     */
    private boolean loading;
    /**
     * Read by LoadingViewHolder.showRetryButton to swap the footer spinner for a retry button
     * after showError.
     */
    private boolean loadFailed;
    private String query;
    /**
     * The view that holds the loaded native ad; AdViewHolder.attachAdView moves it into the ad
     * row, and putting a new empty LinearLayout here drops the ad.
     */
    private LinearLayout adContainer;
    private NativeAd nativeAd;
    /**
     * Written on the OkHttp callback thread in fetchSuggestions and handed to the UI thread
     * through the handler below.
     */
    String[] suggestions;
    ArrayAdapter suggestionAdapter;
    /**
     * Shown as tags in the history header; the first three get the red style.
     */
    private String[] hotWords = new String[]{"drake", "rihanna", "despacito", "jul", "future", "eminem", "maluma", "ozuna", "stay", "kevin gates"};
    /**
     * Bound to the looper of the thread that creates the fragment, so handleMessage runs there;
     * message 1 means fetchSuggestions has built a new suggestion adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The response can arrive after the fragment is detached or before any
                    // suggestions exist, so both are checked.
                    if (getActivity() != null && suggestionAdapter != null) {
                        // Set again on each message because fetchSuggestions replaces
                        // suggestionAdapter with a new instance each time rather than updating the
                        // old one.
                        searchEdit.setAdapter(suggestionAdapter);
                        suggestionAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        unbinder = ButterKnife.bind(this,view);
        LinearLayoutManager recycleViewLayoutManager = new LinearLayoutManager(getActivity());
        recycleViewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The history adapter is set before refreshHistory runs, so refreshHistory finds it and
        // only calls notifyDataSetChanged.
        historyAdapter = new SearchHistoryAdapter();
        mSearchRecordRecycleView.setLayoutManager(recycleViewLayoutManager);
        mSearchRecordRecycleView.setAdapter(historyAdapter);
        setupSearchEdit();
        refreshHistory();
        return  view;
    }

    private void setupSearchEdit() {
        // When a suggestion is picked, AutoCompleteTextView has already put it in the field, so
        // the field's text is the query. Duplicates are found by comparing each stored entry's
        // toString() with the query, so the check depends on what SearchHistory.toString returns.
        searchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean alreadySaved = false;
                query = searchEdit.getText().toString();
                performSearch(query);
                // Hides the soft keyboard so the results are not covered.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                SearchHistory searchHistory = new SearchHistory();
                searchHistory.setSongsname(query);
                ArrayList<SearchHistory> tempHistorylist = (ArrayList<SearchHistory>) DataSupport.findAll(SearchHistory.class);
                for (SearchHistory history:tempHistorylist) {
                    if (history.toString().equals(query)) {
                        alreadySaved = true;
                    }
                }
                if (!alreadySaved) {
                    searchHistory.save();
                }
                refreshHistory();
            }
        });

        // suggestionAdapter stays null until the first suggestion response arrives; the handler
        // sets the real adapter later.
        searchEdit.setAdapter(suggestionAdapter);
        // Pixel offsets that shift the suggestion dropdown relative to the field.
        searchEdit.setDropDownVerticalOffset(50);
        searchEdit.setDropDownHorizontalOffset(-130);
        // The keyboard's search action saves history first and searches second. It returns true
        // only for IME_ACTION_SEARCH, so other editor actions keep their default handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int key, KeyEvent keyEvent) {

                boolean handled = false;
                if (key == EditorInfo.IME_ACTION_SEARCH) {
                    // getCurrentFocus() can return null, and the exception that follows is caught
                    // so the search still runs.
                    try {
                        InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Appending "" turns the Editable into a String.
                    String ed = searchEdit.getText() + "";
                    SearchHistory searchHistory = new SearchHistory();
                    searchHistory.setSongsname(ed);
                    boolean alreadySaved = false;
                    ArrayList<SearchHistory> tempHistorylist = (ArrayList<SearchHistory>) DataSupport.findAll(SearchHistory.class);
                    for (SearchHistory history:tempHistorylist) {
                        if (history.toString().equals(ed)) {
                            alreadySaved = true;
                        }
                    }
                    if (!alreadySaved) {
                        searchHistory.save();
                    }
                    query = searchEdit.getText().toString();
                    performSearch(query);
                    refreshHistory();
                    handled = true;
                }
                return handled;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //实时的联想功能
                Log.d("SearchFragment", buildSuggestUrl(s));
                // Every text change sends a suggestion request; the response processed last
                // replaces the dropdown contents.
                fetchSuggestions(buildSuggestUrl(s));
                // Clearing the text hides the clean button and returns to the history view through
                // resetSearchView.
                if (!TextUtils.isEmpty(s)) {
                    searchClean.setVisibility(View.VISIBLE);
                } else {
                    searchClean.setVisibility(View.INVISIBLE);
                    resetSearchView();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both onResume and onPause report the same screen name to the analytics tracker.
        com.tracking.analytics.AnalyticsTracker.trackScreen("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.tracking.analytics.AnalyticsTracker.trackScreen("MainScreen");
    }

    /**
     * setText("") fires onTextChanged with empty text, which already resets the search view;
     * closeSearchPage then tells the activity the search is closed.
     */
    @OnClick({R.id.search_clean})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.search_clean:
                searchEdit.setText("");
                closeSearchPage();
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded() && mAfterSearch != null) {
            if (mAfterSearch.getVisibility() == View.VISIBLE && isVisibleToUser) {
                collapseAppBar();
            }
        }

    }

    /**
     * Scroll flags let the toolbar scroll away with the list and come back on any downward scroll;
     * setExpanded(false, true) collapses it with animation.
     */
    private void collapseAppBar() {
        AppBarLayout appBarLayout = ((MainActivity)getActivity()).getAppBarLayout();
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) ((MainActivity)getActivity()).getToolbar().getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        appBarLayout.setExpanded(false, true);
    }

    /**
     * Only notifies the activity while the fragment is attached, because getActivity() would be
     * null otherwise.
     */
    private void closeSearchPage() {
        if (isAdded()) {
            ((MainActivity) getActivity()).onSearchClosed();
        }

    }

    /**
     * Resets musicList and nextPageToken before fetchVideoIds, so the first request asks for page
     * one of the new query. The ad is loaded at the same time as the results.
     */
    private void performSearch(String query) {
        collapseAppBar();
        searchEdit.dismissDropDown();
        idle = false;
        MusicUtil.logAppEvent(getActivity(),"search event");
        mSearchRecordRecycleView.setVisibility(View.GONE);
        mSearchProgressBar.setVisibility(View.VISIBLE);
        mAfterSearch.setVisibility(View.VISIBLE);
        itemCount = 0;
        musicList.clear();
        nextPageToken = "";
        fetchVideoIds(query);
        loadNativeAd();
    }

    /**
     * Returns true to consume back while results are showing, resetting to history; when idle it
     * returns false so the host handles back.
     */
    @Override
    public boolean handlesBackPress() {
        if (!idle) {
            resetSearchView();
            closeSearchPage();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reloads every stored history row through LitePal into a new list, which the history adapter
     * reads directly.
     */
    private void refreshHistory() {
        if (histories != null && histories.size() != 0) {
            histories.clear();
        }
        histories = (ArrayList<SearchHistory>) DataSupport.findAll(SearchHistory.class);
        if (historyAdapter == null) {
            historyAdapter = new SearchHistoryAdapter();
            mSearchRecordRecycleView.setAdapter(historyAdapter);
        }
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Returns to the idle history view. Clearing musicList makes the result adapter report zero
     * items, so the ad row and footer disappear too, and the previous ad view is dropped.
     */
    private void resetSearchView() {
        Log.d("SearchFragment", "cleanSearchRecyclerView: ");
        idle = true;
        loading = false;
        nextPageToken = "";
        if (resultAdapter != null) {
            itemCount = 0;
            musicList.clear();
            adContainer = new LinearLayout(getActivity());
            resultAdapter.notifyDataSetChanged();
        }
        mSearchProgressBar.setVisibility(View.GONE);
        mAfterSearch.setVisibility(View.GONE);
        mSearchRecordRecycleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * loading is set on the calling thread before the worker starts, so the scroll listener is
     * blocked right away. The worker reads nextPageToken when it runs, so the request continues
     * from the last stored page.
     */
    private void fetchVideoIds(final String query) {
        Log.d("SearchFragment", " send a request");
        loading = true;
        loadFailed = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> videoIds = YoutubeApi.fetchSearchPage(nextPageToken, query, SNIPPET_PART, SEARCH_FIELDS);
                    // the last entry is the token of the next page
                    nextPageToken = videoIds.get(videoIds.size() - 1);
                    // For example [id1, id2, tok] leaves [id1, id2] once tok is stored.
                    videoIds.remove(videoIds.size() - 1);
                    // A page with no ids ends the request on the UI thread. The no-result message
                    // is shown only when a network is connected, since a failed connection is
                    // reported elsewhere.
                    if (videoIds.size() == 0) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // As after a page of results: paging may go on, or the footer
                                    // says no more.
                                    loading = false;
                                    // Same end-of-paging rule as in loadSongDetails, so the footer
                                    // switches to no-more.
                                    if (nextPageToken.equals(YoutubeApi.NO_PAGE)) {
                                        nextPageToken = END_TOKEN;
                                    }
                                    if (resultAdapter != null) {
                                        resultAdapter.notifyDataSetChanged();
                                    }
                                    mSearchProgressBar.setVisibility(View.GONE);
                                    if (MusicUtil.isNetworkConnected(getActivity())) {
                                        Snackbar.make(mSearchRecordRecycleView, R.string.search_no_result, Snackbar.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    } else {
                        // Only the first detail URL built from the ids is requested.
                        List<String> urls = YoutubeApi.buildVideoDetailUrls(videoIds);
                        loadSongDetails(urls.get(0));
                    }
                } catch (IOException | JSONException e) {
                    Log.e("SearchFragment", "run: " + e.getMessage());
                    // IOException shows the network message and JSONException shows the API error
                    // message; both go through showError.
                    showError(e);
                }
            }
        }).start();
    }

    /**
     * Fetches the detail JSON through MusicUtil.fetchAsync. The body is read on the OkHttp
     * callback thread, parsed on the io scheduler and delivered on the main thread. A null url
     * does nothing and leaves loading set.
     */
    private void loadSongDetails(String url) {
        if (url != null) {
            MusicUtil.fetchAsync(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    showError(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once, so it is kept in a local for the parsing
                    // step.
                    final String body = response.body().string();
                    Observable.create((Observable.OnSubscribe<List<MusicBean>>) emitter -> {
                        // If the results panel has been hidden, for example by clearing the text,
                        // nothing is emitted, so late results are never appended to a reset list.
                        if (mAfterSearch.getVisibility() == View.VISIBLE) {
                            emitter.onNext(MusicUtil.parseVideoJson(body, "search_playlistid"));
                            emitter.onCompleted();
                        }
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<List<MusicBean>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The cast passes any failure to showError; anything that is
                                    // not an IOException gets the API error message.
                                    showError((Exception) e);
                                }

                                @Override
                                public void onNext(List<MusicBean> o) {
                                    // Appended here on the main thread, where the adapter reads
                                    // the list.
                                    musicList.addAll(o);
                                    Log.d("SearchFragment", "onNext: " + musicList.size());
                                    // musicList.size() + 1 is the index of the footer row.
                                    itemCount = musicList.size() + 1;
                                    mSearchProgressBar.setVisibility(View.GONE);
                                    loading = false;
                                    if (nextPageToken.equals(YoutubeApi.NO_PAGE)) {
                                        nextPageToken = END_TOKEN;
                                    }
                                    // The first page creates the layout manager, the adapter and
                                    // the scroll listener once; later pages, including pages of
                                    // later searches, only notify the adapter.
                                    if (resultLayoutManager == null) {
                                        resultLayoutManager = new LinearLayoutManagerWrapper(getActivity());
                                        resultLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                        mSearchResultRecyclerView.setLayoutManager(resultLayoutManager);
                                        resultAdapter = new SearchResultAdapter();
                                        mSearchResultRecyclerView.setAdapter(resultAdapter);
                                        mSearchResultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                            @Override
                                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                                // The footer is at musicList.size() + 1, since the
                                                // ad row is at 0 and songs fill 1 to size. For
                                                // example, with 20 songs the footer is at 21, and
                                                // once row 21 is fully visible, with nothing loading
                                                // and paging not ended, the next page of the stored
                                                // query is requested.
                                                if (manager.findLastCompletelyVisibleItemPosition() == musicList.size() + 1 && loading == false && !END_TOKEN.equals(nextPageToken)) {
                                                    fetchVideoIds(query);
                                                }
                                            }
                                        });
                                    } else {
                                        resultAdapter.notifyDataSetChanged();
                                    }

                                }
                            });
                }
            });
        }
    }

    /**
     * Each search creates a new NativeAd and an empty container. A load error leaves the container
     * empty, so the ad row shows nothing.
     */
    private void loadNativeAd() {
        if (getActivity() != null){
            nativeAd = new NativeAd(getActivity(), "YOUR_FACEBOOK_PLACEMENT_ID");
            adContainer = new LinearLayout(getActivity());
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Inflated with the application context so the callback does not depend on the
                    // activity.
                    LayoutInflater inflater = LayoutInflater.from(AppContext.getAppContext());
                    // The ad is built only if results are still showing; otherwise the container
                    // stays empty.
                    if (mAfterSearch != null && mAfterSearch.getVisibility() == View.VISIBLE) {
                        RelativeLayout adUnit = (RelativeLayout) inflater.inflate(
                                R.layout.search_result_native_ad, adContainer, false);
                        final ImageView adIcon = (ImageView) adUnit.findViewById(R.id.native_ad_icon);
                        TextView adTitle = (TextView) adUnit.findViewById(R.id.native_ad_title);
                        MediaView adMedia = (MediaView) adUnit.findViewById(R.id.native_ad_media);
                        TextView adSocialContext = (TextView) adUnit.findViewById(R.id.native_ad_social_context);
                        Button adCallToAction = (Button) adUnit.findViewById(R.id.native_ad_call_to_action);

                        adTitle.setText(nativeAd.getAdTitle());
                        adSocialContext.setText(nativeAd.getAdSocialContext());
                        adCallToAction.setText(nativeAd.getAdCallToAction());

                        adMedia.setNativeAd(nativeAd);

                        // Download and display the ad icon.
                        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);

                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(adTitle);
                        clickableViews.add(adCallToAction);
                        clickableViews.add(adIcon);
                        clickableViews.add(adSocialContext);
                        clickableViews.add(adMedia);
                        // Registers the container and the listed child views so clicks on them are
                        // handled by the ad library.
                        nativeAd.registerViewForInteraction(adContainer, clickableViews);
                        adContainer.addView(adUnit);
                        // An ad without a title is dropped by replacing the container with an
                        // empty one before the row is refreshed.
                        if (nativeAd.getAdTitle() == null) {
                            adContainer = new LinearLayout(getActivity());
                        }
                        // Refreshing the adapter rebinds the ad row, and attachAdView moves the
                        // container into it.
                        if (resultAdapter != null) {
                            resultAdapter.notifyDataSetChanged();
                        }
                    }


                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        }

    }

    /**
     * Runs on the UI thread because callers are worker, OkHttp or Rx threads. It sets loadFailed
     * before notifying, so the rebound footer shows the retry button.
     */
    private void showError(final Exception e) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (e instanceof IOException) {
                        Snackbar.make(mSearchRecordRecycleView, R.string.network_failed, Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(mSearchRecordRecycleView, R.string.youtube_error, Snackbar.LENGTH_SHORT).show();
                    }
                    loadFailed = true;
                    if (resultAdapter != null) {
                        resultAdapter.notifyDataSetChanged();
                    }
                    mSearchProgressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The typed text is URL-encoded before it is appended, for example "kevin gates" becomes
     * "kevin%20gates", followed by a fixed jsonp parameter.
     */
    private String buildSuggestUrl(CharSequence s) {
        return AppConstants.suggestUrl + Uri.encode(s.toString()) + "&jsonp=window.google.ac.h";
    }

    /**
     * Request failures are ignored. An empty suggestion list leaves the previous adapter in place.
     */
    private void fetchSuggestions(final String url) {
        MusicUtil.fetchAsync(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (getActivity() != null) {
                    String result = response.body().string();
                    // The response is parsed twice, once for the size and once for the array.
                    int size = MusicUtil.parseSuggestions(result).size();
                    suggestions = MusicUtil.parseSuggestions(result).toArray(new String[size]);
                    if (suggestions.length != 0 && getActivity() != null) {
                        suggestionAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, suggestions);
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        });
    }

    /**
     * Row layout for n songs: position 0 is the ad, positions 1 to n are songs (musicList index
     * position - 1), and n + 1 is the footer. For example, with n = 3 there are 5 rows and the
     * footer is at 4. With an empty list there are 0 rows, so the ad and footer are hidden too.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int TYPE_SONG = 1;
        private int TYPE_LOAD_MORE = 2;
        private int TYPE_NO_MORE = 3;
        private int TYPE_AD = 4;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == TYPE_SONG) {
                View view = LayoutInflater.from(SearchFragment.this.getActivity()).inflate(R.layout.search_item, parent, false);
                holder = new SongViewHolder(view);
            } else if (viewType == TYPE_LOAD_MORE) {
                View view = LayoutInflater.from(SearchFragment.this.getActivity()).inflate(R.layout.recycler_view_load_more, parent, false);
                holder = new LoadingViewHolder(view);
            } else if (viewType == TYPE_AD){
                View view;
                // facebookInstalled chooses between the container for the Facebook native ad and
                // the layout holding an AdMob NativeExpressAdView.
                if (AppConstants.facebookInstalled) {
                    view = LayoutInflater.from(SearchFragment.this.getActivity()).inflate(R.layout.search_head_container, parent, false);
                } else {
                    view = LayoutInflater.from(SearchFragment.this.getActivity()).inflate(R.layout.search_head_admob_container, parent, false);
                }
                holder = new AdViewHolder(view);
            } else {
                View view = LayoutInflater.from(SearchFragment.this.getActivity()).inflate(R.layout.recycler_view_no_more, parent, false);
                holder = new NoMoreViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Nothing is bound while the list is empty; with zero items no rows should exist
            // anyway.
            if (musicList.size() != 0) {
                if (holder instanceof SongViewHolder) {
                    SongViewHolder songViewHolder = (SongViewHolder) holder;
                    // Subtracting one skips the ad row to get the musicList index.
                    songViewHolder.bind(position - 1);
                } else if (holder instanceof AdViewHolder) {
                    final AdViewHolder finalHolder = (AdViewHolder) holder;
                    if (AppConstants.facebookInstalled) {
                        finalHolder.attachAdView();
                    } else {
                        // In AdMob mode a new request is made on every bind, and a failed load
                        // hides the ad view.
                        AdRequest adRequest = new AdRequest.Builder().build();
                        finalHolder.adView.loadAd(adRequest);
                        finalHolder.adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                Log.d("SearchFragment", i + "");
                                finalHolder.adView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                Log.d("SearchFragment", "load success");
                            }
                        });
                    }
                } else if (holder instanceof LoadingViewHolder) {
                    final LoadingViewHolder finalHolder = (LoadingViewHolder) holder;
                    // Switches to the retry view only when loadFailed is set; otherwise the footer
                    // stays as inflated.
                    finalHolder.showRetryButton();
                }
            }
        }

        @Override
        public int getItemCount() {
            return musicList.size() == 0? 0 : musicList.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // For example, with 3 songs: position 0 is the ad, 4 is no-more if nextPageToken is
            // END_TOKEN or load-more otherwise, and 1 to 3 are songs.
            return position == 0 ? TYPE_AD : position == musicList.size() + 1 ? END_TOKEN.equals(nextPageToken) ? TYPE_NO_MORE : TYPE_LOAD_MORE : TYPE_SONG;
        }

        /**
         * Its adContainer field hides the fragment field of the same name, so the fragment's ad
         * view is reached through SearchFragment.this.
         */
        class AdViewHolder extends RecyclerView.ViewHolder {
            LinearLayout adContainer;
            NativeExpressAdView adView;
            AdViewHolder(View view) {
                super(view);
                adContainer = (LinearLayout) view.findViewById(R.id.ad_container);
                adView = (NativeExpressAdView) view.findViewById(R.id.adView);
            }

            /**
             * A View can have only one parent, so the shared ad view is first detached from
             * whatever row held it before; addView would throw IllegalStateException otherwise.
             */
            private void attachAdView() {
                adContainer.removeAllViews();
                if (SearchFragment.this.adContainer.getParent() != null) {
                    ((ViewGroup) (SearchFragment.this.adContainer.getParent())).removeAllViews();
                }
                adContainer.addView(SearchFragment.this.adContainer);
            }
        }

        /**
         * position holds the musicList index set in bind, which the checkbox and click handlers
         * use.
         */
        class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView rankText;
            ImageView albumImage;
            TextView titleText;
            TextView viewsText;
            RelativeLayout albumLayout;
            CheckBox loveCheckBox;
            int position;

            SongViewHolder(View view) {
                super(view);
                rankText = (TextView) view.findViewById(R.id.rank_tv);
                albumImage = (ImageView) view.findViewById(R.id.img_ablum);
                titleText = (TextView) view.findViewById(R.id.title_tv);
                viewsText = (TextView) view.findViewById(R.id.views_tv);
                albumLayout = (RelativeLayout) view.findViewById(R.id.rl_ablum);
                loveCheckBox = (CheckBox) view.findViewById(R.id.love_cb);
                albumLayout.setOnClickListener(this);
                // Checking a song that is not yet a favorite opens the add-to-playlist dialog, and
                // unchecking deletes every favorite row with that video id. bind sets position
                // before calling setChecked, so a listener fired by that call acts on the newly
                // bound song, whose saved state already matches the new check.
                loveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            if (isChecked) {
                                boolean isNotsave = MusicUtil.isNotSaved(MyfavoriteBean.class,musicList.get(position).getVideoId());
                                if (isNotsave) {
                                    MusicUtil.showAddToPlaylistDialog(SearchFragment.this.getActivity(), musicList, position);
                                }
                            } else {
                                DataSupport.deleteAll(MyfavoriteBean.class, "mVideoId = ?", musicList.get(position).getVideoId());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            /**
             * The rank shown is 1-based, so index 0 is shown as "1". Glide loads the thumbnail
             * unless it is "Unknown", resized to 100x100 and center-cropped.
             */
            private void bind(int position) {
                this.position = position;
                rankText.setText(this.position + 1 + "");
                if (!musicList.get(this.position).getThumbnails().equals("Unknown")) {

                    Glide.with(SearchFragment.this.getActivity())
                            .load(Uri.parse(musicList.get(this.position).getThumbnails()))
                            .override(100, 100)
                            .centerCrop()
                            .into(albumImage);
                }
                titleText.setText(musicList.get(this.position).getTitle());

                if (MusicUtil.isNotSaved(MyfavoriteBean.class, musicList.get(this.position).getVideoId())) {
                    loveCheckBox.setChecked(false);
                } else {
                    loveCheckBox.setChecked(true);
                }
                // The view count is followed directly by "View".
                viewsText.setText(musicList.get(this.position).getViewCount() + "View");
            }

            /**
             * Playback needs mainActivity.canPlay and the Wi-Fi requirement. A running
             * PlayerService is told to play directly; otherwise the service is started with the
             * video id as the VID_ID extra. Recently played is then written, and an existing row
             * for the same video is deleted first so the video is stored once.
             */
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.rl_ablum:

                        boolean canPlay = mainActivity.canPlay(SearchFragment.this.getActivity());
                        if (canPlay) {
                            // Start Playing
                            if (MusicUtil.isWifiRequirementMet(SearchFragment.this.getActivity())) {
                                if (MusicUtil.isServiceRunning(PlayerService.class, SearchFragment.this.getActivity())) {
                                    Log.d("Service : ", "Already Running!");
                                    PlayerService.playVideo(musicList.get(position).getVideoId(), null);
                                } else {
                                /* Taking few important details and passing the song start/play */
                                    Intent intent = new Intent(SearchFragment.this.getActivity(), PlayerService.class);
                                    intent.putExtra("VID_ID", musicList.get(position).getVideoId());
                                    intent.setAction("com.shapps.ytube.action.playingweb");
                                    SearchFragment.this.getActivity().startService(intent);
                                }
                                if (MusicUtil.isNotSaved(RecentlyPlayedBean.class, musicList.get(position).getVideoId())) {
                                    MusicUtil.saveRecentlyPlayed(musicList, position);
                                } else {
                                    DataSupport.deleteAll(RecentlyPlayedBean.class, "mVideoId = ?", musicList.get(position).getVideoId());
                                    MusicUtil.saveRecentlyPlayed(musicList, position);
                                }
                            } else {
                                MusicUtil.showWifiDialog(SearchFragment.this.getActivity());
                            }
                        } else {
                            mainActivity.onPlayBlocked();
                        }
                        break;
                }
            }
        }

        /**
         * Retry calls fetchVideoIds again with the current query and the stored token;
         * fetchVideoIds clears loadFailed and sets loading.
         */
        class LoadingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            RelativeLayout loadingLayout;
            RelativeLayout retryLayout;
            LoadingViewHolder(View view) {
                super(view);
                loadingLayout = (RelativeLayout) view.findViewById(R.id.loading_rl);
                retryLayout = (RelativeLayout) view.findViewById(R.id.loading_retry);
                retryLayout.setOnClickListener(this);
            }

            public void showRetryButton() {
                if (loadFailed) {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.loading_retry:
                        fetchVideoIds(query);
                        loadingLayout.setVisibility(View.VISIBLE);
                        retryLayout.setVisibility(View.GONE);
                }
            }
        }

        class NoMoreViewHolder extends RecyclerView.ViewHolder {

            NoMoreViewHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Position 0 is the header with hot words and the history title; positions 1 to n map to
     * histories.get(position - 1). For example, 2 saved searches give 3 rows.
     */
    private class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int TYPE_HEADER = 1;
        private int TYPE_RECORD = 2;
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == TYPE_HEADER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_header, parent, false);
                holder = new HistoryHeaderViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_record_item, parent, false);
                holder = new HistoryViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                HistoryHeaderViewHolder headerViewHolder = (HistoryHeaderViewHolder) holder;
                // Hides the history title and clear section when nothing is saved, while the hot
                // words stay visible.
                if (histories.size() == 0) {
                    headerViewHolder.historyLayout.setVisibility(View.GONE);
                } else {
                    headerViewHolder.historyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
                final SearchHistory history = histories.get(position - 1);
                viewHolder.titleText.setText(history.getSongsname());
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_RECORD;
        }

        @Override
        public int getItemCount() {
            return histories.size() + 1;
        }

        class HistoryHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            FlowLayout flowLayout;
            RelativeLayout historyLayout;
            TextView clearText;
            HistoryHeaderViewHolder(View view) {
                super(view);
                flowLayout = (FlowLayout) view.findViewById(R.id.flow_layout);
                historyLayout = (RelativeLayout) view.findViewById(R.id.history_rl);
                clearText = view.findViewById(R.id.history_clear);
                clearText.setOnClickListener(this);
                // Hot-word tags are added when the header holder is built, not on each bind.
                populateHotWords();
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.history_clear:
                        // Deletes every saved search and then reloads the empty list.
                        DataSupport.deleteAll(SearchHistory.class);
                        refreshHistory();
                        break;
                }
            }


            /**
             * Each tag stores its index as its tag, and the click handler uses it to look up the
             * word. setText fires the TextWatcher, which requests suggestions and shows the clean
             * button before the search runs.
             */
            private void populateHotWords() {
                LayoutInflater inflater = LayoutInflater.from(SearchFragment.this.getActivity());
                for (int i = 0; i < hotWords.length; i++) {
                    TextView tv_tag;
                    if (i < 3) {
                        tv_tag = (TextView) inflater.inflate(R.layout.red_textstyle, flowLayout, false);
                        tv_tag.setBackgroundResource(R.drawable.tv_bg_red);
                    } else {
                        tv_tag = (TextView) inflater.inflate(R.layout.gray_textstyle, flowLayout, false);
                    }
                    tv_tag.setTag(i);
                    tv_tag.setText(hotWords[i]);
                    flowLayout.addView(tv_tag);

                    tv_tag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean alreadySaved = false;
                            String item = hotWords[(int) tv_tag.getTag()];
                            MusicUtil.logAppEvent(SearchFragment.this.getActivity(),"Hot_Word_Click");
                            searchEdit.setText(item);
                            SearchHistory searchHistory = new SearchHistory();
                            searchHistory.setSongsname(hotWords[(int) tv_tag.getTag()]);
                            ArrayList<SearchHistory> tempHistorylist = (ArrayList<SearchHistory>) DataSupport.findAll(SearchHistory.class);
                            for (SearchHistory history:tempHistorylist) {
                                if (history.toString().equals(item)) {
                                    alreadySaved = true;
                                }
                            }
                            if (!alreadySaved) {
                                searchHistory.save();
                            }
                            refreshHistory();
                            query = hotWords[(int) tv_tag.getTag()];
                            performSearch(query);
                        }
                    });
                }
            }
        }

        /**
         * getAdapterPosition() - 1 accounts for the header row.
         */
        class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView titleText;
            ImageButton deleteButton;
            HistoryViewHolder(View view) {
                super(view);
                titleText = view.findViewById(R.id.tv_title);
                deleteButton = view.findViewById(R.id.btn_delete);
                titleText.setOnClickListener(this);
                deleteButton.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.btn_delete:
                        // Deletes every stored row whose songsname matches the tapped entry,
                        // including any duplicates.
                        DataSupport.deleteAll(SearchHistory.class, "songsname==?", histories.get(this.getAdapterPosition() - 1).getSongsname());
                        refreshHistory();
                        break;
                    case R.id.tv_title:
                        // Searches a saved entry again without saving it a second time, since it
                        // is already in history.
                        searchEdit.setText(histories.get(this.getAdapterPosition() - 1).getSongsname());
                        query = histories.get(this.getAdapterPosition() - 1).getSongsname();
                        performSearch(query);
                        break;
                }
            }
        }
    }
}
