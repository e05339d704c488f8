/*
 * Shows a list of radios for a set of video ids handed over through the launching intent. start
 * stores the ids in an extra, and onCreate reads them back after the views are bound and the
 * toolbar is set up. It then passes them to a RadioListFragment in the container. The back arrow
 * closes the screen.
 */
package com.norrano.player.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrano.player.R;
import com.norrano.player.fragment.RadioListFragment;

public class RadioViewAllActivity extends BaseActivity {

    private String[] videoIds;
    /**
     * Key shared by start and onCreate; both must use it or onCreate reads null ids.
     */
    private static String videoIdsExtra = "video_ids";
    @BindView(R.id.radios_toolbar)
    Toolbar mRadiosToolbar;
    @BindView(R.id.fragment_container)
    FrameLayout mFragmentContainer;

    public static void start(Context context, String[] videoIds) {
        Intent intent = new Intent(context, RadioViewAllActivity.class);
        intent.putExtra(videoIdsExtra, videoIds);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_ids);
        // Must follow setContentView, because binding looks the views up in the inflated layout,
        // and the toolbar calls below need those fields filled.
        ButterKnife.bind(this);
        mRadiosToolbar.setNavigationIcon(R.drawable.g1);
        mRadiosToolbar.setTitle(getString(R.string.radios));
        setSupportActionBar(mRadiosToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        videoIds = getIntent().getStringArrayExtra(videoIdsExtra);
        final FragmentManager fm = getSupportFragmentManager();
        // Adds the fragment only when the container is empty: after a configuration change the
        // fragment manager restores the earlier fragment, and adding again would stack a second
        // list.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            RadioListFragment radioListFragment = RadioListFragment.newInstance(videoIds);
            fm.beginTransaction()
                    .add(R.id.fragment_container, radioListFragment)
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
