/*
 * Assigns AboutusActivity's toolbar and version fields from views found under the given root, and
 * sets them back to null on unbind.
 */
package com.norrano.player.main;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norrano.player.R;

public class AboutusActivity_ViewBinding implements Unbinder {
    private AboutusActivity target;

    public AboutusActivity_ViewBinding(AboutusActivity target, View source) {
        this.target = target;

        target.mAboutToolbar = Utils.findRequiredViewAsType(source, R.id.about_toolbar, "field 'mAboutToolbar'", Toolbar.class);
        target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutusActivity target = this.target;
        // unbind works only once: it drops its target reference before clearing the fields, so a
        // second call throws instead of clearing them again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAboutToolbar = null;
        target.mVersion = null;
    }
}
