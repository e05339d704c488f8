/*
 * Shows a three-column grid of playlists whose ids are read, one per line, from the spo.ini asset.
 * buildQueryUrls groups the ids into request URLs of at most pageSize ids each. fetchItems
 * downloads one URL and, on the UI thread, appends each item's medium thumbnail and title to
 * thumbnailUris and titles and refreshes SpotlightAdapter. onCreate fetches the first URL, and the
 * scroll listener fetches the second once (again after a failure), when findLastCompletelyVisibleItemPosition() reaches titles.size(). Tapping a cell opens
 * PlaylistActivity for the id at that position.
 */
package com.norrano.player.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.norrano.player.R;
import com.norrano.player.util.AppConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpotlightOnViewAllActivity extends BaseActivity {

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.tool_bar)
    Toolbar mToolBar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private static String PLAY_LIST_IDS_EXTRA = "PLAY_LIST_IDS";
    private static String BAR_TITLE_EXTRA = "BAR_TITLE";

    /**
     * Query parameter names and the page size used by buildQueryUrls; pageSize caps the number of
     * ids in one URL and is also sent as maxResults.
     */
    public static String partParam = "part";
    public static String fieldsParam = "fields";
    public static String keyParam = "key";
    public static String idParam = "id";
    public static int pageSize = 50;
    public static String maxResultsParam = "maxResults";

    /**
     * Number of titles at the last adapter refresh, where the loading row stood; the next refresh
     * notifies the rows from there.
     */
    private int loadedCount;
    private String snippetPart = "snippet";
    private String thumbnailFields =
            "items(snippet(thumbnails(medium),title))";
    /**
     * Set to false before the scroll-triggered fetch and set back only when a fetch fails, so that
     * fetch happens once, or again after a failure.
     */
    private boolean canLoadMore = true;

    /**
     * thumbnailUris and titles grow together, one entry each per item, so they always have the
     * same size.
     */
    private List<Uri> thumbnailUris = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<String> queryUrls = new ArrayList<>();
    ArrayList<String> spotlightIds;
    SpotlightOnViewAllActivity.SpotlightAdapter adapter;

    /**
     * Starts the screen; the title extra becomes the toolbar title in onCreate.
     */
    public static void start(Context context, ArrayList<String> spotlightIds, String title) {
        Intent intent = new Intent(context, SpotlightOnViewAllActivity.class);
        intent.putStringArrayListExtra(PLAY_LIST_IDS_EXTRA, spotlightIds);
        intent.putExtra(BAR_TITLE_EXTRA,title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spot_light_all);
        ButterKnife.bind(this);

        String title = getIntent().getStringExtra(BAR_TITLE_EXTRA);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationIcon(R.drawable.g1);
        getSupportActionBar().setTitle(title);

        // Three cells per row.
        final GridLayoutManager manager = new GridLayoutManager(this,3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        // Blank lines are kept as ids, and an unreadable asset yields an empty list.
        spotlightIds  = readLines(getAssets(), "spo.ini");
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The loading row sits at index titles.size(), so this matches when findLastCompletelyVisibleItemPosition() returns
                // that index. queryUrls.get(1) needs at least pageSize + 1 ids; for example, 60
                // ids give URLs carrying 50 and 10.
                if (manager.findLastCompletelyVisibleItemPosition() == titles.size()){
                    if (canLoadMore){
                        canLoadMore = false;
                        fetchItems(queryUrls.get(1));
                    }
                }
            }
        });

        queryUrls = buildQueryUrls(spotlightIds);
        // buildQueryUrls returns an empty list when there are no ids, so get(0) needs spo.ini to
        // hold at least one line.
        fetchItems(queryUrls.get(0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A failed request leaves the progress bar or loading row showing and lets the next scroll to
     * the loading row ask again. The onResponse method parses the body, and then appends to the
     * lists and creates or refreshes the adapter inside runOnUiThread.
     */
    private void fetchItems(String url) {
        OkHttpClient client = new OkHttpClient();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                canLoadMore = true;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseBody = response.body().string();
                    JSONObject object = new JSONObject(responseBody);
                    // Each item must have snippet.thumbnails.medium.url and snippet.title. A
                    // JSONException stops the loop, drops the page and skips the UI refresh.
                    JSONArray array = object.getJSONArray("items");
                    final List<Uri> pageUris = new ArrayList<>();
                    final List<String> pageTitles = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++){
                        JSONObject item = array.getJSONObject(i);
                        String thumbnailUrl = item.getJSONObject("snippet").getJSONObject("thumbnails")
                                .getJSONObject("medium").getString("url");
                        String title = item.getJSONObject("snippet").getString("title");
                        pageUris.add(Uri.parse(thumbnailUrl));
                        // Removes every occurrence of "Spotlight On: ", so for example "Spotlight
                        // On: Jazz" becomes "Jazz".
                        pageTitles.add(title.replaceAll("Spotlight On: ", ""));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The lists change only here, on the thread that lays the grid out.
                            thumbnailUris.addAll(pageUris);
                            titles.addAll(pageTitles);
                            // The first response creates the adapter; on later responses the
                            // loading row at the title count from before this response now holds
                            // a title, and every row after it is new.
                            if (adapter == null){
                                adapter = new SpotlightAdapter();
                                mRecyclerView.setAdapter(adapter);
                            }else {
                                adapter.notifyItemChanged(loadedCount);
                                adapter.notifyItemRangeInserted(loadedCount + 1, adapter.getItemCount() - loadedCount - 1);
                            }
                            mProgressBar.setVisibility(View.GONE);
                            // Recorded after the refresh so that the next refresh receives this
                            // total.
                            loadedCount = titles.size();
                        }
                    });
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * One cell per title, plus a trailing loading cell while there are fewer than 60 titles.
     */
    private class SpotlightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private int itemViewType = 1;
        private int loadingViewType = 2;

        SpotlightAdapter(){
            mProgressBar.setVisibility(View.GONE);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == itemViewType) {
                View view = LayoutInflater.from(SpotlightOnViewAllActivity.this)
                        .inflate(R.layout.genres_item, parent, false);
                viewHolder = new SpotlightOnViewAllActivity.ItemViewHolder(view);
            }else {
                View view = LayoutInflater.from(SpotlightOnViewAllActivity.this)
                        .inflate(R.layout.genres_item_load, parent, false);
                viewHolder = new SpotlightOnViewAllActivity.LoadingViewHolder(view);
            }
            return viewHolder;
        }

        /**
         * Loading rows have nothing to bind.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SpotlightOnViewAllActivity.ItemViewHolder) {
                SpotlightOnViewAllActivity.ItemViewHolder itemViewHolder =
                        (SpotlightOnViewAllActivity.ItemViewHolder) holder;
                itemViewHolder.bind(position);
            }
        }

        @Override
        public int getItemCount() {
            // For example, 50 titles give 51 rows with the loading row at index 50; from 60 titles
            // on there is no extra row.
            return titles.size() < 60 ? titles.size() + 1 : titles.size();
        }

        @Override
        public int getItemViewType(int position) {
            return (position == titles.size() && titles.size() < 60) ? loadingViewType : itemViewType;
        }
    }

    /**
     * Grid cell for one playlist; it keeps the bound position so that a click can look up the
     * matching id.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        FrameLayout itemLayout;
        ImageView albumImage;
        TextView titleText;
        ItemViewHolder(View view){
            super(view);
            itemLayout = (FrameLayout)view.findViewById(R.id.genres_item_fl);
            albumImage = (ImageView)view.findViewById(R.id.album_iv);
            titleText  = (TextView)view.findViewById(R.id.type_iv);
            itemLayout.setOnClickListener(this);
        }
        int position;
        void bind(int position){
            this.position = position;
            titleText.setText(titles.get(position));
            // Titles and thumbnails are appended in pairs, so the check skips loading only when
            // both lists are empty.
            if (thumbnailUris.size() != 0){
                com.bumptech.glide.Glide.with(SpotlightOnViewAllActivity.this)
                        .load(thumbnailUris.get(position)).into(albumImage);
            }
        }
        @Override
        public void onClick(View v) {
            // position indexes spotlightIds directly, in the same order in which buildQueryUrls
            // joined the ids.
            PlaylistActivity.start(SpotlightOnViewAllActivity.this,spotlightIds.get(position),
                    getString(R.string.top_ranks));
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder{

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Joins ids into comma-separated groups of pageSize and builds one playlists URL per group,
     * using the value AppConstants.youtubeApiKey holds at call time. For example, 120 ids give
     * iteratorCount 2 and leftCount 20, so three URLs carrying 50, 50 and 20 ids. Empty input
     * returns that same empty list.
     */
    public List<String> buildQueryUrls(ArrayList<String> ids){
        List<String> queryUrls = new ArrayList<>();
        if (ids.size() == 0){
            return ids;
        }else {
            StringBuilder builder = new StringBuilder();
            String key = AppConstants.youtubeApiKey;
            int iteratorCount = ids.size() / pageSize;
            int leftCount     = ids.size() % pageSize;
            for (int i = 0; i < iteratorCount; i++){
                for (int j = i * pageSize; j < pageSize + i * pageSize; j ++){
                    // The last id of a group gets no trailing comma.
                    if (j == pageSize + i * pageSize - 1){
                        builder.append("" + ids.get(j));
                    }else {
                        builder.append(ids.get(j) + ",");
                    }
                }
                Uri uri = Uri.parse(AppConstants.playlistsUrl)
                        .buildUpon()
                        .appendQueryParameter(keyParam,key)
                        .appendQueryParameter(idParam,builder.toString())
                        .appendQueryParameter(partParam,snippetPart)
                        .appendQueryParameter(maxResultsParam,"" + pageSize)
                        .appendQueryParameter(fieldsParam,thumbnailFields)
                        .build();
                // The builder is reused, so it is emptied after each URL.
                builder.delete(0,builder.length());
                queryUrls.add(uri.toString());
            }
            // Handles the ids left over after the full groups; maxResults is still sent as
            // pageSize.
            if (leftCount != 0){
                for (int i = pageSize * iteratorCount; i < ids.size(); i++){
                    if (i == ids.size() -1){
                        builder.append("" + ids.get(i));
                    }else {
                        builder.append(ids.get(i) + ",");
                    }
                }

                Uri uri = Uri.parse(AppConstants.playlistsUrl)
                        .buildUpon()
                        .appendQueryParameter(keyParam,key)
                        .appendQueryParameter(idParam,builder.toString())
                        .appendQueryParameter(partParam,snippetPart)
                        .appendQueryParameter(maxResultsParam,"" + pageSize)
                        .appendQueryParameter(fieldsParam,thumbnailFields)
                        .build();
                builder.delete(0,builder.length());
                queryUrls.add(uri.toString());
            }
            return queryUrls;
        }
    }

    /**
     * Reads the asset as text, one list entry per line; any failure is printed and returns the
     * lines read so far, which may be none.
     */
    public static ArrayList<String> readLines(AssetManager assetManager, String fileName) {
        ArrayList<String> lines = new ArrayList<String>();
        BufferedReader reader = null;
        InputStream is = null;
        try {
            is = assetManager.open(fileName);
            reader = new BufferedReader(new InputStreamReader(is));
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                lines.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return lines;
    }
}
