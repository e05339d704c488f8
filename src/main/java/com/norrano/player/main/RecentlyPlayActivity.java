/*
 * Lists the recently played videos stored in the local LitePal table, newest first, and starts
 * playback of a tapped row through PlayerService. onCreate loads the rows once into
 * recentlyPlayed, which the inner adapter reads for both its count and its bindings. The menu's
 * delete item wipes the table and the list together so the two stay in step. A batch of native ads
 * is also requested and collected into nativeAds when it arrives. Playback first passes the Wi-Fi
 * check in MusicUtil.
 */
package com.norrano.player.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.norrano.player.R;
import com.norrano.player.util.MusicUtil;
import com.norrano.player.mintube.PlayerService;
import com.norrano.player.module.RecentlyPlayedBean;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RecentlyPlayActivity extends BaseActivity {

    /**
     * A snapshot of the table taken in onCreate; rows stored while the screen is open do not
     * appear until it is created again. The adapter indexes into this list, so it must be filled
     * before the adapter is attached.
     */
    List<RecentlyPlayedBean> recentlyPlayed;
    @BindView(R.id.play_recently_toolbar)
    Toolbar playRecentlyToolbar;
    @BindView(R.id.play_recently_recyvle)
    RecyclerView playRecentlyRecyvle;
    @BindView(R.id.activity_recently_play)
    LinearLayout activityRecentlyPlay;

    /**
     * Created in onCreate with a count of 10; its listener moves the loaded ads into nativeAds.
     */
    private NativeAdsManager adsManager;
    private List<NativeAd> nativeAds = new ArrayList<>();
    RecentlyPlayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recently_play);
        ButterKnife.bind(this);
        playRecentlyToolbar.setNavigationIcon(R.drawable.g1);
        setSupportActionBar(playRecentlyToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Sorting by id descending puts the highest id first, so a row with id 42 is shown above
        // id 41 and gets rank 1.
        recentlyPlayed = DataSupport.order("id desc").find(RecentlyPlayedBean.class);
        adsManager = new NativeAdsManager(this, "YOUR_PLACEMENT_ID", 10);
        adsManager.loadAds(NativeAd.MediaCacheFlag.ALL);
        adsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdError(AdError adError) {
            }

            @Override
            public void onAdsLoaded() {
                // Takes ten ads from the manager, one call to nextNativeAd each, appending them in
                // order.
                for (int i = 0; i < 10; i++) {
                    NativeAd ad = adsManager.nextNativeAd();
                    nativeAds.add(ad);
                }
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(RecentlyPlayActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        playRecentlyRecyvle.setLayoutManager(layoutManager);
        // The adapter reads recentlyPlayed directly rather than holding a copy, so clearing that
        // list and notifying the adapter is enough to refresh the view.
        adapter = new RecentlyPlayAdapter();
        playRecentlyRecyvle.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recently_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Deletes every stored row first, then empties the in-memory list and notifies the
            // adapter, so getItemCount drops to 0 and no stale row is left to tap.
            case R.id.delete:
                DataSupport.deleteAll(RecentlyPlayedBean.class);
                recentlyPlayed.clear();
                adapter.notifyDataSetChanged();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Adapter over recentlyPlayed with a single row kind: every position becomes an ItemViewHolder
     * inflated from top_item.
     */
    public class RecentlyPlayAdapter extends RecyclerView.Adapter {

        private int headerViewType = 1;
        private int itemViewType = 2;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast always holds because onCreateViewHolder only ever returns an
            // ItemViewHolder.
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        /**
         * Holds one row's views, looked up once when the row is inflated, and handles taps on the
         * thumbnail area and the text area, which act the same way.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


            TextView rankText;
            ImageView albumImage;
            TextView durationText;
            TextView titleText;
            TextView channelText;
            TextView viewsText;
            CheckBox loveCheckBox;
            RelativeLayout albumLayout;
            LinearLayout infoLayout;

            public ItemViewHolder(View view) {
                super(view);
                rankText = (TextView) view.findViewById(R.id.rank_tv);
                albumImage = (ImageView) view.findViewById(R.id.img_ablum);
                durationText = (TextView) view.findViewById(R.id.duration_tv);
                titleText = (TextView) view.findViewById(R.id.title_tv);
                channelText = (TextView) view.findViewById(R.id.channel_tv);
                viewsText = (TextView) view.findViewById(R.id.views_tv);
                loveCheckBox = (CheckBox) view.findViewById(R.id.love_cb);
                albumLayout = (RelativeLayout) view.findViewById(R.id.rl_ablum);
                infoLayout = (LinearLayout) view.findViewById(R.id.ll_info_tv);
                // Only these two areas react to taps; the love checkbox gets no listener here.
                albumLayout.setOnClickListener(this);
                infoLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Both ids run the same steps. When the Wi-Fi check passes, the video id at index
                // getAdapterPosition() goes either straight to the running PlayerService through playVideo or, if
                // the service is down, into a VID_ID extra on the intent that starts it. Otherwise
                // a dialog explains that Wi-Fi is missing.
                switch (view.getId()) {
                    case R.id.rl_ablum:
                        if (MusicUtil.isWifiRequirementMet(RecentlyPlayActivity.this)) {
                            // A running service takes the new id directly; only a stopped one is
                            // started with the playingweb action and the id as an extra.
                            if (MusicUtil.isServiceRunning(PlayerService.class, RecentlyPlayActivity.this)) {
                                Log.d("Service : ", "Already Running!");
                                PlayerService.playVideo(recentlyPlayed.get(getAdapterPosition()).getVideoId(), null);
                            } else {
                                Intent intent = new Intent(RecentlyPlayActivity.this, PlayerService.class);
                                intent.putExtra("VID_ID", recentlyPlayed.get(getAdapterPosition()).getVideoId());
                                intent.setAction("com.shapps.ytube.action.playingweb");
                                startService(intent);
                            }
                        } else {
                            new AlertDialog.Builder(RecentlyPlayActivity.this)
                                    .setTitle("Prompt")
                                    .setMessage("Detected not connected wifi, please close the OnlyWifi option in the settings or connect Wifi")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                        break;
                    // Same steps as the thumbnail branch; a change to one should be mirrored in
                    // the other.
                    case R.id.ll_info_tv:
                        if (MusicUtil.isWifiRequirementMet(RecentlyPlayActivity.this)) {
                            if (MusicUtil.isServiceRunning(PlayerService.class, RecentlyPlayActivity.this)) {
                                Log.d("Service : ", "Already Running!");
                                PlayerService.playVideo(recentlyPlayed.get(getAdapterPosition()).getVideoId(), null);
                            } else {
                                Intent intent = new Intent(RecentlyPlayActivity.this, PlayerService.class);
                                intent.putExtra("VID_ID", recentlyPlayed.get(getAdapterPosition()).getVideoId());
                                intent.setAction("com.shapps.ytube.action.playingweb");
                                startService(intent);
                            }
                        } else {
                            new AlertDialog.Builder(RecentlyPlayActivity.this)
                                    .setTitle("Prompt")
                                    .setMessage("Detected not connected wifi, please close the OnlyWifi option in the settings or connect Wifi")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                        break;
                }
            }
        }

        /**
         * Inflates with attachToRoot false because RecyclerView attaches the row itself; the index
         * parameter is not used.
         */
        public ItemViewHolder createItemHolder(ViewGroup parent, int index) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_item, parent, false);
            return new ItemViewHolder(view);
        }


        /**
         * Fills a row from the bean at the same index. The rank is position + 1, so position 0
         * shows "1" and position 4 shows "5". The view count gets "Views" appended with no space,
         * so 1200 becomes "1200Views". Glide loads the thumbnail into the image view
         * asynchronously.
         */
        public void bindItem(ItemViewHolder holder, int position) {
            holder.rankText.setText((position + 1) + "");
            holder.channelText.setText(recentlyPlayed.get(position).getChannelTitle());
            holder.durationText.setText(recentlyPlayed.get(position).getDuration());
            holder.titleText.setText(recentlyPlayed.get(position).getTitle());
            holder.viewsText.setText(recentlyPlayed.get(position).getViewCount() + "Views");
            Glide.with(RecentlyPlayActivity.this)
                    .load(recentlyPlayed.get(position).getThumbnails())
                    .into(holder.albumImage);
        }

        @Override
        public int getItemCount() {
            // Follows the live list, so it returns 0 right after the delete item clears it.
            return recentlyPlayed.size();
        }
    }


}
