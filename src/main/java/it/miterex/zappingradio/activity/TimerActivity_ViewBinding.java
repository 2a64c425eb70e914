/*
 * Looks up the timer screen's picker and Set button by id, stores them in TimerActivity's fields,
 * and nulls them again on unbind. The one-argument constructor searches the whole window from its
 * decor view. unbind clears the target reference first, so a second call throws
 * IllegalStateException.
 */
package it.miterex.zappingradio.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.miterex.zappingradio.R;

public class TimerActivity_ViewBinding implements Unbinder {
  private TimerActivity target;

  @UiThread
  public TimerActivity_ViewBinding(TimerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimerActivity_ViewBinding(TimerActivity target, View source) {
    this.target = target;

    target.timePickerAlarm = Utils.findRequiredViewAsType(source, R.id.timePickerAlarm, "field 'timePickerAlarm'", TimePicker.class);
    target.txtSet = Utils.findRequiredViewAsType(source, R.id.txtSet, "field 'txtSet'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timePickerAlarm = null;
    target.txtSet = null;
  }
}
