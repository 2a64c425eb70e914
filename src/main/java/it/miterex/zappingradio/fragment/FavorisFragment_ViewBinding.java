/*
 * ButterKnife's binding for FavorisFragment. The constructor looks up four views by id in the
 * inflated layout and assigns them to the fragment's package-private fields, and unbind sets the
 * same four fields to null. linearlayout_no_result is not among them, because the fragment sets it
 * with findViewById. The fragment stores this object as its Unbinder. unbind works once, and a
 * second call finds target null and throws IllegalStateException.
 */
package it.miterex.zappingradio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.miterex.zappingradio.R;

public class FavorisFragment_ViewBinding implements Unbinder {
  private FavorisFragment target;

  @UiThread
  public FavorisFragment_ViewBinding(FavorisFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has a different type; the quoted field
    // name appears in that error message.
    target.my_recycler_view = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'my_recycler_view'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.txt_no_favorites = Utils.findRequiredViewAsType(source, R.id.txt_no_result, "field 'txt_no_favorites'", TextView.class);
    target.ic_no_result = Utils.findRequiredViewAsType(source, R.id.ic_no_result, "field 'ic_no_result'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavorisFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind fails the null check above.
    this.target = null;

    target.my_recycler_view = null;
    target.progressBar = null;
    target.txt_no_favorites = null;
    target.ic_no_result = null;
  }
}
