/*
 * Shows a fixed-size dialog offering a monthly or a yearly no-ads subscription. The button labels
 * come from the PRICE_NOADS_MONTHLY and PRICE_NOADS_YEARLY preferences, with built-in defaults
 * when they are unset. Tapping a plan posts a SubscribeNotif with that plan's code on the default
 * EventBus and closes the dialog; the not-now text only closes it. ButterKnife.bind in
 * onCreateView fills the fields, so they are null before that call.
 */
package it.miterex.zappingradio.ui;

import android.app.Dialog;
import android.graphics.Typeface;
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

public class SubscribePopupNoAds extends DialogFragment {

    @BindView(R.id.txt_notnow_intro)
    TextView txt_notnow;

    @BindView(R.id.btn_subscribe_monthly)
    Button btn_subscribe_monthly;

    @BindView(R.id.btn_subscribe_yearly)
    Button btn_subscribe_yearly;

    @BindView(R.id.txt_title_subscribe_noads)
    TextView txt_title_subscribe_noads;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, or it does not take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.alert_dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is shown as a plain embedded fragment, so
        // sizing is skipped in that case.
        if (dialog != null) {
            // Dimension resources come back in pixels for the current screen and are truncated to
            // int here.
            int width = (int) getResources().getDimension(R.dimen.popup_noads_width);
            int height = (int) getResources().getDimension(R.dimen.popup_noads_height);
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the dialog attaches the returned view itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_subscribe_noads, container, false);
        ButterKnife.bind(this, view);

        // Any exception while styling or wiring the views is printed and swallowed; the view is
        // still returned, possibly with some listeners unset.
        try {

            Typeface light = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/Roboto-Medium.ttf");
            txt_title_subscribe_noads.setTypeface(light);

            txt_notnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubscribePopupNoAds.this.dismiss();
                }
            });
            // Upper-casing uses the default locale.
            txt_notnow.setText(txt_notnow.getText().toString().toUpperCase());

            btn_subscribe_monthly.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("PRICE_NOADS_MONTHLY", "1,99€ / Monthy"));
            btn_subscribe_yearly.setText(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("PRICE_NOADS_YEARLY", "9,99€ / Yearly"));

            btn_subscribe_monthly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1: monthly no-ads subscription
                    EventBus.getDefault().post(new SubscribeNotif(1));
                    SubscribePopupNoAds.this.dismiss();
                }
            });

            btn_subscribe_yearly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 3: yearly no-ads subscription
                    EventBus.getDefault().post(new SubscribeNotif(3));
                    SubscribePopupNoAds.this.dismiss();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }
}
