/*
 * Finds the three views of SubscribePopupRec in its inflated layout, stores them in the dialog's
 * fields and nulls them on unbind; txt_notnow comes from the txt_notnow_popup_rec id.
 */
package it.miterex.zappingradio.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.miterex.zappingradio.R;

public class SubscribePopupRec_ViewBinding implements Unbinder {
  private SubscribePopupRec target;

  @UiThread
  public SubscribePopupRec_ViewBinding(SubscribePopupRec target, View source) {
    this.target = target;

    // Throws if any id is missing from source or its view is not of the requested class.
    target.btn_watch_video = Utils.findRequiredViewAsType(source, R.id.btn_watch_video, "field 'btn_watch_video'", Button.class);
    target.btn_subscribe_rec = Utils.findRequiredViewAsType(source, R.id.btn_subscribe_rec, "field 'btn_subscribe_rec'", Button.class);
    target.txt_notnow = Utils.findRequiredViewAsType(source, R.id.txt_notnow_popup_rec, "field 'txt_notnow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscribePopupRec target = this.target;
    // Guards against a double unbind: target is nulled before the fields, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_watch_video = null;
    target.btn_subscribe_rec = null;
    target.txt_notnow = null;
  }
}
