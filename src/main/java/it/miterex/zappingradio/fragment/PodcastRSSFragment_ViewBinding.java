/*
 * Binds the ten view fields of PodcastRSSFragment by looking up each id in the inflated root and
 * casting it to the field's type, and clears them again on unbind. ButterKnife.bind creates this
 * object and returns it as the Unbinder the fragment keeps until onDestroyView.
 */
package it.miterex.zappingradio.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.miterex.zappingradio.R;

public class PodcastRSSFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are set; null once unbind has run, which marks the binding as used
   * up.
   */
  private PodcastRSSFragment target;

  @UiThread
  public PodcastRSSFragment_ViewBinding(PodcastRSSFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. The quoted field name is only used in that error message.
    target.my_recycler_view = Utils.findRequiredViewAsType(source, R.id.podcast_recycler_view, "field 'my_recycler_view'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.txt_no_result = Utils.findRequiredViewAsType(source, R.id.txt_no_result, "field 'txt_no_result'", TextView.class);
    target.ic_no_result = Utils.findRequiredViewAsType(source, R.id.ic_no_result, "field 'ic_no_result'", ImageView.class);
    target.img_podcastiTunes = Utils.findRequiredViewAsType(source, R.id.img_podcastiTunes, "field 'img_podcastiTunes'", ImageView.class);
    target.podcastiTunes_radioName = Utils.findRequiredViewAsType(source, R.id.podcastiTunes_radioName, "field 'podcastiTunes_radioName'", TextView.class);
    target.podcastiTunes_Name = Utils.findRequiredViewAsType(source, R.id.podcastiTunes_Name, "field 'podcastiTunes_Name'", TextView.class);
    target.podcastiTunes_Genre = Utils.findRequiredViewAsType(source, R.id.podcastiTunes_Genre, "field 'podcastiTunes_Genre'", TextView.class);
    target.txt_goback = Utils.findRequiredViewAsType(source, R.id.txt_goback, "field 'txt_goback'", TextView.class);
    target.linearlayout_no_result = Utils.findRequiredViewAsType(source, R.id.linearlayout_no_result, "field 'linearlayout_no_result'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PodcastRSSFragment target = this.target;
    // A second unbind on the same binding throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views with the fragment's view.
    target.my_recycler_view = null;
    target.progressBar = null;
    target.txt_no_result = null;
    target.ic_no_result = null;
    target.img_podcastiTunes = null;
    target.podcastiTunes_radioName = null;
    target.podcastiTunes_Name = null;
    target.podcastiTunes_Genre = null;
    target.txt_goback = null;
    target.linearlayout_no_result = null;
  }
}
