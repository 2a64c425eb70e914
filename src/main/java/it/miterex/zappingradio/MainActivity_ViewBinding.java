/*
 * Connects MainActivity's view fields to the views in its layout, wires four click handlers, and
 * undoes both on unbind. The constructor looks up each id under a root view, checks its type, and
 * writes the result straight into the activity's fields. Those fields therefore can't be private,
 * and the layout must contain every id. Two play/stop buttons share one handler and two favourite
 * buttons share another. Each clicked view is kept in its own field so unbind can detach its
 * listener. Construct on the UI thread after the content view is set, and call unbind once.
 */
package it.miterex.zappingradio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import it.miterex.zappingradio.ui.materialsearchview.MaterialSearchView;
import it.miterex.zappingradio.ui.shinebutton.ShineButton;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks this to reject a second call.
   */
  private MainActivity target;

  /**
   * These views hold click listeners and are kept only so unbind can clear them; the constructor
   * sets them and unbind nulls them.
   */
  private View view2131230877;
  private View view2131230878;
  private View view2131230873;
  private View view2131230776;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the window's decor view, which holds everything set with setContentView, so
    // the layout must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the quoted field when the id is missing or
    // holds a view of another type. Fields assigned before the failing lookup stay set.
    target.slidingLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingLayout'", SlidingUpPanelLayout.class);
    target.layout_detail_radio = Utils.findRequiredViewAsType(source, R.id.detail_layout, "field 'layout_detail_radio'", FrameLayout.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbarmain, "field 'toolbar'", Toolbar.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.btn_alarm = Utils.findRequiredViewAsType(source, R.id.btn_alarm, "field 'btn_alarm'", Button.class);
    // The field and the click method come from one lookup, so both refer to the same view; the
    // local view is stored below for unbind.
    view = Utils.findRequiredView(source, R.id.ic_play_stop, "field 'ic_play_stop' and method 'playPauseBtnClicked'");
    target.ic_play_stop = Utils.castView(view, R.id.ic_play_stop, "field 'ic_play_stop'", Button.class);
    view2131230877 = view;
    // DebouncingOnClickListener ignores a click that arrives right after another debounced click,
    // so a fast double tap reaches playPauseBtnClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playPauseBtnClicked();
      }
    });
    target.ic_station_playing = Utils.findRequiredViewAsType(source, R.id.ic_station_playing, "field 'ic_station_playing'", ImageView.class);
    target.layout_playing_station = Utils.findRequiredViewAsType(source, R.id.layout_playing_station, "field 'layout_playing_station'", LinearLayout.class);
    target.txt_playing_station = Utils.findRequiredViewAsType(source, R.id.txt_playing_station, "field 'txt_playing_station'", TextView.class);
    target.btn_next = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btn_next'", Button.class);
    target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btn_back'", Button.class);
    target.img_radio = Utils.findRequiredViewAsType(source, R.id.img_radio, "field 'img_radio'", ImageView.class);
    // The detail button's id is ic_play_stop_detail but its field is ic_play_pause. It calls the
    // same playPauseBtnClicked as the bar button, so that method must work whichever button was
    // tapped.
    view = Utils.findRequiredView(source, R.id.ic_play_stop_detail, "field 'ic_play_pause' and method 'playPauseBtnClicked'");
    target.ic_play_pause = Utils.castView(view, R.id.ic_play_stop_detail, "field 'ic_play_pause'", Button.class);
    view2131230878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playPauseBtnClicked();
      }
    });
    // Both ShineButtons, ic_favoris and btn_favoris, route to favoriteBtnClicked, which takes no
    // argument and so cannot tell which one was tapped.
    view = Utils.findRequiredView(source, R.id.ic_favoris, "field 'ic_favorite' and method 'favoriteBtnClicked'");
    target.ic_favorite = Utils.castView(view, R.id.ic_favoris, "field 'ic_favorite'", ShineButton.class);
    view2131230873 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favoriteBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_favoris, "field 'ic_favorite_playing' and method 'favoriteBtnClicked'");
    target.ic_favorite_playing = Utils.castView(view, R.id.btn_favoris, "field 'ic_favorite_playing'", ShineButton.class);
    view2131230776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favoriteBtnClicked();
      }
    });
    target.txt_radio_name = Utils.findRequiredViewAsType(source, R.id.radio_name, "field 'txt_radio_name'", TextView.class);
    target.txt_radio_description = Utils.findRequiredViewAsType(source, R.id.radio_description, "field 'txt_radio_description'", TextView.class);
    // txt_record_date is bound to txt_playing_station_description and txt_record_timer to
    // txt_playing_record_timer. The field names and ids differ, so rename them together.
    target.txt_record_date = Utils.findRequiredViewAsType(source, R.id.txt_playing_station_description, "field 'txt_record_date'", TextView.class);
    target.txt_record_timer = Utils.findRequiredViewAsType(source, R.id.txt_playing_record_timer, "field 'txt_record_timer'", TextView.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", FrameLayout.class);
    target.adViewHome = Utils.findRequiredViewAsType(source, R.id.adViewHome, "field 'adViewHome'", AdView.class);
    target.btn_record = Utils.findRequiredViewAsType(source, R.id.btn_record, "field 'btn_record'", ImageView.class);
    target.imgSlideDown = Utils.findRequiredViewAsType(source, R.id.img_slide_down, "field 'imgSlideDown'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.detail_progress, "field 'progressBar'", ProgressBar.class);
    target.volumeSeekbar = Utils.findRequiredViewAsType(source, R.id.seekBarVolume, "field 'volumeSeekbar'", SeekBar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", MaterialSearchView.class);
    target.progressBarBuffering = Utils.findRequiredViewAsType(source, R.id.progressBarBuffering, "field 'progressBarBuffering'", ProgressBar.class);
    target.progressBarBuffering2 = Utils.findRequiredViewAsType(source, R.id.progressBarBuffering2, "field 'progressBarBuffering2'", ProgressBar.class);
    target.btn_ctx_menu = Utils.findRequiredViewAsType(source, R.id.btn_ctx_menu, "field 'btn_ctx_menu'", Button.class);
    target.btn_settings_3dots = Utils.findRequiredViewAsType(source, R.id.btn_settings_3dots, "field 'btn_settings_3dots'", Button.class);
  }

  /**
   * Nulls every bound field and detaches the four listeners, so the activity no longer holds its
   * views after teardown. Subclasses that override this must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the check above rejects any later call.
    this.target = null;

    target.slidingLayout = null;
    target.layout_detail_radio = null;
    target.drawer = null;
    target.toolbar = null;
    target.navigationView = null;
    target.btn_alarm = null;
    target.ic_play_stop = null;
    target.ic_station_playing = null;
    target.layout_playing_station = null;
    target.txt_playing_station = null;
    target.btn_next = null;
    target.btn_back = null;
    target.img_radio = null;
    target.ic_play_pause = null;
    target.ic_favorite = null;
    target.ic_favorite_playing = null;
    target.txt_radio_name = null;
    target.txt_radio_description = null;
    target.txt_record_date = null;
    target.txt_record_timer = null;
    target.mainContainer = null;
    target.adViewHome = null;
    target.btn_record = null;
    target.imgSlideDown = null;
    target.progressBar = null;
    target.volumeSeekbar = null;
    target.searchView = null;
    target.progressBarBuffering = null;
    target.progressBarBuffering2 = null;
    target.btn_ctx_menu = null;
    target.btn_settings_3dots = null;

    // Listeners are removed through the stored views because the activity's fields were just
    // nulled. The anonymous listeners capture target, so leaving them attached would keep the
    // activity reachable from the views.
    view2131230877.setOnClickListener(null);
    view2131230877 = null;
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230873.setOnClickListener(null);
    view2131230873 = null;
    view2131230776.setOnClickListener(null);
    view2131230776 = null;
  }
}
