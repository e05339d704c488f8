package com.norrano.player.util;

public class TimeFormatter {

    /**
     * Seconds as minutes and seconds, both two digits at least; for example, 600 gives "10:00" and
     * 5400 gives "90:00".
     */
    public static String format(long seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
