/*
 * Binds the three SubscribePopup views named by their layout ids and releases them again.
 * ButterKnife.bind builds this object with the fragment's inflated root as the source view.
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

public class SubscribePopup_ViewBinding implements Unbinder {
  private SubscribePopup target;

  @UiThread
  public SubscribePopup_ViewBinding(SubscribePopup target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not of the expected class, and the quoted field
    // name in the message identifies which binding failed.
    target.txt_notnow = Utils.findRequiredViewAsType(source, R.id.txt_notnow_intro, "field 'txt_notnow'", TextView.class);
    target.btn_subscribe_weekly = Utils.findRequiredViewAsType(source, R.id.btn_subscribe_weekly, "field 'btn_subscribe_weekly'", Button.class);
    target.btn_subscribe_yearly = Utils.findRequiredViewAsType(source, R.id.btn_subscribe_yearly, "field 'btn_subscribe_yearly'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscribePopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a repeated unbind call reaches the state error above.
    this.target = null;

    target.txt_notnow = null;
    target.btn_subscribe_weekly = null;
    target.btn_subscribe_yearly = null;
  }
}
