/*
 * Connects MyMusicFragment's annotated fields to views in its inflated layout and routes clicks on
 * four of those views to the fragment's onClick. The constructor looks up each view by id and
 * casts it to the field's type. It keeps the four clickable views so that unbind can detach their
 * listeners. unbind may run only once: it clears the target, nulls every bound field and removes
 * the listeners.
 */
package com.norrano.player.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrano.player.R;

public class MyMusicFragment_ViewBinding implements Unbinder {
  private MyMusicFragment target;

  private View viewSignInNow;

  private View viewRecentlyPlayLl;

  private View viewPlaylistsFavorite;

  private View viewImportYoutubePlaylists;

  public MyMusicFragment_ViewBinding(final MyMusicFragment target, View source) {
    this.target = target;

    View view;
    // If the id is missing from the layout, findRequiredView throws an error that names the field
    // and method, so a layout without this view fails at bind time.
    view = Utils.findRequiredView(source, R.id.sign_in_now, "field 'mSignInNow' and method 'onClick'");
    target.mSignInNow = Utils.castView(view, R.id.sign_in_now, "field 'mSignInNow'", Button.class);
    viewSignInNow = view;
    // ButterKnife's debouncing listener ignores a click that arrives too soon after an earlier one
    // it has already passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler use findRequiredViewAsType, which finds and casts in one step
    // and keeps no view reference for unbind.
    target.mRecentlyPlayedNums = Utils.findRequiredViewAsType(source, R.id.recently_played_nums, "field 'mRecentlyPlayedNums'", TextView.class);
    view = Utils.findRequiredView(source, R.id.recently_play_ll, "field 'mRecentlyPlayLl' and method 'onClick'");
    target.mRecentlyPlayLl = Utils.castView(view, R.id.recently_play_ll, "field 'mRecentlyPlayLl'", RelativeLayout.class);
    viewRecentlyPlayLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPlaylistsAlbumsTv = Utils.findRequiredViewAsType(source, R.id.playlists_albums_tv, "field 'mPlaylistsAlbumsTv'", TextView.class);
    target.fileItemRec = Utils.findRequiredViewAsType(source, R.id.fileItemRec, "field 'fileItemRec'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.playlists_favorite, "field 'playlistsFavorite' and method 'onClick'");
    target.playlistsFavorite = Utils.castView(view, R.id.playlists_favorite, "field 'playlistsFavorite'", LinearLayout.class);
    viewPlaylistsFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.import_youtube_playlists, "field 'mImportYoutubePlaylists' and method 'onClick'");
    target.mImportYoutubePlaylists = Utils.castView(view, R.id.import_youtube_playlists, "field 'mImportYoutubePlaylists'", LinearLayout.class);
    viewImportYoutubePlaylists = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mMyMusicAd = Utils.findRequiredViewAsType(source, R.id.my_music_ad, "field 'mMyMusicAd'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyMusicFragment target = this.target;
    // target is cleared on the first call, so a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSignInNow = null;
    target.mRecentlyPlayedNums = null;
    target.mRecentlyPlayLl = null;
    target.mPlaylistsAlbumsTv = null;
    target.fileItemRec = null;
    target.playlistsFavorite = null;
    target.mImportYoutubePlaylists = null;
    target.mMyMusicAd = null;

    // Removing the listeners stops these views from holding anonymous classes that reference the
    // fragment.
    viewSignInNow.setOnClickListener(null);
    viewSignInNow = null;
    viewRecentlyPlayLl.setOnClickListener(null);
    viewRecentlyPlayLl = null;
    viewPlaylistsFavorite.setOnClickListener(null);
    viewPlaylistsFavorite = null;
    viewImportYoutubePlaylists.setOnClickListener(null);
    viewImportYoutubePlaylists = null;
  }
}
