/*
 * Shows a list of videos fetched in pages from the video ids passed in through newInstance. On the
 * first resume the ids become page request URLs and the first page is fetched with OkHttp. The
 * response text is parsed on an RxJava io thread and the rows are appended to items on the main
 * thread, where the first delivery also installs the layout manager, adapter and a scroll
 * listener. Scrolling the footer row fully into view fetches the second page, after which the
 * footer turns into a no-more row. Tapping a song row starts playback through PlayerService,
 * subject to the Wi-Fi check.
 */
package com.norrano.player.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.facebook.ads.NativeAd;
import com.norrano.player.R;
import com.norrano.player.gson.Items;
import com.norrano.player.mintube.PlayerService;
import com.norrano.player.module.MyfavoriteBean;
import com.norrano.player.util.MusicUtil;
import com.norrano.player.util.YoutubeApi;
import com.norrano.player.view.SpeedyLinearLayoutManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds all paging state itself; the adapter and its view holders are inner classes that read
 * items, pageCount and pageIds directly.
 */
public class RadioListFragment extends Fragment {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    /**
     * Also marks whether a page has arrived: it stays null until the first onNext, which installs
     * it together with the adapter and scroll listener.
     */
    private SpeedyLinearLayoutManager layoutManager;
    private RadioListAdapter adapter;
    private List<NativeAd> adList = new ArrayList<>();

    /**
     * Stores the ids under "video_ids", the key onCreate reads back; onCreate loops over the
     * array, so it must not be null.
     */
    public static RadioListFragment newInstance(String videoIds[]) {
        Bundle args = new Bundle();
        args.putStringArray("video_ids", videoIds);
        RadioListFragment fragment = new RadioListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copied from the arguments in onCreate and turned into page URLs on the first onResume.
     */
    private List<String> videoIds = new ArrayList<>();

    /**
     * Request URLs, one per page; while it is empty onResume starts the first load, so once it is
     * filled a later resume fetches nothing.
     */
    private List<String> pageIds = new ArrayList<>();
    /**
     * True from the start of loadPage until a page is delivered or a failure is shown; the scroll
     * listener fetches only while it is false.
     */
    private boolean isLoading = false;
    /**
     * Written on the OkHttp callback thread and read by the parse step that runs on the io
     * scheduler right after.
     */
    private String responseBody;
    /**
     * Every row parsed so far, page after page; adapter positions 0 to size-1 index it, and
     * position size is the footer.
     */
    private List<Items> items = new ArrayList<>();
    Unbinder unbinder;
    private int pageCount;
    private int previousItemCount;
    /**
     * Set when a row's view count cannot be read; bind resets it to false in its finally block.
     */
    private boolean viewCountFailed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] ids = getArguments().getStringArray("video_ids");
        for (String id : ids) {
            videoIds.add(id);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radio_list, container, false);
        // Assigns mRecyclerView and mProgressBar; the returned Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // pageIds is empty only before the first load, so this block runs on the first resume and
        // not on later ones.
        if (pageIds.size() == 0) {
            mProgressBar.setVisibility(View.VISIBLE);
            //build page urls from video ids
            pageIds = YoutubeApi.buildVideoDetailUrls(videoIds);

            // An empty page list makes get(0) throw. The scroll listener later reads index 1
            // when there is one.
            loadPage(pageIds.get(0));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; the binding throws IllegalStateException if unbind is
        // called twice.
        unbinder.unbind();
    }

    /**
     * Ends a failed load while the fragment is attached: the spinner hides and a toast says why.
     * isLoading is cleared, so scrolling to the footer asks for the second page again.
     */
    private void showLoadFailed(int message) {
        isLoading = false;
        if (getActivity() != null) {
            mProgressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets isLoading before the request so scrolling cannot start a second fetch while this one is
     * pending. With a null URL nothing is requested and isLoading stays set.
     */
    private void loadPage(String url) {
        isLoading=true;
        if (url != null) {

            MusicUtil.fetchAsync(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp calls this on its own thread, so the failure UI is posted to the main
                    // thread, and it is skipped when the fragment is no longer attached.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoadFailed(R.string.network_failed);
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read here, off the main thread, and the text goes into
                    // responseBody for the parse below.
                    responseBody = response.body().string();
                    // Parsing runs on the io scheduler, and its result or error is delivered on
                    // the main thread, which is where onNext and onError touch views and the
                    // adapter.
                    rx.Observable.create(new rx.Observable.OnSubscribe<List<Items>>() {
                        @Override
                        public void call(rx.Subscriber<? super List<Items>> subscriber) {
                            subscriber.onNext(MusicUtil.parseRootItems(responseBody));
                            subscriber.onCompleted();
                        }
                    }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer<List<Items>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any exception thrown while parsing ends up here, on the main thread,
                            // as the youtube_error message.
                            showLoadFailed(R.string.youtube_error);
                        }

                        @Override
                        public void onNext(List<Items> pageItems) {
                            // Appended here on the main thread, where the adapter reads the list.
                            // Appending keeps page 1's songs after page 0's, and adapter positions
                            // index straight into this list.
                            items.addAll(pageItems);
                            // Reaches 2 after the second page. The scroll listener and the footer
                            // type both test for 2, or for the page count when there is only one
                            // page, to stop loading and show the no-more row.
                            pageCount++;
                            isLoading=false;
                            previousItemCount=items.size();
                            // True only for the first delivered page: the list, adapter and scroll
                            // listener are set up once, and later pages take the else branch.
                            if (layoutManager == null) {
                                layoutManager = new SpeedyLinearLayoutManager(getActivity());
                                mRecyclerView.setLayoutManager(layoutManager);
                                adapter = new RadioListAdapter();
                                mRecyclerView.setAdapter(adapter);
                                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        // Runs on every scroll event, so the isLoading test keeps
                                        // repeated events at the footer from starting one fetch
                                        // per event.
                                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                        // reaching the footer loads the second page once
                                        if (manager.findLastCompletelyVisibleItemPosition() == items.size() && isLoading == false&&pageCount!=2&&pageCount<pageIds.size()) {

                                            // Always index 1. With three page URLs, pageCount is 1
                                            // after the first page, so this fetch starts; once it
                                            // succeeds pageCount is 2 and the test fails, so the
                                            // listener only ever requests the second URL. With one
                                            // URL, pageCount 1 is not below 1, so nothing more is
                                            // fetched.
                                            loadPage(pageIds.get(1));
                                        }
                                    }
                                });
                            } else {
                                if (adapter != null) {
                                    // Rebinds every row, which also lets the footer switch from
                                    // load-more to no-more once pageCount reaches 2.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            // Hidden when a page is delivered, or by showLoadFailed.
                            mProgressBar.setVisibility(View.GONE);

                        }
                    });



                }
            });
        }

    }


    /**
     * One row per entry of items followed by one footer row, whose type depends on how many pages
     * have arrived.
     */
    class RadioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The routing in getItemViewType() and the holder creation both branch on these values, so they must
         * stay distinct.
         */
        private int songType = 1;
        private int loadMoreType = 2;
        private int noMoreType = 3;
        private int adType = 4;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            // The final else covers noMoreType and any value not tested above.
            if (viewType == songType) {
                View v = LayoutInflater.from(RadioListFragment.this.getActivity()).inflate(R.layout.top_item, parent, false);
                vh = new SongViewHolder(v);
            } else if (viewType == adType) {
                View v = LayoutInflater.from(RadioListFragment.this.getActivity()).inflate(R.layout.top_item_ad_native, parent, false);
                vh = new AdViewHolder(v);
            } else if (viewType == loadMoreType) {
                View v = LayoutInflater.from(RadioListFragment.this.getActivity()).inflate(R.layout.recycler_view_load_more, parent, false);
                vh = new LoadMoreViewHolder(v);
            } else {
                View v = LayoutInflater.from(RadioListFragment.this.getActivity()).inflate(R.layout.recycler_view_no_more, parent, false);
                vh = new NoMoreViewHolder(v);
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Footer rows have nothing to fill in per position, so only song and ad holders are
            // bound.
            if (holder instanceof SongViewHolder) {
                ((SongViewHolder) holder).bind(position);

            } else if (holder instanceof LoadMoreViewHolder) {
            } else if (holder instanceof AdViewHolder) {
                ((AdViewHolder) holder).bind(position);
            }

        }

        @Override
        public int getItemCount() {
            // No footer until the first page arrives, so an empty list shows no rows; with 20
            // items there are 21 rows, and the row at position 20 is the footer.
            if (items.size() == 0)
                return 0;
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Tested before the footer check; rows exist only when items is non-empty, so position
            // 0 is never the footer.
            if (position == 0)
                return songType;
            else if (position == items.size()) {

                // After the second page, or the only one, the footer becomes the no-more row.
                // Before that it is the load-more row, and scrolling to it triggers the next fetch.
                if (pageCount == 2 || pageCount == pageIds.size()) {
                    return noMoreType;
                } else {
                    return loadMoreType;
                }
            } else {
                return songType;
            }
        }

        /**
         * No more viewholder
         */
        class NoMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            LinearLayout noMoreLayout;

            NoMoreViewHolder(View view) {
                super(view);
                noMoreLayout = view.findViewById(R.id.no_more_result_ll);
                noMoreLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Tapping the no-more footer smoothly scrolls back to the first row.
                mRecyclerView.smoothScrollToPosition(0);

            }
        }

        /**
         * Load more viewholder
         */
        class LoadMoreViewHolder extends RecyclerView.ViewHolder {
            ProgressBar progressBar;
            TextView loadText;

            LoadMoreViewHolder(View view) {
                super(view);
                progressBar = view.findViewById(R.id.progressBar);
                loadText = view.findViewById(R.id.load);
            }

        }

        /**
         * Ad viewholder
         */

        class AdViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            ImageView iconView;
            TextView socialView;
            Button ctaButton;
            RelativeLayout albumLayout;
            LinearLayout adLayout;
            LinearLayout infoLayout;

            AdViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.native_ad_title);
                iconView = view.findViewById(R.id.native_ad_icon);
                socialView = view.findViewById(R.id.native_ad_social_context);
                ctaButton = view.findViewById(R.id.native_ad_call_to_action);
                albumLayout = view.findViewById(R.id.rl_ablum);
                adLayout = view.findViewById(R.id.ad_ll);
                infoLayout = view.findViewById(R.id.ll_info_tv);
            }

            /**
             * Picks a random index from 0 to 9 on every bind, so adList needs at least ten ads,
             * and a recycled row may show a different ad each time it is bound.
             */
            private void bind(int position) {
                int randomIndex = new Random().nextInt(10);
                NativeAd loadedAd = adList.get(randomIndex);
                titleView.setText(loadedAd.getAdTitle());
                socialView.setText(loadedAd.getAdSocialContext());
                ctaButton.setText(loadedAd.getAdCallToAction());
                NativeAd.downloadAndDisplayImage(loadedAd.getAdIcon(), iconView);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(titleView);
                clickableViews.add(socialView);
                clickableViews.add(ctaButton);
                clickableViews.add(albumLayout);
                clickableViews.add(infoLayout);
                // Ties the ad's clicks to the listed views inside adLayout; a holder rebound to
                // another ad registers again with that ad.
                loadedAd.registerViewForInteraction(adLayout, clickableViews);

            }
        }

        /**
         * Regular song view holder
         */
        class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView rankView;
            ImageView thumbnailView;
            TextView durationView;
            TextView titleView;
            TextView channelView;
            TextView viewsView;
            CheckBox loveCheckBox;
            RelativeLayout albumLayout;
            LinearLayout infoLayout;

            SongViewHolder(View view) {
                super(view);

                rankView = view.findViewById(R.id.rank_tv);
                thumbnailView = view.findViewById(R.id.img_ablum);
                durationView = view.findViewById(R.id.duration_tv);
                titleView = view.findViewById(R.id.title_tv);
                channelView = view.findViewById(R.id.channel_tv);
                viewsView = view.findViewById(R.id.views_tv);
                loveCheckBox = view.findViewById(R.id.love_cb);
                albumLayout = view.findViewById(R.id.rl_ablum);
                infoLayout = view.findViewById(R.id.ll_info_tv);
                albumLayout.setOnClickListener(this);
                infoLayout.setOnClickListener(this);
            }

            /**
             * Fills each field on its own inside try/catch, so a missing part of the parsed item
             * only blanks or defaults that one field.
             */
            private void bind(int position) {
                // Guards against the footer position, which equals items.size().
                if (position < items.size()) {
                    // Rank is one-based: position 0 shows 1.
                    rankView.setText(position + 1 + "");
                    try {
                        com.bumptech.glide.Glide.with(RadioListFragment.this.getActivity())
                                .load(Uri.parse(items.get(position).getSnippet().getThumbnails().getMedium().getUrl()))
                                .into(thumbnailView);
                    } catch (Exception e) {
                        // No thumbnail: the image of the song this row showed before is cleared.
                        com.bumptech.glide.Glide.clear(thumbnailView);
                    }
                    String duration;
                    try {
                        // Any exception in this chain, including a missing contentDetails, falls
                        // back to "00:00".
                        duration = MusicUtil.formatDuration(items.get(position).getContentDetails().getDuration());
                        if (duration.contains("T")) {
                            // Removes everything up to and including the first T; the prefix is
                            // used as a regular expression and every match of it is removed, so
                            // for example "PT4:05" becomes "4:05".
                            duration = duration.replaceAll(duration.substring(0, duration.indexOf("T") + 1), "");
                        }
                    } catch (Exception e) {
                        duration = "00:00";
                    }
                    durationView.setText(duration);
                    try {
                        titleView.setText(items.get(position).getSnippet().getTitle());
                    } catch (Exception e) {
                        titleView.setText("Unknown name");
                    }
                    try {
                        channelView.setText(items.get(position).getSnippet().getChannelTitle());
                    } catch (Exception e) {
                        e.printStackTrace();
                        channelView.setText("unknown");
                    }
                    try {
                        // Checked unless isNotSaved reports this id; on an exception the box keeps
                        // the state left from the row's previous bind.
                        boolean notSaved = MusicUtil.isNotSaved(MyfavoriteBean.class, items.get(position).getId());
                        if (notSaved) {
                            loveCheckBox.setChecked(false);
                        } else {
                            loveCheckBox.setChecked(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // falls back to a zero count when the statistics cannot be read
                    String count = "0000";
                    // On failure, or with no view count, the text is blank instead of the "0000"
                    // default.
                    try {
                        count = items.get(position).getStatistics().getViewCount();
                    } catch (Exception e) {
                        viewCountFailed = true;
                    } finally {
                        if (viewCountFailed || count == null) {
                            viewsView.setText("");
                        } else {
                            viewsView.setText(MusicUtil.formatCount(Long.parseLong(count)) + " Views");
                        }
                        // Reset after every row because the flag is a fragment field shared by all
                        // rows; without the reset, one failure would blank the next row's count.
                        viewCountFailed = false;
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // The album area and the info area both start playback of this row's video.
                switch (v.getId()) {
                    case R.id.rl_ablum:
                    case R.id.ll_info_tv:
                        // Logged on every tap, before the Wi-Fi check, so it also counts taps that
                        // end in the dialog.
                        MusicUtil.logAppEvent(RadioListFragment.this.getActivity(), "Radio_Play_Count");
                        try {
                            if (MusicUtil.isWifiRequirementMet(RadioListFragment.this.getActivity())) {
                                // A running service is given the id directly; otherwise the
                                // service is started with the id in the VID_ID extra and that
                                // action string.
                                if (MusicUtil.isServiceRunning(PlayerService.class, RadioListFragment.this.getActivity())) {
                                    // getAdapterPosition returns -1 for a row being removed;
                                    // get(-1) then throws, and the catch shows the toast.
                                    PlayerService.playVideo(items.get(getAdapterPosition()).getId(), null);
                                } else {
                                    Intent intent = new Intent(RadioListFragment.this.getActivity(), PlayerService.class);
                                    intent.putExtra("VID_ID", items.get(getAdapterPosition()).getId());
                                    intent.setAction("com.shapps.ytube.action.playingweb");
                                    RadioListFragment.this.getActivity().startService(intent);
                                }
                            }else{
                                // When the Wi-Fi requirement is not met nothing plays, and the
                                // dialog is shown instead.
                                MusicUtil.showWifiDialog(RadioListFragment.this.getActivity());
                            }

                        }catch (Exception e){
                            Toast.makeText(RadioListFragment.this.getActivity(), "There is something crashed!", Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
            }
        }


    }
}
