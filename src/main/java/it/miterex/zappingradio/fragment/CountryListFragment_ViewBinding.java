/*
 * Links CountryListFragment's RecyclerView field to the inflated view for ButterKnife. The
 * constructor finds settings_recycler_view in the source view and assigns it, and unbind clears
 * it. unbind works once, and a second call throws IllegalStateException.
 */
package it.miterex.zappingradio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.miterex.zappingradio.R;

public class CountryListFragment_ViewBinding implements Unbinder {
  private CountryListFragment target;

  @UiThread
  public CountryListFragment_ViewBinding(CountryListFragment target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view is not a RecyclerView; the quoted field
    // name appears in that error.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.settings_recycler_view, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the field, so a repeated unbind fails the null check above.
    this.target = null;

    target.recycleView = null;
  }
}
