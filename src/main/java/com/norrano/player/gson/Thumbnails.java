/*
 * Bean holding one Medium value, stored and returned unchanged by its accessors.
 */
package com.norrano.player.gson;

public class Thumbnails {

    private Medium medium;

    public void setMedium(Medium medium) {
        this.medium = medium;
    }

    public Medium getMedium() {
        return medium;
    }
}
