/*
 * Keeps one past search term as a LitePal row with an integer id.
 */
package com.norrano.player.module;

import org.litepal.crud.DataSupport;

public class SearchHistory extends DataSupport {
    private int id;
    private String songsname;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSongsname() {
        return songsname;
    }

    public void setSongsname(String songsname) {
        this.songsname = songsname;
    }

    @Override
    public String toString() {
        // Returns only the term, so lists that call toString show the typed text, and an unset
        // term gives null.
        return songsname;
    }
}
