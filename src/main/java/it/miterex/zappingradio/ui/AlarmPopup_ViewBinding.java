/*
 * Binds AlarmPopup's annotated view fields by looking up each id in a given view and assigning the
 * result, and clears them again on unbind. The single-argument constructor searches the dialog
 * window's decor view, so the content view must already be set.
 */
package it.miterex.zappingradio.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.miterex.zappingradio.R;

public class AlarmPopup_ViewBinding implements Unbinder {
    private AlarmPopup target;

    @UiThread
    public AlarmPopup_ViewBinding(AlarmPopup target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AlarmPopup_ViewBinding(AlarmPopup target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, naming
        // the field in the message.
        target.nameRadioAlarm = Utils.findRequiredViewAsType(source, R.id.nameRadioAlarm, "field 'nameRadioAlarm'", TextView.class);
        target.txtSet = Utils.findRequiredViewAsType(source, R.id.txtSet, "field 'txtSet'", TextView.class);
        target.txtTimeAlarm = Utils.findRequiredViewAsType(source, R.id.txtTimeAlarm, "field 'txtTimeAlarm'", TextView.class);
        target.imgRadioAlarm = Utils.findRequiredViewAsType(source, R.id.imgRadioAlarm, "field 'imgRadioAlarm'", ImageView.class);
        target.switchBtnAlarm = Utils.findRequiredViewAsType(source, R.id.switchBtnAlram, "field 'switchBtnAlarm'", Switch.class);
        target.txtCancel = Utils.findRequiredViewAsType(source, R.id.txtCancel, "field 'txtCancel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlarmPopup target = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameRadioAlarm = null;
        target.txtSet = null;
        target.txtTimeAlarm = null;
        target.imgRadioAlarm = null;
        target.switchBtnAlarm = null;
        target.txtCancel = null;
    }
}
