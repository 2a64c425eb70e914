/*
 * Connects FragmentClassification to the views of its inflated layout. The constructor, reached
 * through ButterKnife.bind in onCreateView, finds the grid, the spinner, two text views, the icon
 * and the error panel by id and stores them in the fragment's fields. It fails if any of them is
 * missing or of another type. unbind sets every one of those fields back to null.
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

public class FragmentClassification_ViewBinding implements Unbinder {
  private FragmentClassification target;

  @UiThread
  public FragmentClassification_ViewBinding(FragmentClassification target, View source) {
    this.target = target;

    // All six lookups run against source, the view inflated in onCreateView.
    target.my_recycler_view = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'my_recycler_view'", RecyclerView.class);
    target.aviLoadingView = Utils.findRequiredViewAsType(source, R.id.aviLoadingView, "field 'aviLoadingView'", AVLoadingIndicatorView.class);
    target.txt_no_result = Utils.findRequiredViewAsType(source, R.id.txt_no_result, "field 'txt_no_result'", TextView.class);
    target.ic_no_result = Utils.findRequiredViewAsType(source, R.id.ic_no_result, "field 'ic_no_result'", ImageView.class);
    target.txt_tap_reload = Utils.findRequiredViewAsType(source, R.id.txt_tap_reload, "field 'txt_tap_reload'", TextView.class);
    target.linearlayout_no_result = Utils.findRequiredViewAsType(source, R.id.linearlayout_no_result, "field 'linearlayout_no_result'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentClassification target = this.target;
    // target is cleared before the fields, so a second unbind finds null and throws instead of
    // touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.my_recycler_view = null;
    target.aviLoadingView = null;
    target.txt_no_result = null;
    target.ic_no_result = null;
    target.txt_tap_reload = null;
    target.linearlayout_no_result = null;
  }
}
