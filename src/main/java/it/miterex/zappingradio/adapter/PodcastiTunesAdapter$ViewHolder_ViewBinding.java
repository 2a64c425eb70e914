/*
 * Fills and clears the four view fields of a PodcastiTunesAdapter.ViewHolder: artwork image,
 * artist name, collection name and genre. Each lookup by id throws if the view is missing or has
 * another type. unbind nulls the fields and may run only once per binding; a repeat call throws
 * IllegalStateException.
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

public class PodcastiTunesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PodcastiTunesAdapter.ViewHolder target;

  @UiThread
  public PodcastiTunesAdapter$ViewHolder_ViewBinding(PodcastiTunesAdapter.ViewHolder target, View source) {
    this.target = target;

    // The artwork ImageView is looked up by id img_podcastiTunes inside the row view.
    target.img_podcastiTunes = Utils.findRequiredViewAsType(source, R.id.img_podcastiTunes, "field 'img_podcastiTunes'", ImageView.class);
    target.podcastiTunes_radioName = Utils.findRequiredViewAsType(source, R.id.podcastiTunes_radioName, "field 'podcastiTunes_radioName'", TextView.class);
    target.podcastiTunes_Name = Utils.findRequiredViewAsType(source, R.id.podcastiTunes_Name, "field 'podcastiTunes_Name'", TextView.class);
    target.podcastiTunes_Genre = Utils.findRequiredViewAsType(source, R.id.podcastiTunes_Genre, "field 'podcastiTunes_Genre'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PodcastiTunesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail fast rather than clear twice.
    this.target = null;

    target.img_podcastiTunes = null;
    target.podcastiTunes_radioName = null;
    target.podcastiTunes_Name = null;
    target.podcastiTunes_Genre = null;
  }
}
