/*
 * The object that the player page's scripts reach as window.Interface. It keeps the service
 * that owns the web view.
 */
package com.norrano.player.mintube;

public class JsBridge {

    PlayerService playerService;

    public JsBridge(PlayerService playerService) {
        this.playerService = playerService;
    }
}
