/*
 * Bean holding a view count as text; setting null stores "0" instead.
 */
package com.norrano.player.gson;

public class Statistics {

    private String viewCount;

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount==null?"0":viewCount;
    }

    public String getViewCount() {
        return viewCount;
    }
}
