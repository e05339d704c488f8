/*
 * Keeps the address of the player page that plays now, so that the full-screen player loads the
 * same page as the floating one. The page itself is the YouTube embedded player.
 */
package com.norrano.player.mintube;

public class PlayerUrlHolder {

    static String playerPageUrl = "https://www.youtube.com/embed/";
    private static String url;

    static void setUrl(String url) {
        PlayerUrlHolder.url = url;
    }

    public static String getUrl() {
        return url;
    }
}
