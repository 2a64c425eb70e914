/*
 * Full-screen subscription dialog with three tap targets. The intro text just closes it, while the
 * weekly and yearly buttons each post a SubscribeNotif on the default EventBus and then close it.
 * Views are bound with ButterKnife in onCreateView, and that must happen before any listener is
 * attached because the fields are null until then. What happens to the chosen plan is up to
 * whichever subscriber receives the event.
 */
package it.miterex.zappingradio.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.model.SubscribeNotif;

import org.greenrobot.eventbus.EventBus;

public class SubscribePopup extends DialogFragment {

    @BindView(R.id.txt_notnow_intro)
    TextView txt_notnow;
    @BindView(R.id.btn_subscribe_weekly)
    Button btn_subscribe_weekly;
    @BindView(R.id.btn_subscribe_yearly)
    Button btn_subscribe_yearly;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fullscreen no-title theme removes the dialog frame, and onStart then stretches the
        // window itself to fill the screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is used as an embedded view rather than shown
        // as a dialog, so the resize is skipped in that case.
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the DialogFragment adds the returned view to its container
        // itself.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.popup_subscribe, container, false);
        ButterKnife.bind(this, rootView);

        try {

            txt_notnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            btn_subscribe_weekly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The values 1 and 3 are the only difference between the two buttons' events,
                    // so the subscriber tells the plans apart by them.
                    EventBus.getDefault().post(new SubscribeNotif(1));
                    dismiss();
                }
            });

            btn_subscribe_yearly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new SubscribeNotif(3));
                    dismiss();
                }
            });
        }catch (Exception e){
            // If wiring a listener throws, the error is printed and the view is still returned,
            // and the later buttons are left without listeners.
            e.printStackTrace();
        }


        return rootView;
    }
}
