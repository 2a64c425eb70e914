/*
 * Fills the six view fields of CategoriesFragment from an inflated layout by resource id, and
 * clears them again in unbind. ButterKnife.bind in the fragment's onCreateView leads to this
 * constructor.
 */
package it.miterex.zappingradio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

import it.miterex.zappingradio.R;

public class CategoriesFragment_ViewBinding implements Unbinder {
  private CategoriesFragment target;

  @UiThread
  public CategoriesFragment_ViewBinding(CategoriesFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing view, or one of the wrong type, throws instead of leaving
    // the field null.
    target.my_recycler_view = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'my_recycler_view'", RecyclerView.class);
    target.aviLoadingView = Utils.findRequiredViewAsType(source, R.id.aviLoadingView, "field 'aviLoadingView'", AVLoadingIndicatorView.class);
    target.txt_no_result = Utils.findRequiredViewAsType(source, R.id.txt_no_result, "field 'txt_no_result'", TextView.class);
    target.txt_tap_reload = Utils.findRequiredViewAsType(source, R.id.txt_tap_reload, "field 'txt_tap_reload'", TextView.class);
    target.ic_no_result = Utils.findRequiredViewAsType(source, R.id.ic_no_result, "field 'ic_no_result'", ImageView.class);
    target.linearlayout_no_result = Utils.findRequiredViewAsType(source, R.id.linearlayout_no_result, "field 'linearlayout_no_result'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoriesFragment target = this.target;
    // unbind works only once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so this binding no longer holds the fragment.
    this.target = null;

    target.my_recycler_view = null;
    target.aviLoadingView = null;
    target.txt_no_result = null;
    target.txt_tap_reload = null;
    target.ic_no_result = null;
    target.linearlayout_no_result = null;
  }
}
