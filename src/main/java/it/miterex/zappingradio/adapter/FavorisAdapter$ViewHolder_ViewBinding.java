/*
 * Fills and clears the five view fields of a FavorisAdapter.ViewHolder: station image, station
 * name, the row layout, its frame layout and the card. Each lookup by id throws if the view is
 * missing or of another type. unbind nulls every field and may run only once per binding; a second
 * call throws IllegalStateException.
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

public class FavorisAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FavorisAdapter.ViewHolder target;

  @UiThread
  public FavorisAdapter$ViewHolder_ViewBinding(FavorisAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ic_station = Utils.findRequiredViewAsType(source, R.id.ic_station, "field 'ic_station'", ImageView.class);
    target.name_station = Utils.findRequiredViewAsType(source, R.id.name_station, "field 'name_station'", TextView.class);
    target.layout_item_station = Utils.findRequiredViewAsType(source, R.id.layout_item_station, "field 'layout_item_station'", LinearLayout.class);
    // framelayout_item_station is bound here although FavorisAdapter never reads it.
    target.framelayout_item_station = Utils.findRequiredViewAsType(source, R.id.framelayout_item_station, "field 'framelayout_item_station'", FrameLayout.class);
    target.card_view_station = Utils.findRequiredViewAsType(source, R.id.card_view_station, "field 'card_view_station'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavorisAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ic_station = null;
    target.name_station = null;
    target.layout_item_station = null;
    target.framelayout_item_station = null;
    target.card_view_station = null;
  }
}
