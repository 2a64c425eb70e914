/*
 * Resolves the station name, row layout and station image of a SearchAdapter.ViewHolderStation
 * from a search row's view, and releases them on unbind. Each lookup must find a view of the
 * stated class, or binding fails quoting the field name. unbind nulls its own target before the
 * fields, so a second call on the same instance throws IllegalStateException.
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

public class SearchAdapter$ViewHolderStation_ViewBinding implements Unbinder {
  private SearchAdapter.ViewHolderStation target;

  @UiThread
  public SearchAdapter$ViewHolderStation_ViewBinding(SearchAdapter.ViewHolderStation target,
      View source) {
    this.target = target;

    target.name_station = Utils.findRequiredViewAsType(source, R.id.name_station, "field 'name_station'", TextView.class);
    target.linearlayout_station_search = Utils.findRequiredViewAsType(source, R.id.linearlayout_station_search, "field 'linearlayout_station_search'", LinearLayout.class);
    target.img_station = Utils.findRequiredViewAsType(source, R.id.img_station, "field 'img_station'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAdapter.ViewHolderStation target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name_station = null;
    target.linearlayout_station_search = null;
    target.img_station = null;
  }
}
