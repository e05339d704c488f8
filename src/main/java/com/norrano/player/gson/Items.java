/*
 * One video of a response: its id and the snippet, contentDetails and statistics parts, each null
 * when the response lacks it.
 */
package com.norrano.player.gson;

public class Items {

    private String id;
    private Snippet snippet;
    private ContentDetails contentDetails;
    private Statistics statistics;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public Statistics getStatistics() {
        return statistics;
    }
}
