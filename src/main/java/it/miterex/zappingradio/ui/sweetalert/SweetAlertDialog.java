package it.miterex.zappingradio.ui.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain alert dialog built in code: a coloured title that tells the type, a text, an optional
 * edit text and up to two buttons. Types: 1 error, 2 success, 3 warning, 6 with an edit text.
 */
public class SweetAlertDialog extends Dialog {

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView mTitle, mContent;
    private final EditText mEditText;
    private final Button mCancel, mConfirm;
    private OnSweetClickListener mCancelListener, mConfirmListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.setBackgroundColor(Color.WHITE);
        mTitle = addText(layout, 20);
        mContent = addText(layout, 16);
        mEditText = new EditText(context);
        mEditText.setTextColor(Color.BLACK);
        layout.addView(mEditText);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        mCancel = new Button(context);
        mCancel.setText(android.R.string.cancel);
        mCancel.setVisibility(Button.GONE);
        mCancel.setOnClickListener(v -> click(mCancelListener));
        mConfirm = new Button(context);
        mConfirm.setText(android.R.string.ok);
        mConfirm.setOnClickListener(v -> click(mConfirmListener));
        buttons.addView(mCancel);
        buttons.addView(mConfirm);
        layout.addView(buttons);
        setContentView(layout);
        changeAlertType(alertType);
    }

    private TextView addText(LinearLayout layout, int size) {
        TextView text = new TextView(getContext());
        text.setTextSize(size);
        text.setTextColor(Color.BLACK);
        text.setVisibility(TextView.GONE);
        layout.addView(text);
        return text;
    }

    private void click(OnSweetClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    public void changeAlertType(int alertType) {
        mTitle.setTextColor(alertType == 1 ? Color.rgb(198, 40, 40)
                : alertType == 2 ? Color.rgb(46, 125, 50)
                : alertType == 3 ? Color.rgb(230, 81, 0) : Color.BLACK);
        mEditText.setVisibility(alertType == 6 ? EditText.VISIBLE : EditText.GONE);
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitle.setText(text);
        mTitle.setVisibility(TextView.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContent.setText(text);
        mContent.setVisibility(TextView.VISIBLE);
        return this;
    }

    public SweetAlertDialog setEditText(String text) {
        mEditText.setText(text);
        return this;
    }

    public String getEditText_text() {
        return mEditText.getText().toString();
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancel.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirm.setText(text);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        mCancel.setVisibility(show ? Button.VISIBLE : Button.GONE);
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmListener = listener;
        return this;
    }
}
