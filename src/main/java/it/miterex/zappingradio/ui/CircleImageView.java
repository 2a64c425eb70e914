package it.miterex.zappingradio.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's round user picture; the circleimageview library does the drawing.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
