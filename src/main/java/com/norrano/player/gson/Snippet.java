/*
 * Bean holding a video's title, channel title and thumbnails, stored and returned unchanged.
 */
package com.norrano.player.gson;

public class Snippet {

    private String title;
    private String channelTitle;
    private Thumbnails thumbnails;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }
}
