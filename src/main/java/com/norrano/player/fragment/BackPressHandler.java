/*
 * Lets a fragment report whether it consumed a back press; BackStackHelper asks it only while it
 * is visible.
 */
package com.norrano.player.fragment;

public interface BackPressHandler {
    boolean handlesBackPress();
}
