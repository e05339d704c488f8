/*
 * Inflates the folder list layout and binds its toolbar and RecyclerView through ButterKnife;
 * neither is configured further here.
 */
package com.norrano.player.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrano.player.R;

public class FolderListActivity extends AppCompatActivity {

    @BindView(R.id.folder_toolbar)
    Toolbar folderToolbar;
    @BindView(R.id.folderlist_rec)
    RecyclerView folderlistRec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_list);
        // Binding has to follow setContentView so the views can be found.
        ButterKnife.bind(this);

    }
}
