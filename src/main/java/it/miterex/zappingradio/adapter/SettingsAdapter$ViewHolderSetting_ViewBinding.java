/*
 * Binds the title, icon and description views of one settings row into a
 * SettingsAdapter.ViewHolderSetting. The binding keeps the holder until unbind nulls the fields.
 * Each lookup checks both the resource id and the view class, so a layout that lacks one of them
 * fails when the holder is built. The Java field names differ from some of the ids: title reads
 * title_settings and icon reads icon_settings.
 */
package it.miterex.zappingradio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.miterex.zappingradio.R;

public class SettingsAdapter$ViewHolderSetting_ViewBinding implements Unbinder {
    private SettingsAdapter.ViewHolderSetting target;

    @UiThread
    public SettingsAdapter$ViewHolderSetting_ViewBinding(SettingsAdapter.ViewHolderSetting target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title_settings, "field 'title'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon_settings, "field 'icon'", ImageView.class);
        target.description_settings = Utils.findRequiredViewAsType(source, R.id.description_settings, "field 'description_settings'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsAdapter.ViewHolderSetting target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so any later unbind call throws
        // at the null check above.
        this.target = null;

        target.title = null;
        target.icon = null;
        target.description_settings = null;
    }
}
