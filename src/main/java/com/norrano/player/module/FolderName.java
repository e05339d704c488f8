/*
 * Holds one folder name as a LitePal database row.
 */
package com.norrano.player.module;

import org.litepal.crud.DataSupport;

public class FolderName extends DataSupport {
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
