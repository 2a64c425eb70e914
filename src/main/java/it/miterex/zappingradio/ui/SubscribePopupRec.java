/*
 * Shows a full-screen dialog for the recording feature with two choices: subscribe, labelled from
 * the PRICE_REC preference, or watch a video. Each choice posts a SubscribeNotif with its code on
 * the default EventBus and then dismisses the dialog; the not-now text only dismisses it.
 * ButterKnife binds the views in onCreateView.
 */
package it.miterex.zappingradio.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.model.SubscribeNotif;

import org.greenrobot.eventbus.EventBus;

public class SubscribePopupRec extends DialogFragment {

    @BindView(R.id.btn_watch_video)
    Button btn_watch_video;

    @BindView(R.id.btn_subscribe_rec)
    Button btn_subscribe_rec;

    @BindView(R.id.txt_notnow_popup_rec)
    TextView txt_notnow;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so that the style applies before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.popup_rec_subscribe);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog; otherwise the window is
        // made to fill the screen in both directions.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_subscribe_rec, container, false);
        // Must come before any use of the bound fields below, which stay null until then.
        ButterKnife.bind(this, view);


        // Runs outside the try block, so an exception here reaches the caller instead of being
        // printed.
        txt_notnow.setText(txt_notnow.getText().toString().toUpperCase());

        try {

            txt_notnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubscribePopupRec.this.dismiss();
                }
            });

            // Falls back to the built-in label when PRICE_REC has never been stored.
            btn_subscribe_rec.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("PRICE_REC", "3,49€ / month"));

            btn_subscribe_rec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 4: recording subscription
                    EventBus.getDefault().post(new SubscribeNotif(4));
                    SubscribePopupRec.this.dismiss();
                }
            });

            btn_watch_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 5: watch a video instead of subscribing
                    EventBus.getDefault().post(new SubscribeNotif(5));
                    SubscribePopupRec.this.dismiss();
                }
            });

        } catch (Exception ex) {
            // Exceptions from the wiring are printed and swallowed, which leaves any later
            // listeners unset but still returns the view.
            ex.printStackTrace();
        }

        return view;
    }
}
