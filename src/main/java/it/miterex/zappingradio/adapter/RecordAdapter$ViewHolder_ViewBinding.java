/*
 * Binds the eight views of one record row from an inflated layout into the fields of a
 * RecordAdapter.ViewHolder, and later clears them. The constructor looks up each view by resource
 * id and checks its type, so a layout that lacks one of these ids, or holds a view of another
 * class under it, fails when the holder is built rather than later during binding. The binding
 * keeps the holder until unbind, which may run only once: it drops its own reference first, then
 * nulls every view field on the holder.
 */
package it.miterex.zappingradio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.miterex.zappingradio.R;

public class RecordAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled; null once unbind has run, which is how a second unbind is detected.
     */
    private RecordAdapter.ViewHolder target;

    @UiThread
    public RecordAdapter$ViewHolder_ViewBinding(RecordAdapter.ViewHolder target, View source) {
        this.target = target;

        target.img_record = Utils.findRequiredViewAsType(source, R.id.img_record, "field 'img_record'", ImageView.class);
        target.img_station = Utils.findRequiredViewAsType(source, R.id.img_station, "field 'img_station'", ImageView.class);
        target.icon_checked = Utils.findRequiredViewAsType(source, R.id.icon_checked, "field 'icon_checked'", ImageView.class);
        target.name_station = Utils.findRequiredViewAsType(source, R.id.name_station, "field 'name_station'", TextView.class);
        target.date_record = Utils.findRequiredViewAsType(source, R.id.date_record, "field 'date_record'", TextView.class);
        target.record_duration = Utils.findRequiredViewAsType(source, R.id.record_duration, "field 'record_duration'", TextView.class);
        target.name_record = Utils.findRequiredViewAsType(source, R.id.name_record, "field 'name_record'", TextView.class);
        target.layout_item_record = Utils.findRequiredViewAsType(source, R.id.layout_item_record, "field 'layout_item_record'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecordAdapter.ViewHolder target = this.target;
        // A null target means the bindings were already cleared, so a repeated unbind fails here
        // instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.img_record = null;
        target.img_station = null;
        target.icon_checked = null;
        target.name_station = null;
        target.date_record = null;
        target.record_duration = null;
        target.name_record = null;
        target.layout_item_record = null;
    }
}
