/*
 * Binds AlarmActivity's view fields by looking up each id under a root view and casting the result
 * to the field's type, then clears the fields on unbind. The one-argument constructor uses the
 * window's decor view as that root, so it must run after setContentView. The stored target also
 * marks whether the bindings are still live.
 */
package it.miterex.zappingradio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.miterex.zappingradio.R;

public class AlarmActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null.
   */
  private AlarmActivity target;

  @UiThread
  public AlarmActivity_ViewBinding(AlarmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlarmActivity_ViewBinding(AlarmActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view has another type;
    // the quoted field name appears in that error.
    target.timePickerAlarm = Utils.findRequiredViewAsType(source, R.id.timePickerAlarm, "field 'timePickerAlarm'", TimePicker.class);
    target.btnSet = Utils.findRequiredViewAsType(source, R.id.btnSet, "field 'btnSet'", Button.class);
    target.img_radio_alarm = Utils.findRequiredViewAsType(source, R.id.img_radio_alarm, "field 'img_radio_alarm'", ImageView.class);
    target.autoCompleteTxt = Utils.findRequiredViewAsType(source, R.id.autoCompleteTxt, "field 'autoCompleteTxt'", AutoCompleteTextView.class);
    target.btn_sunday = Utils.findRequiredViewAsType(source, R.id.btn_sunday, "field 'btn_sunday'", Button.class);
    target.btn_monday = Utils.findRequiredViewAsType(source, R.id.btn_monday, "field 'btn_monday'", Button.class);
    target.btn_thursday = Utils.findRequiredViewAsType(source, R.id.btn_thursday, "field 'btn_thursday'", Button.class);
    target.btn_wednesday = Utils.findRequiredViewAsType(source, R.id.btn_wednesday, "field 'btn_wednesday'", Button.class);
    target.btn_tuesday = Utils.findRequiredViewAsType(source, R.id.btn_tuesday, "field 'btn_tuesday'", Button.class);
    target.btn_friday = Utils.findRequiredViewAsType(source, R.id.btn_friday, "field 'btn_friday'", Button.class);
    target.btn_saturday = Utils.findRequiredViewAsType(source, R.id.btn_saturday, "field 'btn_saturday'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmActivity target = this.target;
    // A second unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With the fields nulled, the activity no longer holds its views, and it must not use them
    // after this point.
    target.timePickerAlarm = null;
    target.btnSet = null;
    target.img_radio_alarm = null;
    target.autoCompleteTxt = null;
    target.btn_sunday = null;
    target.btn_monday = null;
    target.btn_thursday = null;
    target.btn_wednesday = null;
    target.btn_tuesday = null;
    target.btn_friday = null;
    target.btn_saturday = null;
  }
}
