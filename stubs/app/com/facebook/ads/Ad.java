/*
 * Stand-in for Audience Network's Ad, written for this project: the type handed to AdListener.
 */
package com.facebook.ads;

public interface Ad {
}
