/*
 * Shows a full-screen welcome dialog without a title bar, applies Roboto typefaces from the app
 * assets to its texts, and closes when the next button is tapped. Views are found with
 * findViewById, so no separate binding step is needed.
 */
package it.miterex.zappingradio.ui;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.miterex.zappingradio.R;

public class WelcomePopup extends DialogFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the dialog is created so that the full-screen theme takes effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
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
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_welcome, container, false);

        // One medium typeface object is created and reused for the three item titles; the welcome
        // text gets the thin face instead.
        Typeface medium = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/Roboto-Medium.ttf");
        // findViewById returns null for a missing id, and that null would throw here, outside the
        // try block.
        TextView txtViewItem1 = (TextView) view.findViewById(R.id.txt_title_item1);
        txtViewItem1.setTypeface(medium);

        TextView txtWelcome = (TextView) view.findViewById(R.id.txt_welcome);
        txtWelcome.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),  "fonts/Roboto-Thin.ttf"));

        TextView txtViewItem2 = (TextView) view.findViewById(R.id.txt_title_item2);
        txtViewItem2.setTypeface(medium);

        TextView txtViewItem3 = (TextView) view.findViewById(R.id.txt_title_item3);
        txtViewItem3.setTypeface(medium);

        TextView txtWelcomeTitle = (TextView) view.findViewById(R.id.txt_welcome_title);
        // Upper-cased with the default locale before display.
        txtWelcomeTitle.setText(getString(R.string.welcome_title).toUpperCase());


        // Only the next-button wiring is guarded; if it fails, the exception is printed and the
        // popup is returned without that button's close handler.
        try {
            View btnNext = view.findViewById(R.id.btn_avanti);
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WelcomePopup.this.dismiss();
                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }
}
