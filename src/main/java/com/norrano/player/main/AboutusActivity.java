/*
 * Shows the app version, prefixed with "V", on a screen with a toolbar, and closes when the
 * toolbar's home item is chosen.
 */
package com.norrano.player.main;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrano.player.R;
import com.norrano.player.util.MusicUtil;

public class AboutusActivity extends BaseActivity {

    @BindView(R.id.about_toolbar)
    Toolbar mAboutToolbar;
    @BindView(R.id.version)
    TextView mVersion;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        toolbar = (Toolbar)findViewById(R.id.about_toolbar);
        toolbar.setNavigationIcon(R.drawable.g1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Relies on the binding above; for example, a version name of 1.2 is displayed as V1.2.
        mVersion.setText("V"+MusicUtil.getVersionName(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
