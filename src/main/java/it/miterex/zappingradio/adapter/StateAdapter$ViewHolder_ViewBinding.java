/*
 * Binds the flag image, the selection mark and the name text of one country row into a
 * StateAdapter.ViewHolder. The binding keeps the holder until unbind clears the fields. Each view
 * is found by id and checked against its class when the holder is built. The field
 * ic_selected_country is filled from the id ic_done_country.
 */
package it.miterex.zappingradio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.miterex.zappingradio.R;

public class StateAdapter$ViewHolder_ViewBinding implements Unbinder {
    private StateAdapter.ViewHolder target;

    @UiThread
    public StateAdapter$ViewHolder_ViewBinding(StateAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ic_country = Utils.findRequiredViewAsType(source, R.id.ic_country, "field 'ic_country'", ImageView.class);
        target.ic_selected_country = Utils.findRequiredViewAsType(source, R.id.ic_done_country, "field 'ic_selected_country'", ImageView.class);
        target.country_name = Utils.findRequiredViewAsType(source, R.id.country_name, "field 'country_name'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StateAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared first, so any later unbind call fails at the null check above.
        this.target = null;

        target.ic_country = null;
        target.ic_selected_country = null;
        target.country_name = null;
    }
}
