/*
 * Records one recently played video as a LitePal row with an integer id. It has the same display
 * fields as the track bean but no playlist id and no Parcel support.
 */
package com.norrano.player.module;

import org.litepal.crud.DataSupport;

@SuppressWarnings("ALL")

public class RecentlyPlayedBean extends DataSupport {
  private int id;
  private String mVideoId;
  private String mTitle;
  private String mThumbnails;
  private String mChannelTitle;
  private String mDuration;
  private String mViewCount;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  /**
   * No constructor takes the video id, so this setter is the only way to set it; a row saved
   * without calling it has a null video id.
   */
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
}
