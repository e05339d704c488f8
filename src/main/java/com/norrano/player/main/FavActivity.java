/*
 * Lists stored favorite videos newest first by descending id, either all of them or only those
 * whose mType equals the "Foldername" extra, and puts the matching video ids into
 * AppConstants.myFavorites. Each row shows rank, channel, duration, title, view count and
 * thumbnail from the loaded list. Unchecking a row's box deletes that video from the database and
 * takes the row off the list.
 * Tapping the thumbnail or info area plays it, either through the running PlayerService or by
 * starting the service with the video's extras, provided isWifiRequirementMet passes.
 */
package com.norrano.player.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrano.player.R;
import com.norrano.player.mintube.PlayerService;
import com.norrano.player.module.MyfavoriteBean;
import com.norrano.player.util.AppConstants;
import com.norrano.player.util.MusicUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class FavActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Loaded once in onCreate; the adapter reads it by position, so its order fixes both the rank
     * numbers and the indexes sent to the player.
     */
    List<MyfavoriteBean> favorites;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);
        toolbar = (Toolbar)findViewById(R.id.favorite_toolbar);
        recyclerView = (RecyclerView)findViewById(R.id.favorite_recyvle);
        toolbar.setNavigationIcon(R.drawable.g1);
        setSupportActionBar(toolbar); //用toolbar布局好方法替代actionbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //设置左后角返回键

        String folderName = getIntent().getStringExtra("Foldername");
        Log.d("FavActivity", ""+folderName);
        // A null or empty extra lists every favorite; otherwise the toolbar title becomes the
        // folder name and both queries filter on mType.
        if (TextUtils.isEmpty(folderName)){
            favorites = DataSupport.order("id desc").find(MyfavoriteBean.class);
            // Only mVideoId is selected, so these beans carry just the id; using the same order
            // and filter as favorites keeps both lists index-aligned.
            AppConstants.myFavorites = DataSupport.order("id desc").select("mVideoId").find(MyfavoriteBean.class);
        }else {
            getSupportActionBar().setTitle(folderName);
            favorites = DataSupport.order("id desc").where("mType = ?",folderName).find(MyfavoriteBean.class);
            AppConstants.myFavorites = DataSupport.order("id desc").select("mVideoId").where("mType = ?",folderName).find(MyfavoriteBean.class);
        }

        Log.d("FavActivity", ""+ AppConstants.myFavorites.size());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        FavAdapter adapter = new FavAdapter ();
        recyclerView.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public class FavAdapter extends RecyclerView.Adapter<FavAdapter.FavViewHolder>{

        @Override
        public FavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows use the top_item layout, inflated without attaching so the RecyclerView can add
            // the row itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.top_item,parent,false);
            return new FavViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FavViewHolder holder, int position) {
            // Rank is 1-based: position 0 displays "1".
            holder.rankView.setText(""+(position +1));
            holder.channelView.setText(favorites.get(position).getChannelTitle());
            holder.durationView.setText(favorites.get(position).getDuration());
            holder.titleView.setText(favorites.get(position).getTitle());
            // For example, a stored count of "1200" displays as "1200  Views".
            holder.viewsView.setText(favorites.get(position).getViewCount()+ "  Views");
            // Every row here is a favorite; setting the box to true can only report true to the
            // listener, which does nothing, so binding never deletes.
            holder.loveCheckBox.setChecked(true);
            Glide.with(FavActivity.this).load(favorites.get(position).getThumbnails()).into(holder.thumbView);

        }

        @Override
        public int getItemCount() {
            return favorites.size();
        }

        public class FavViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView rankView, durationView, titleView, channelView, viewsView;
            ImageView thumbView;
            CheckBox loveCheckBox;
            RelativeLayout albumLayout;
            LinearLayout infoLayout;

            public FavViewHolder(View itemView) {
                super(itemView);
                rankView = (TextView) itemView.findViewById(R.id.rank_tv);
                thumbView = (ImageView) itemView.findViewById(R.id.img_ablum);
                durationView = (TextView) itemView.findViewById(R.id.duration_tv);
                titleView = (TextView) itemView.findViewById(R.id.title_tv);
                channelView = (TextView) itemView.findViewById(R.id.channel_tv);
                viewsView = (TextView) itemView.findViewById(R.id.views_tv);
                loveCheckBox = (CheckBox) itemView.findViewById(R.id.love_cb);
                albumLayout = (RelativeLayout) itemView.findViewById(R.id.rl_ablum);
                infoLayout = (LinearLayout) itemView.findViewById(R.id.ll_info_tv);
                albumLayout.setOnClickListener(this);
                infoLayout.setOnClickListener(this);
                loveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Only unchecking acts: every row whose mVideoId matches the favorite at
                        // getAdapterPosition() is deleted, duplicates included, and the favorite
                        // leaves the shown list and myFavorites at that same index.
                        if (!isChecked){
                            int position = getAdapterPosition();
                            DataSupport.deleteAll(MyfavoriteBean.class,"mVideoId = ?",favorites.get(position).getVideoId());
                            favorites.remove(position);
                            AppConstants.myFavorites.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    // The thumbnail and the info area share one path.
                    case R.id.rl_ablum:
                    case R.id.ll_info_tv:
                        // When isWifiRequirementMet fails, a dialog is shown and nothing plays.
                        if (MusicUtil.isWifiRequirementMet(FavActivity.this)) {
                            // A running service receives the video id and the getAdapterPosition() value directly;
                            // otherwise the service is started with the id, Fav_Tag 1 and that
                            // value as Current_position, under the playingweb action.
                            if (MusicUtil.isServiceRunning(PlayerService.class, FavActivity.this)) {
                                PlayerService.playVideo(favorites.get(getAdapterPosition()).getVideoId(), getAdapterPosition());
                            } else {
                                Intent intent = new Intent(FavActivity.this, PlayerService.class);
                                intent.putExtra("VID_ID",favorites.get(getAdapterPosition()).getVideoId());
                                intent.putExtra("Fav_Tag",1);
                                intent.putExtra("Current_position",getAdapterPosition());
                                intent.setAction("com.shapps.ytube.action.playingweb");
                                startService(intent);
                            }
                        }else {
                            MusicUtil.showWifiDialog(FavActivity.this);
                        }
                        break;
                }
            }
        }
    }

}
