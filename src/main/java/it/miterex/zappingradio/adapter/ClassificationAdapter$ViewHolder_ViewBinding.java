/*
 * Connects a row holder to its views. The constructor, reached through ButterKnife.bind in the
 * holder's constructor, finds the image and the two text views by id in the row view and stores
 * them in the holder's fields. It fails if any of them is absent or of another type. unbind later
 * drops those references.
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

public class ClassificationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ClassificationAdapter.ViewHolder target;

  @UiThread
  public ClassificationAdapter$ViewHolder_ViewBinding(ClassificationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.img_podcastiTunes = Utils.findRequiredViewAsType(source, R.id.img_podcastiTunes, "field 'img_podcastiTunes'", ImageView.class);
    target.podcastiTunes_radioName = Utils.findRequiredViewAsType(source, R.id.podcastiTunes_radioName, "field 'podcastiTunes_radioName'", TextView.class);
    target.podcastiTunes_Name = Utils.findRequiredViewAsType(source, R.id.podcastiTunes_Name, "field 'podcastiTunes_Name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassificationAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_podcastiTunes = null;
    target.podcastiTunes_radioName = null;
    target.podcastiTunes_Name = null;
  }
}
