/*
 * Fills and clears StateListActivity's two bound view fields, recycleView and progressBar. The
 * constructors look each one up by id and fail if it is missing or of another type; unbind nulls
 * both and may run only once.
 */
package it.miterex.zappingradio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.miterex.zappingradio.R;

public class StateListActivity_ViewBinding implements Unbinder {
  private StateListActivity target;

  @UiThread
  public StateListActivity_ViewBinding(StateListActivity target) {
    // The decor view is the window root, so ids from the layout set with setContentView are found
    // beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StateListActivity_ViewBinding(StateListActivity target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.settings_recycler_view, "field 'recycleView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.settings_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StateListActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.progressBar = null;
  }
}
