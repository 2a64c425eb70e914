/*
 * Binds the nine views of a RecordPopup layout into the popup's fields and clears them again. A
 * constructor looks up each id under a source view and stores the typed view in the matching field
 * of the target. unbind may be called only once; after it, every one of those fields is null.
 */
package it.miterex.zappingradio.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.miterex.zappingradio.R;

public class RecordPopup_ViewBinding implements Unbinder {
  private RecordPopup target;

  @UiThread
  public RecordPopup_ViewBinding(RecordPopup target) {
    // Uses the window's decor view as the root to search, so every bound id must be somewhere in
    // that window's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordPopup_ViewBinding(RecordPopup target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the named class. A layout
    // change that drops one of these ids therefore fails here instead of leaving a null field, and
    // the quoted field name tells which binding failed.
    target.txt_artist = Utils.findRequiredViewAsType(source, R.id.txt_artist, "field 'txt_artist'", TextView.class);
    target.txt_song_title = Utils.findRequiredViewAsType(source, R.id.txt_song_title, "field 'txt_song_title'", TextView.class);
    target.txt_station_name = Utils.findRequiredViewAsType(source, R.id.txt_station_name, "field 'txt_station_name'", TextView.class);
    target.txt_record_duration = Utils.findRequiredViewAsType(source, R.id.txt_record_duration, "field 'txt_record_duration'", TextView.class);
    target.btn_close = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'btn_close'", TextView.class);
    target.btn_listen = Utils.findRequiredViewAsType(source, R.id.btn_listen, "field 'btn_listen'", TextView.class);
    target.btn_open_g_music = Utils.findRequiredViewAsType(source, R.id.btn_open_g_music, "field 'btn_open_g_music'", TextView.class);
    target.imgTrack = Utils.findRequiredViewAsType(source, R.id.imgTrack, "field 'imgTrack'", ImageView.class);
    target.imgRadio = Utils.findRequiredViewAsType(source, R.id.imgRadio, "field 'imgRadio'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordPopup target = this.target;
    // Clearing this.target before nulling the fields makes a second unbind call throw instead of
    // silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txt_artist = null;
    target.txt_song_title = null;
    target.txt_station_name = null;
    target.txt_record_duration = null;
    target.btn_close = null;
    target.btn_listen = null;
    target.btn_open_g_music = null;
    target.imgTrack = null;
    target.imgRadio = null;
  }
}
