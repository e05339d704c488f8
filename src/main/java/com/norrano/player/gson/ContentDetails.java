/*
 * Plain bean holding one duration string, stored and returned unchanged.
 */
package com.norrano.player.gson;

public class ContentDetails {

    private String duration;

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }
}
