/*
 * Fills the four view fields of an AudioBooksAdapter.ViewHolder from a row's root view, and nulls
 * them again on unbind. Each lookup is required: a missing id or a view of another class fails
 * with an error naming the field given in the description string. unbind works once per instance,
 * since it clears its target before the fields and throws IllegalStateException when the target is
 * already gone.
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

public class AudioBooksAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AudioBooksAdapter.ViewHolder target;

  @UiThread
  public AudioBooksAdapter$ViewHolder_ViewBinding(AudioBooksAdapter.ViewHolder target, View source) {
    this.target = target;

    target.img_podcastiTunes = Utils.findRequiredViewAsType(source, R.id.img_podcastiTunes, "field 'img_podcastiTunes'", ImageView.class);
    target.podcastiTunes_radioName = Utils.findRequiredViewAsType(source, R.id.podcastiTunes_radioName, "field 'podcastiTunes_radioName'", TextView.class);
    target.podcastiTunes_Name = Utils.findRequiredViewAsType(source, R.id.podcastiTunes_Name, "field 'podcastiTunes_Name'", TextView.class);
    // The field name and the layout id differ here: linearlayout_item is bound to the view with id
    // linearlayout_item_podcast.
    target.linearlayout_item = Utils.findRequiredViewAsType(source, R.id.linearlayout_item_podcast, "field 'linearlayout_item'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioBooksAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_podcastiTunes = null;
    target.podcastiTunes_radioName = null;
    target.podcastiTunes_Name = null;
    target.linearlayout_item = null;
  }
}
