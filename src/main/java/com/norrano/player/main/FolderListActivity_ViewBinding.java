/*
 * Fills FolderListActivity's toolbar and RecyclerView fields from views under the given root, and
 * sets them back to null on unbind.
 */
package com.norrano.player.main;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrano.player.R;

public class FolderListActivity_ViewBinding implements Unbinder {
    private FolderListActivity target;

    public FolderListActivity_ViewBinding(FolderListActivity target, View source) {
        this.target = target;

        target.folderToolbar = Utils.findRequiredViewAsType(source, R.id.folder_toolbar, "field 'folderToolbar'", Toolbar.class);
        target.folderlistRec = Utils.findRequiredViewAsType(source, R.id.folderlist_rec, "field 'folderlistRec'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FolderListActivity target = this.target;
        // A second unbind finds the target already dropped and throws, so the bindings are cleared
        // exactly once; the reference is dropped before the fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.folderToolbar = null;
        target.folderlistRec = null;
    }
}
