package com.norrano.player.module;

import org.litepal.crud.DataSupport;

/**
 * A saved favorite, stored through LitePal like MusicBean. mType holds the name of the song list it
 * was put in and stays null for a favorite in no list. The video id and type setters keep the
 * fields' m prefix.
 */
@SuppressWarnings("ALL")

public class MyfavoriteBean extends DataSupport {
  private String mVideoId;
  private String mTitle;
  private String mThumbnails;
  private String mChannelTitle;
  private String mDuration;
  private String mViewCount;
  private String mPlaylistId;
  private String mType;

  public void setmVideoId(String mVideoId) {
    this.mVideoId = mVideoId;
  }

  public String getVideoId() {
    return mVideoId;
  }

  public String getTitle() {
    return mTitle;
  }

  public void setTitle(String title) {
    mTitle = title;
  }

  public String getThumbnails() {
    return mThumbnails;
  }

  public void setThumbnails(String thumbnails) {
    mThumbnails = thumbnails;
  }

  public String getChannelTitle() {
    return mChannelTitle;
  }

  public void setChannelTitle(String channelTitle) {
    mChannelTitle = channelTitle;
  }

  public String getDuration() {
    return mDuration;
  }

  public void setDuration(String duration) {
    mDuration = duration;
  }

  public String getViewCount() {
    return mViewCount;
  }

  public void setViewCount(String viewCount) {
    mViewCount = viewCount;
  }

  public void setmType(String mType) {
    this.mType = mType;
  }
}
