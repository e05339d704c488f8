/*
 * Shows a discovery screen as a three-column grid: a full-width radio header, a full-width
 * spotlight header, then one tile per genre playlist. onCreateView sets up the grid and adapter,
 * then starts one asynchronous request for the medium thumbnails of all genre playlists. The
 * callback hands the parsed URLs to the UI thread, which appends them to thumbnailUris and
 * refreshes the adapter. Genre tiles index genreNames, playlistIds and thumbnailUris with the same
 * number, so the three must stay in the same order. Header tiles either play a fixed video through
 * PlayerService or open playlist and view-all screens.
 */
package com.norrano.player.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.norrano.player.R;
import com.norrano.player.main.MainActivity;
import com.norrano.player.main.PlaylistActivity;
import com.norrano.player.main.RadioViewAllActivity;
import com.norrano.player.main.SpotlightOnViewAllActivity;
import com.norrano.player.mintube.PlayerService;
import com.norrano.player.util.AppConstants;
import com.norrano.player.util.MusicUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverFragment extends Fragment {

    /**
     * Query parameter names used by buildPlaylistsUrl. MAX_RESULTS_COUNT is sent as maxResults,
     * and the 30 IDs in playlistIds stay below its value of 50.
     */
    public static String PARAM_PART = "part";
    public static String PARAM_FIELDS = "fields";
    public static String PARAM_KEY = "key";
    public static String PARAM_ID = "id";
    public static int MAX_RESULTS_COUNT=50;
    public static String PARAM_MAX_RESULTS = "maxResults";
    /**
     * Video IDs played directly by the four radio tiles; the first three are also the first three
     * entries of radioVideoIds.
     */
    private static String DANCE_VIDEO_ID="K-heSQmydtE",GAMING_VIDEO_ID="4KJpXriYC9A" ,HIP_POP_VIDEO_ID="OpIQNxiKJoE" ,RELAX_STUDY_VIDEO_ID="0e5Bbu4ZGdw";
    @BindView(R.id.discover_recycler_view)
    RecyclerView mDiscoverRecyclerView;
    DiscoverAdapter adapter;
    private String partSnippet="snippet";
    /**
     * Value of the fields parameter: it asks for each item's snippet cut down to its medium
     * thumbnail, which is exactly the path onResponse reads.
     */
    private String thumbnailFields="items(snippet(thumbnails(medium)))";
    /**
     * Genre playlists, one per tile in list order; entry i pairs with genreNames[i] and, once
     * loaded, thumbnailUris[i]. Both arrays hold 30 entries, and getItemCount relies on this
     * length.
     */
    private String playlistIds[]={"PLFgquLnL59amTdtEvjQOSlQozduow4qet","PLFgquLnL59annf9DmPBRYyrq7NE9I4vhX","PLFgquLnL59amI45Go39kM7ha2evwjOxzs","PLFgquLnL59akYpPgfxzsw5jlPZ9R6HewT","PLFgquLnL59akXPIHrEZci0oouw4dArE0D","PLFgquLnL59amBBTCULGWSotJu2CkioYkj","PLFgquLnL59amVPzpNpN5bNLcZCld7JfI8","PLFgquLnL59al2f5lGs7r1PlrKgUYJTjPd","PLFgquLnL59altZg1f_Kr1kGUYE6j-NE0M","PLFgquLnL59akpkf9kP6AdBs2PNRNk-f9L",
            "PLFgquLnL59akoLr7-OYYdTm4KWyhWqRBa","PLcfQmtiAG0X-fmM85dPlql5wfYbmFumzQ","PLH6pfBXQXHEC2uDmDy5oi3tHW6X8kZ2Jo","PLDcnymzs18LWrKzHmzrGH1JzLBqrHi3xQ","PL5ep_pPaQcTe05W_o7KIuS374Q8s7jMDo","PLFPg_IUxqnZNnACUGsfn50DySIOVSkiKI","PLYAYp5OI4lRLf_oZapf5T5RUZeUcF9eRO","PL0zQrw6ZA60Z6JT4lFH-lAq5AfDnO2-aE","PLhd1HyMTk3f5PzRjJzmzH7kkxjfdVoPPj","PLvLX2y1VZ-tFJCfRG7hi_OjIAyCriNUT2","PLhInz4M-OzRUsuBj8wF6383E7zm2dJfqZ","PLFRSDckdQc1th9sUu8hpV1pIbjjBgRmDw","PLQog_FHUHAFUDDQPOTeAWSHwzFV1Zz5PZ","PLLMA7Sh3JsOQQFAtj1no-_keicrqjEZDm","PLXupg6NyTvTxw5-_rzIsBgqJ2tysQFYt5","PLr8RdoI29cXIlkmTAQDgOuwBhDh3yJDBQ","PL9NMEBQcQqlzwlwLWRz5DMowimCk88FJk","PLVXq77mXV53-Np39jM456si2PeTrEm9Mj","PLfY-m4YMsF-OM1zG80pMguej_Ufm8t0VC","PLWNXn_iQ2yrKzFcUarHPdC4c_LPm-kjQy"
            };
    /**
     * Tile labels, kept index-aligned with playlistIds; some names repeat, so a label alone does
     * not identify a playlist.
     */
    private String genreNames[]={"Alternative","Christian Music","Country","Dance/EDM","Electronic","Hip Hop","Indie","Latin","Pop","R&B","Rock"
            ,"Latin American","Hip Hop","Pop2","Trap","Electronic","Reggae","Asian","Rock","Country","House","Contemporary R&B","Soul","Christian","Regional Mexican","Pop Rock","Hard Rock","Classical","Heavy Metal","Rhythm & Blues"
            };
    /**
     * Passed whole to RadioViewAllActivity by the radio header's view-all link.
     */
    private String radioVideoIds[]={"K-heSQmydtE","4KJpXriYC9A","OpIQNxiKJoE","Lchg2dGUbO0","f5cXwgjs0aE","gmv54pfxk0Q","I0pacTZ-rZU"
            ,"Z0on8ovqHYk","8p8BTZT_ftE","OmNnJtNR0qo","gkhA2ozm5bc","HhDTdd7VTY0","FXKwbwM60jo","xJ6IoIBohbM","80eLH6x5p3U","tGRaYYS8X2w","10V6xet5ODk","kJVC09WZvz8","EoB_LKjizOQ","2L9vFNMvIBE","zw5BSw5BxxU","CzS4QwvWNVw","1MxODig7JTM","1pWvtnfdRZI","Arnxc9rF1pU","o9XEktbVLOM","pnpy2AIH1DQ","lssEwtxh6aE","zb7n318LxJk","Dnz-96QvALA","yM-7roAGDA4","etsixpfOc5E","heQY7SEjdmE","JJlL0X_avnU","QcqeEl9m1Z4","lCj9FL82dDE","KST809cX96o","ytqTh8x17uM","CxTqW7c_oeY","ywqzSver3eg","xQFbsKkSmEk","KHW3GrL2_f4","aJ1LYUNcQ6c","hEKDMEEGJDo","hnY2hjCM8gM","GHC4xTsj9pw","_f0fh_43Gsc","__GmhW9nEtY","i8tqK9QB47g","pGNtEWrYa18","NQSGRpgxPOY","kUGaflQDIGM","G0lYaTg0rIk","CH5kUrBD6KE","WoTArJTABi0","7y7CLWArdFY","0e5Bbu4ZGdw","c2TNz4TPoh4","Pk_idm-o5U8","Sp8XJvjNPJw","zf9d7nZjpKM","HfX0akB-C0M","VOLk3B-fDfk","WNSxBucMvGU","5VvzOkwaJlM","sv-l_gy28gw","OpinlZ8x6gw","mI2H4mYQzRQ","G5I6w7aLefw","4jXgMMXwjo0","I217hjx1TMg","n1fazxRaK2M","ij8l-S4Y3Q4","nLZMSGq7Quk","QHV9lnZuFaY","8hER7dvPrVk","LwRMerjwqZQ","e3KC928gcwI","5N3gu6fwwwY","7ItLDWoEqb0","7yWXl77zpzo","BgWmdZlBjK8","VBqxQec_CDE","DalXvkMnI-c","rMzIETVTNNE","WnZLkkymkdM","5hY9WE3mlso","ymQ7L4tSBz8","bmaReNuJRDo","O3eRQixk4f4","Lqqiu3p7QpI","3vwdkm1gTUI","C1IX-FTMSYs","iAJyHtAvvQk","iNDoY1RJtrc","fzzLqaky4OA","vk1_Yupmv3Q","zANq4sF2-gM","-AT9-CyljTA"
    };
    /**
     * The four spotlight tiles open these playlists by fixed index 0 to 3.
     */
    private String topRankPlaylistIds[]={"PLFgquLnL59an5jkAWBwgwPpGeAZXcOfqw","PLFgquLnL59alJu_h203FMEkTll8zjZ5x2","PLFgquLnL59akiZYuECrz7C6Rm_22-DDBN","PLFgquLnL59amb2iLRlAMGaxpCJH3Wt0If"};
    /**
     * Thumbnail URLs in response order. They are only changed on the UI thread, cleared in
     * loadThumbnails and filled in the posted Runnable, and they are read by
     * GenreViewHolder.bindData.
     */
    private List<Uri> thumbnailUris=new ArrayList<>();
    public DiscoverFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with no arguments bundle, since all content comes from the arrays
     * above.
     */
    public static DiscoverFragment newInstance() {
        DiscoverFragment fragment = new DiscoverFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_discover, container, false);
        // Fills mDiscoverRecyclerView from the inflated view; this must run before the recycler
        // view is configured below.
        ButterKnife.bind(this,view);
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // With 3 spans, positions 0 and 1 each fill a row, and the 30 genre tiles fill 10 rows of
        // three.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The two header rows take the full width
                int spanCount=1;
                if (position==0 || position==1){
                    spanCount=3;
                }
                return spanCount;
            }
        });
        mDiscoverRecyclerView.setLayoutManager(gridLayoutManager);
        adapter=new DiscoverAdapter();
        mDiscoverRecyclerView.setAdapter(adapter);
        // Started after the adapter is attached so that the refresh in the callback reaches it;
        // until then the grid shows names without images.
        loadThumbnails();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        com.tracking.analytics.AnalyticsTracker.trackScreen("MainScreen");
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // isAdded keeps getActivity from being null here, and the cast requires the host activity
        // to be MainActivity.
        if(visible && isAdded()){
            ((MainActivity)getActivity()).onFragmentShown();
        }
    }

    private void loadThumbnails(){
        // Emptied first so that a recreated view does not append a second copy of the URLs to
        // those kept from an earlier load.
        thumbnailUris.clear();
        final OkHttpClient httpClient=new OkHttpClient();
        Request request=new Request.Builder().url(buildPlaylistsUrl(playlistIds)).build();
        // enqueue runs the request on OkHttp's own threads, so both callbacks below run off the UI
        // thread and must not touch views directly.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // After a network failure the tiles keep showing names only; no retry is made.
                Log.e("DiscoverFragment", "onFailure: "+e.getMessage() );
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A body without an items array, such as an error reply, throws JSONException
                    // here, and the exception is logged below.
                    JSONObject jsonObject=new JSONObject(response.body().string());
                    JSONArray jsonArray=jsonObject.getJSONArray("items");
                    // The response is read on the callback's thread; the list that the adapter reads
                    // is filled on the UI thread, with the refresh below.
                    final List<Uri> uris=new ArrayList<>();
                    // If any item lacks a key on the snippet, thumbnails, medium, url path, the
                    // exception leaves the loop and none of the URLs are used, because uris is
                    // only published after the loop.
                    for (int i=0;i<jsonArray.length();i++){
                        String uri=jsonArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("thumbnails")
                                .getJSONObject("medium").getString("url");
                        uris.add(Uri.parse(uri));
                    }
                    // If the fragment was detached meanwhile, getActivity is null and the parsed
                    // URLs are dropped.
                    if (getActivity()!=null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                thumbnailUris.addAll(uris);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged, and no thumbnails are added.
                    Log.e("DiscoverFragment", "onResponse: "+e.getMessage() );
                }
            }
        });

    }
    /**
     * Joins the IDs with commas and no trailing comma: {"A","B","C"} gives "A,B,C", and an empty
     * array gives an empty id value. The result is AppConstants.playlistsUrl with key, id, part,
     * maxResults and fields appended as encoded query parameters.
     */
    private String buildPlaylistsUrl(String[] playlistIds){
        StringBuilder idBuilder=new StringBuilder();
        for (int i=0;i<playlistIds.length;i++){
            if (i==playlistIds.length-1){
                idBuilder.append(""+playlistIds[i]);
            }else {
                idBuilder.append(playlistIds[i]+",");
            }

        }
        return Uri.parse(AppConstants.playlistsUrl).buildUpon()
                .appendQueryParameter(PARAM_KEY,AppConstants.youtubeApiKey)
                .appendQueryParameter(PARAM_ID,idBuilder.toString())
                .appendQueryParameter(PARAM_PART,partSnippet)
                .appendQueryParameter(PARAM_MAX_RESULTS,MAX_RESULTS_COUNT+"")
                .appendQueryParameter(PARAM_FIELDS,thumbnailFields)
                .build()
                .toString();
    }
    /**
     * Plays a video in PlayerService. When MusicUtil reports the Wi-Fi requirement unmet, only the
     * dialog is shown. When the service is already running, the ID goes to its static loadVideo.
     * Otherwise the service is started with the ID in the VID_ID extra and the given action.
     */
    private void playVideo(String videoId){
        if (MusicUtil.isWifiRequirementMet(getActivity())) {
            if (MusicUtil.isServiceRunning(PlayerService.class,getActivity())) {
                Log.d("Service : ", "Already Running!");
                PlayerService.loadVideo(videoId, null);
            } else {
                Intent serviceIntent = new Intent(getActivity(), PlayerService.class);
                serviceIntent.putExtra("VID_ID", videoId);
                serviceIntent.setAction("com.shapps.ytube.action.playingweb");
                getActivity().startService(serviceIntent);
            }
        }else{
            MusicUtil.showWifiDialog(getActivity());
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Reports the same screen name as onResume.
        com.tracking.analytics.AnalyticsTracker.trackScreen("MainScreen");
    }

    /**
     * Maps adapter positions to three view types: 0 is the radio header, 1 is the spotlight
     * header, and 2 is used for every genre tile. The count adds the two headers to
     * playlistIds.length.
     */
    private class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType==0){
                View view= LayoutInflater.from(DiscoverFragment.this.getActivity()).inflate(R.layout.discover_head_radio,parent,false);
                viewHolder= new RadioViewHolder(view);
            }else if (viewType==1){
                View view= LayoutInflater.from(DiscoverFragment.this.getActivity()).inflate(R.layout.discover_head_spotlight,parent,false);
                viewHolder= new SpotlightViewHolder(view);
            }else {
                View view= LayoutInflater.from(DiscoverFragment.this.getActivity()).inflate(R.layout.genres_item,parent,false);
                viewHolder= new GenreViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Headers need no binding because their click handlers are set in their constructors.
            // Adapter position p binds genre number p-1, so position 2 becomes 1 and indexes the
            // arrays at 0.
            if (position!=0 && position!=1){
                GenreViewHolder genreViewHolder= (GenreViewHolder) holder;
                genreViewHolder.bindData(position-1);
            }
        }

        @Override
        public int getItemCount() {
            return playlistIds.length+2;
        }

        @Override
        public int getItemViewType(int position) {
            int itemType;
            if (position==0){
                itemType=0;
            }else if (position==1){
                itemType=1;
            }else {
                itemType=2;
            }
            return itemType;
        }
    }
    /**
     * Radio header: each of the four tiles plays its fixed video through playVideo, and the
     * view-all link opens RadioViewAllActivity with every radio video ID.
     */
    private class RadioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView radioViewAllText;
        RelativeLayout danceLayout,gamingLayout,hipPopLayout,relaxStudyLayout;
        RadioViewHolder(View view){
            super(view);
            danceLayout=view.findViewById(R.id.dance);
            gamingLayout=view.findViewById(R.id.gaming);
            hipPopLayout=view.findViewById(R.id.hip_pop);
            relaxStudyLayout=view.findViewById(R.id.relax_study);
            radioViewAllText=view.findViewById(R.id.radio_view_all);
            radioViewAllText.setOnClickListener(this);
            danceLayout.setOnClickListener(this);
            gamingLayout.setOnClickListener(this);
            hipPopLayout.setOnClickListener(this);
            relaxStudyLayout.setOnClickListener(this);


        }
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.dance:
                    playVideo(DANCE_VIDEO_ID);
                    break;
                case R.id.gaming:
                    playVideo(GAMING_VIDEO_ID);
                    break;
                case R.id.hip_pop:
                    playVideo(HIP_POP_VIDEO_ID);
                    break;

                case R.id.relax_study:
                    playVideo(RELAX_STUDY_VIDEO_ID);
                    break;
                case R.id.radio_view_all:
                    Log.d("DiscoverFragment", "onClick: "+radioVideoIds.length );
                    RadioViewAllActivity.start(DiscoverFragment.this.getActivity(),radioVideoIds);
                    break;
            }
        }
    }
    /**
     * Spotlight header: it uses the same view IDs as the radio header in its own layout, but its
     * four tiles open topRankPlaylistIds 0 to 3 in PlaylistActivity under the top-ranks title.
     */
    private class SpotlightViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView radioViewAllText;
        RelativeLayout danceLayout,gamingLayout,hipPopLayout,relaxStudyLayout;
        SpotlightViewHolder(View view){
            super(view);
            danceLayout=view.findViewById(R.id.dance);
            gamingLayout=view.findViewById(R.id.gaming);
            hipPopLayout=view.findViewById(R.id.hip_pop);
            relaxStudyLayout=view.findViewById(R.id.relax_study);
            radioViewAllText=view.findViewById(R.id.radio_view_all);
            radioViewAllText.setOnClickListener(this);
            danceLayout.setOnClickListener(this);
            gamingLayout.setOnClickListener(this);
            hipPopLayout.setOnClickListener(this);
            relaxStudyLayout.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.dance:
                    PlaylistActivity.start(DiscoverFragment.this.getActivity(),topRankPlaylistIds[0],DiscoverFragment.this.getString(R.string.top_ranks));
                    break;
                case R.id.gaming:
                    PlaylistActivity.start(DiscoverFragment.this.getActivity(),topRankPlaylistIds[1],DiscoverFragment.this.getString(R.string.top_ranks));
                    break;
                case R.id.hip_pop:
                    PlaylistActivity.start(DiscoverFragment.this.getActivity(),topRankPlaylistIds[2],DiscoverFragment.this.getString(R.string.top_ranks));
                    break;

                case R.id.relax_study:
                    PlaylistActivity.start(DiscoverFragment.this.getActivity(),topRankPlaylistIds[3],DiscoverFragment.this.getString(R.string.top_ranks));
                    break;
                case R.id.radio_view_all:
                    // The view-all link copies all 30 genre playlistIds into an ArrayList, the
                    // type that SpotlightOnViewAllActivity.start is given.
                    ArrayList<String> playlistIdArrayList=new ArrayList<>();
                    for (String id:DiscoverFragment.this.playlistIds){
                        playlistIdArrayList.add(id);
                    }
                    Log.d("DiscoverFragment", "onClick: "+playlistIdArrayList.size() );
                    SpotlightOnViewAllActivity.start(DiscoverFragment.this.getActivity(),playlistIdArrayList,DiscoverFragment.this.getString(R.string.top_ranks));
                    break;
            }
        }
    }

    /**
     * Genre tile: the stored position is the 1-based genre number from bindData, reused by onClick
     * so that the tile opens the playlist whose name and image it shows. Recycled holders
     * overwrite it on each bind.
     */
    private class GenreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        FrameLayout genreFrame;
        TextView typeText;
        ImageView albumImage;
        int position;
        GenreViewHolder(View view){
            super(view);
            genreFrame=view.findViewById(R.id.genres_item_fl);
            albumImage=view.findViewById(R.id.album_iv);
            typeText=view.findViewById(R.id.type_iv);
            genreFrame.setOnClickListener(this);

        }

        void bindData(int position){
            this.position=position;
            typeText.setText(genreNames[position-1]);
            // Before the thumbnail request finishes the list is empty and only the name is set;
            // the refresh after loading binds the image. A playlist that the response leaves out
            // (removed or private) makes the list shorter, and tiles past its end set no image.
            if (thumbnailUris.size()>position-1){
                com.bumptech.glide.Glide.with(DiscoverFragment.this.getActivity()).load(thumbnailUris.get(position-1))
                        .into(albumImage);
            }
        }
        @Override
        public void onClick(View view) {
            // Index position-1 matches the genreNames entry set in bindData, and the playlist
            // opens under the genres title.
            PlaylistActivity.start(DiscoverFragment.this.getActivity(),playlistIds[position-1],DiscoverFragment.this.getString(R.string.genres));
        }
    }
}
