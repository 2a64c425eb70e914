/*
 * Fills and clears the three view fields of a CountryAdapter.ViewHolder: flag image, selection
 * marker and country name. Each lookup throws if the id is missing from the row view or the view
 * has another type. unbind nulls the fields and may run only once per binding.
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

public class CountryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CountryAdapter.ViewHolder target;

  @UiThread
  public CountryAdapter$ViewHolder_ViewBinding(CountryAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ic_country = Utils.findRequiredViewAsType(source, R.id.ic_country, "field 'ic_country'", ImageView.class);
    // The field ic_selected_country is bound to the view with id ic_done_country.
    target.ic_selected_country = Utils.findRequiredViewAsType(source, R.id.ic_done_country, "field 'ic_selected_country'", ImageView.class);
    target.country_name = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'country_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryAdapter.ViewHolder target = this.target;
    // Throws on a repeated unbind since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ic_country = null;
    target.ic_selected_country = null;
    target.country_name = null;
  }
}
