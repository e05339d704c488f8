/*
 * Top of a videos API response as Gson fills it: only the items array is kept.
 */
package com.norrano.player.gson;

import java.util.List;

public class Root {

    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }
}
