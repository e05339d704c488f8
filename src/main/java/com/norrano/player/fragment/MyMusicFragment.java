/*
 * Shows the music page: a count of recently played rows, a list of saved song lists read from the
 * LitePal database, and a native ad added to a container once it loads. onCreateView binds views
 * with ButterKnife and starts the ad load. onResume recounts the recently played rows and calls
 * loadFolders, which refreshes the shared AppConstants.folders list and attaches a new
 * FolderAdapter. The adapter reads AppConstants.folders and the folderCount field, so loadFolders
 * must run before the adapter is asked for rows. Adding or deleting a list writes to the database
 * and then calls loadFolders again to rebuild the rows.
 */
package com.norrano.player.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.norrano.player.R;
import com.norrano.player.util.AppConstants;
import com.norrano.player.util.KeyboardUtils;
import com.norrano.player.main.FavActivity;
import com.norrano.player.main.MainActivity;
import com.norrano.player.main.RecentlyPlayActivity;
import com.norrano.player.module.FolderName;
import com.norrano.player.module.MyfavoriteBean;
import com.norrano.player.module.RecentlyPlayedBean;
import com.tracking.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MyMusicFragment extends Fragment {

    @BindView(R.id.sign_in_now)
    Button mSignInNow;
    @BindView(R.id.recently_played_nums)
    TextView mRecentlyPlayedNums;
    @BindView(R.id.recently_play_ll)
    RelativeLayout mRecentlyPlayLl;
    @BindView(R.id.playlists_albums_tv)
    TextView mPlaylistsAlbumsTv;
    @BindView(R.id.fileItemRec)
    RecyclerView fileItemRec;
    @BindView(R.id.playlists_favorite)
    LinearLayout playlistsFavorite;
    @BindView(R.id.import_youtube_playlists)
    LinearLayout mImportYoutubePlaylists;
    @BindView(R.id.my_music_ad)
    LinearLayout mMyMusicAd;
    /**
     * Binder created in onCreateView; unbinding it in onDestroyView nulls every bound view field,
     * so any callback that runs later finds those fields null.
     */
    Unbinder binding;

    /**
     * Sets no arguments, so this returns the same thing as calling the constructor directly.
     */
    public static MyMusicFragment newInstance() {
        MyMusicFragment fragment = new MyMusicFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_music, container, false);
        binding = ButterKnife.bind(this, rootView);
        //add ad
        setupAd();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the same screen name as onResume, so leaving and returning both log
        // "MainScreen".
        AnalyticsTracker.trackScreen("MainScreen");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded ensures getActivity is non-null before the cast; the cast throws
        // ClassCastException if the fragment is hosted by any activity other than MainActivity.
        if (isVisibleToUser && isAdded()) {
            ((MainActivity) getActivity()).onMyMusicPageVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen("MainScreen");
        // Counting on every resume keeps the number current after the user returns from playing
        // songs elsewhere.
        int allSongs = DataSupport.count(RecentlyPlayedBean.class);

        Log.d("MyMusicFragment", "onResume: ");
        mRecentlyPlayedNums.setText("" + allSongs);
        loadFolders();
    }

    /**
     * Replaces the shared static list, sets folderCount one higher to leave a last row for the add
     * button, and attaches a fresh adapter instead of notifying the old one. For example, 3 saved
     * lists give folderCount 4: rows 0 to 2 are lists and row 3 is the add item. With zero lists,
     * only the add row appears.
     */
    private void loadFolders() {
        AppConstants.folders = DataSupport.findAll(FolderName.class);
        //add addFolder item to list
        folderCount = AppConstants.folders.size() + 1;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        fileItemRec.setLayoutManager(layoutManager);
        MyMusicFragment.FolderAdapter adapter = new MyMusicFragment.FolderAdapter();
        fileItemRec.setAdapter(adapter);
    }

    //click event
    @OnClick({R.id.sign_in_now, R.id.recently_play_ll, R.id.playlists_favorite, R.id.import_youtube_playlists})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recently_play_ll:
                startActivity(new Intent(getActivity(), RecentlyPlayActivity.class));
                break;
            case R.id.playlists_favorite:
                startActivity(new Intent(getActivity(), FavActivity.class));
                break;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; the binder throws IllegalStateException if it is unbound a second
        // time.
        binding.unbind();
    }

    /**
     * Number of adapter rows, set only by loadFolders to the list size plus one for the add row;
     * getItemCount and getItemViewType both read it.
     */
    private int folderCount;
    /**
     * Kept as a field so the listener can read the ad's title, icon and call to action once
     * loading finishes.
     */
    private NativeAd nativeAd;

    /**
     * Builds the ad only while attached to an activity, registers the listener, then starts the
     * load; the result arrives later through onAdLoaded or onError.
     */
    private void setupAd() {
        if (getActivity() != null) {
            nativeAd = new NativeAd(getActivity(), "YOUR_PLACEMENT_ID");
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d("MyMusicFragment", "onError: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Covers a load that finishes after onDestroyView, when unbinding has already
                    // set this field to null.
                    if (mMyMusicAd != null) {
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        // Inflated without attaching, so it takes its layout params from the
                        // container but is added only after all its fields are filled in.
                        RelativeLayout adRelativeLayout = (RelativeLayout) inflater.inflate(R.layout.search_result_native_ad, mMyMusicAd, false);
                        ImageView nativeAdImage = (ImageView) adRelativeLayout.findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = (TextView) adRelativeLayout.findViewById(R.id.native_ad_title);
                        MediaView nativeAdMedia = (MediaView) adRelativeLayout.findViewById(R.id.native_ad_media);
                        TextView nativeAdSocialContext = (TextView) adRelativeLayout.findViewById(R.id.native_ad_social_context);
                        Button nativeAdButton = (Button) adRelativeLayout.findViewById(R.id.native_ad_call_to_action);

                        // Set the Text.
                        nativeAdTitle.setText(nativeAd.getAdTitle());
                        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                        nativeAdButton.setText(nativeAd.getAdCallToAction());

                        nativeAdMedia.setNativeAd(nativeAd);
                        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdImage);

                        // Every view in this list counts as an ad click target once it is
                        // registered below.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdButton);
                        clickableViews.add(nativeAdImage);
                        clickableViews.add(nativeAdSocialContext);
                        clickableViews.add(nativeAdMedia);

                        // Register the views that handle ad clicks
                        nativeAd.registerViewForInteraction(mMyMusicAd, clickableViews);

                        mMyMusicAd.addView(adRelativeLayout);
                        mMyMusicAd.setVisibility(View.VISIBLE);
                        // With no title, the shown container is hidden, and the field is swapped
                        // for a detached, hidden layout, so later writes go to that layout.
                        if (nativeAd.getAdTitle() == null) {
                            mMyMusicAd.setVisibility(View.GONE);
                            mMyMusicAd = new LinearLayout(getActivity());
                            mMyMusicAd.setVisibility(View.GONE);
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
            // MediaCacheFlag.ALL asks the SDK to cache all of the ad's media before it reports the
            // load.
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
        }
    }

    /**
     * Shows one row per entry in AppConstants.folders, followed by a single add row; the row type
     * depends on whether the position equals folderCount minus one.
     */
    class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int viewTypeFolder = 1;
        private int viewTypeAdd = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // Any view type other than viewTypeFolder gets the add layout.
            if (viewType == viewTypeFolder) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bill_item, parent, false);
                holder = new MyMusicFragment.FolderAdapter.FolderHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_bill, parent, false);
                holder = new MyMusicFragment.FolderAdapter.AddFolderHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The position indexes AppConstants.folders directly because the add row is always
            // last. Each bound row runs a count query on MyfavoriteBean where mType equals the
            // list name, so favorites are tied to a list by its name.
            if (holder instanceof MyMusicFragment.FolderAdapter.FolderHolder) {
                ((MyMusicFragment.FolderAdapter.FolderHolder) holder).folderNameView.setText(AppConstants.folders.get(position).getName());
                int favCount = DataSupport.where("mType = ?", AppConstants.folders.get(position).getName())
                        .count(MyfavoriteBean.class);
                ((MyMusicFragment.FolderAdapter.FolderHolder) holder).songsCountView.setText(favCount + "");
            } else if (holder instanceof MyMusicFragment.FolderAdapter.AddFolderHolder) {

            }

        }

        @Override
        public int getItemCount() {

            return folderCount;
        }

        @Override
        public int getItemViewType(int position) {

            // With folderCount 4, position 3 returns viewTypeAdd and positions 0 to 2 return
            // viewTypeFolder.
            if (position == folderCount - 1)
                return viewTypeAdd;
            else return viewTypeFolder;

        }

        /**
         * Handles taps on both the row body and its delete icon through one onClick that switches
         * on the view id.
         */
        class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            RelativeLayout folderItem;
            TextView folderNameView;
            ImageView deleteButton;
            TextView songsCountView;


            public FolderHolder(View itemView) {
                super(itemView);
                folderItem = (RelativeLayout) itemView.findViewById(R.id.folder_item);
                folderNameView = (TextView) itemView.findViewById(R.id.folder_name);
                deleteButton = (ImageView) itemView.findViewById(R.id.btn_delete);
                songsCountView = (TextView) itemView.findViewById(R.id.songs_count);
                folderItem.setOnClickListener(this);
                deleteButton.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.folder_item:
                        android.content.Intent intent = new Intent(getActivity(), FavActivity.class);
                        // The position is read at click time, so it reflects the row's current
                        // place; FavActivity receives the list name under "Foldername".
                        intent.putExtra("Foldername", AppConstants.folders.get(getAdapterPosition()).getName());
                        getActivity().startActivity(intent);
                        break;
                    case R.id.btn_delete:
                        // Deletion happens only when OK is pressed, and the position is read again
                        // at that moment.
                        new AlertDialog.Builder(getActivity())
                                .setMessage("Are you sure you want to delete song list?")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //delete the chosen folder's row in db; another list may have the same name
                                        AppConstants.folders.get(getAdapterPosition()).delete();
                                        //re-set view container
                                        loadFolders();
                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                        break;
                }
            }
        }

        /**
         * The last row of the list; tapping its icon opens a dialog that asks for a new list name.
         */
        class AddFolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView addFolderIcon;

            public AddFolderHolder(final View itemView) {
                super(itemView);
                addFolderIcon = (ImageView) itemView.findViewById(R.id.add_folder);
                addFolderIcon.setOnClickListener(this);


            }

            @Override
            public void onClick(View v) {
                // Inflated with a null parent because the dialog supplies its own container
                // through setView.
                LayoutInflater inflater = onGetLayoutInflater(null);
                final LinearLayout nameLayout = (LinearLayout) inflater.inflate(R.layout.add_folder_dialog, null);
                final EditText nameInput = (EditText) nameLayout.findViewById(R.id.et_name_dialog);
                android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(getActivity()).
                        setTitle("New SongsList").setView(nameLayout).
                        setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty name saves nothing. Names are not checked for
                                // duplicates, so two lists can share a name and therefore share
                                // the same favorite count.
                                if (!nameInput.getText().toString().equals("")) {
                                    FolderName name = new FolderName();
                                    name.setName(nameInput.getText().toString());
                                    name.save();
                                    loadFolders();
                                }
                                // The keyboard is hidden on both buttons because it is opened
                                // explicitly once the dialog shows.
                                KeyboardUtils.hideKeyboard(nameInput, getActivity());
                            }
                        }).
                        setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                KeyboardUtils.hideKeyboard(nameInput, getActivity());
                            }
                        }).create();
                dialog.show();
                // Called after show so the input field is on screen when the keyboard is
                // requested.
                KeyboardUtils.showKeyboard(nameInput, getActivity());
            }
        }


    }

}
