/*
 * The main screen: the regional top chart, discover, search and my music as four tabs of a
 * ViewPager, under a toolbar in an AppBarLayout. The menu opens the settings and the sleep timer.
 * Every page but search shows the toolbar fixed and expanded, so the pages tell the activity when
 * they are shown. Playback needs the right to draw the floating player over other apps.
 */
package com.norrano.player.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.norrano.player.R;
import com.norrano.player.fragment.DiscoverFragment;
import com.norrano.player.fragment.MyMusicFragment;
import com.norrano.player.fragment.SearchFragment;
import com.norrano.player.fragment.TopListFragment;

public class MainActivity extends BaseActivity implements TopListFragment.PlaybackListener {

    private static final int[] tabTitles = {R.string.tab_top, R.string.tab_discover,
            R.string.tab_search, R.string.tab_my_music};
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appBarLayout = (AppBarLayout) findViewById(R.id.main_appbar);
        toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        ViewPager viewPager = (ViewPager) findViewById(R.id.main_viewpager);
        viewPager.setOffscreenPageLimit(tabTitles.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return TopListFragment.newInstance(null);
                    case 1:
                        return DiscoverFragment.newInstance();
                    case 2:
                        return SearchFragment.newInstance();
                    default:
                        return MyMusicFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(tabTitles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.main_tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, SettingActivity.class));
                return true;
            case R.id.action_sleep_timer:
                startActivity(new Intent(this, CountDownTimerActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Undoes the search page's scrolling toolbar: fixed again and fully shown.
     */
    private void showFixedAppBar() {
        ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).setScrollFlags(0);
        appBarLayout.setExpanded(true, true);
    }

    public void onTopListShown() {
        showFixedAppBar();
    }

    public void onFragmentShown() {
        showFixedAppBar();
    }

    public void onMyMusicPageVisible() {
        showFixedAppBar();
    }

    public void onSearchClosed() {
        showFixedAppBar();
    }

    /**
     * True when the floating player may be shown over other apps.
     */
    public boolean canPlay(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Sends the user to the system page that grants drawing over other apps.
     */
    public void onPlayBlocked() {
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName())));
    }

    /**
     * The first play from the top chart asks for the floating player's right if it is missing.
     */
    @Override
    public void onPlaybackRequested() {
        if (!canPlay(this)) {
            onPlayBlocked();
        }
    }
}
