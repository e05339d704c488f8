/*
 * Describes one video track as a LitePal row that can also pass between Android components as a
 * Parcel. It holds a title, thumbnail, channel, duration, view count and playlist. The
 * two-argument constructor sets only the video and playlist ids and leaves the other fields null
 * until the setters fill them. writeToParcel and the Parcel constructor must keep the same field
 * order, because the strings are read back by position.
 */
package com.norrano.player.module;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

@SuppressWarnings("ALL")

public class MusicBean extends DataSupport implements Parcelable {

  private String mVideoId;
  private String mTitle;
  private String mThumbnails;
  private String mChannelTitle;
  private String mDuration;
  private String mViewCount;
  private String mPlaylistId;

  public MusicBean(String videoId, String playlistId) {
    mVideoId = videoId;
    mPlaylistId = playlistId;
  }

  /*Parcelable 设置*/
  protected MusicBean(Parcel in) {
    mVideoId = in.readString();
    mTitle = in.readString();
    mThumbnails = in.readString();
    mChannelTitle = in.readString();
    mDuration = in.readString();
    mViewCount = in.readString();
    mPlaylistId = in.readString();
  }

  /**
   * Android uses this to rebuild instances from a Parcel and to size arrays of them.
   */
  public static final Creator<MusicBean> CREATOR = new Creator<MusicBean>() {
    @Override
    public MusicBean createFromParcel(Parcel in) {
      return new MusicBean(in);
    }

    @Override
    public MusicBean[] newArray(int size) {
      return new MusicBean[size];
    }
  };

  /**
   * The video id has no setter, so it is fixed by the constructor or the parcel read.
   */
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

  public String getPlaylistId() {
    return mPlaylistId;
  }

  public void setPlaylistId(String playlistId) {
    mPlaylistId = playlistId;
  }

  @Override
  public String toString() {
    // A freshly built bean with ids v1 and p1 prints v1, then five nulls, then p1, each separated
    // by ' --- '.
    return mVideoId + " --- "+ mTitle + " --- " + mThumbnails + " --- " + mChannelTitle + " --- " + mDuration + " --- " + mViewCount + " --- " + mPlaylistId;
  }

  @Override
  public int describeContents() {
    // Zero declares that the parcel carries no file descriptors.
    return 0;
  }

  /*Parcelable 设置*/
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Keep this order in step with the Parcel constructor; a new field must go in at the same
    // position in both.
    dest.writeString(mVideoId);
    dest.writeString(mTitle);
    dest.writeString(mThumbnails);
    dest.writeString(mChannelTitle);
    dest.writeString(mDuration);
    dest.writeString(mViewCount);
    dest.writeString(mPlaylistId);
  }
}
