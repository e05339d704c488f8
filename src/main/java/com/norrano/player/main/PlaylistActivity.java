/*
 * Shows one playlist: a TopListFragment for the playlist id under a toolbar that carries the
 * title. start puts both into the intent, and the back arrow closes the screen.
 */
package com.norrano.player.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrano.player.R;
import com.norrano.player.fragment.TopListFragment;

public class PlaylistActivity extends BaseActivity {

    /**
     * The extra keys shared by start and onCreate; opening this screen through start is what puts
     * both extras into the intent that onCreate reads.
     */
    private static String playlistIdExtra = "playlist_id";
    private static String titleExtra = "title";
    @BindView(R.id.genres_toolbar)
    Toolbar mGenresToolbar;

    public static void start(Context context, String playlistId, String title) {
        Intent intent = new Intent(context, PlaylistActivity.class);
        intent.putExtra(playlistIdExtra, playlistId);
        intent.putExtra(titleExtra, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        // Must follow setContentView, since binding looks mGenresToolbar up in the inflated
        // layout.
        ButterKnife.bind(this);
        mGenresToolbar.setNavigationIcon(R.drawable.g1);
        mGenresToolbar.setTitle(getIntent().getStringExtra(titleExtra));
        setSupportActionBar(mGenresToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the earlier TopListFragment
        // during super.onCreate, so adding only when the container is empty keeps a second copy
        // off the screen.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            fm.beginTransaction()
                    .add(R.id.fragment_container,
                            TopListFragment.newInstance(getIntent().getStringExtra(playlistIdExtra)))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the back arrow that setDisplayHomeAsUpEnabled shows; finishing
        // closes this screen, and the superclass result is still returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
