/*
 * Binds the logo, the name and the three containers of one station tile into a
 * StationAdapter.ViewHolderStation. The binding keeps the holder until unbind nulls every field.
 * Each lookup requires both the id and the exact view class: ImageView, TextView, LinearLayout,
 * FrameLayout or CardView. So a layout change that removes one of these ids, or swaps its class,
 * fails when the holder is created. unbind may run only once.
 */
package it.miterex.zappingradio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.miterex.zappingradio.R;

public class StationAdapter$ViewHolderStation_ViewBinding implements Unbinder {
    private StationAdapter.ViewHolderStation target;

    @UiThread
    public StationAdapter$ViewHolderStation_ViewBinding(StationAdapter.ViewHolderStation target, View source) {
        this.target = target;

        target.ic_station = Utils.findRequiredViewAsType(source, R.id.ic_station, "field 'ic_station'", ImageView.class);
        target.name_station = Utils.findRequiredViewAsType(source, R.id.name_station, "field 'name_station'", TextView.class);
        target.layout_item_station = Utils.findRequiredViewAsType(source, R.id.layout_item_station, "field 'layout_item_station'", LinearLayout.class);
        target.framelayout_item_station = Utils.findRequiredViewAsType(source, R.id.framelayout_item_station, "field 'framelayout_item_station'", FrameLayout.class);
        target.card_view_station = Utils.findRequiredViewAsType(source, R.id.card_view_station, "field 'card_view_station'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StationAdapter.ViewHolderStation target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before the fields makes any repeated unbind throw at the null
        // check.
        this.target = null;

        target.ic_station = null;
        target.name_station = null;
        target.layout_item_station = null;
        target.framelayout_item_station = null;
        target.card_view_station = null;
    }
}
