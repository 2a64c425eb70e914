/*
 * Fills and clears the three TextView fields of an RSSPodcastAdapter.ViewHolder: date, duration
 * and title. Each lookup by id throws if the view is missing or not a TextView. unbind nulls the
 * fields and may run only once per binding.
 */
package it.miterex.zappingradio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.miterex.zappingradio.R;

public class RSSPodcastAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RSSPodcastAdapter.ViewHolder target;

  @UiThread
  public RSSPodcastAdapter$ViewHolder_ViewBinding(RSSPodcastAdapter.ViewHolder target, View source) {
    this.target = target;

    target.rss_podcast_date = Utils.findRequiredViewAsType(source, R.id.rss_podcast_date, "field 'rss_podcast_date'", TextView.class);
    // rss_podcast_duration is bound here but RSSPodcastAdapter never sets its text.
    target.rss_podcast_duration = Utils.findRequiredViewAsType(source, R.id.rss_podcast_duration, "field 'rss_podcast_duration'", TextView.class);
    target.rss_podcast_name = Utils.findRequiredViewAsType(source, R.id.rss_podcast_name, "field 'rss_podcast_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RSSPodcastAdapter.ViewHolder target = this.target;
    // A repeated unbind throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rss_podcast_date = null;
    target.rss_podcast_duration = null;
    target.rss_podcast_name = null;
  }
}
