/*
 * Bean holding one thumbnail url, stored and returned unchanged.
 */
package com.norrano.player.gson;

public class Medium {

    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
