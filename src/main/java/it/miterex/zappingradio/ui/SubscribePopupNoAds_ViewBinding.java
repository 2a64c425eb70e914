/*
 * Wires the four views of SubscribePopupNoAds from its inflated layout into the dialog's fields
 * and clears them on unbind. txt_notnow is bound to the txt_notnow_intro id, not to an id of the
 * same name.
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

public class SubscribePopupNoAds_ViewBinding implements Unbinder {
  private SubscribePopupNoAds target;

  @UiThread
  public SubscribePopupNoAds_ViewBinding(SubscribePopupNoAds target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has a different type.
    target.txt_notnow = Utils.findRequiredViewAsType(source, R.id.txt_notnow_intro, "field 'txt_notnow'", TextView.class);
    target.btn_subscribe_monthly = Utils.findRequiredViewAsType(source, R.id.btn_subscribe_monthly, "field 'btn_subscribe_monthly'", Button.class);
    target.btn_subscribe_yearly = Utils.findRequiredViewAsType(source, R.id.btn_subscribe_yearly, "field 'btn_subscribe_yearly'", Button.class);
    target.txt_title_subscribe_noads = Utils.findRequiredViewAsType(source, R.id.txt_title_subscribe_noads, "field 'txt_title_subscribe_noads'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscribePopupNoAds target = this.target;
    // A second unbind throws, because target has already been nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the dialog's references to the views of a destroyed layout.
    target.txt_notnow = null;
    target.btn_subscribe_monthly = null;
    target.btn_subscribe_yearly = null;
    target.txt_title_subscribe_noads = null;
  }
}
