package it.miterex.zappingradio.ui.shinebutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * Favourite button: a click toggles its checked state. Checked shows a filled pink heart,
 * unchecked a grey one; becoming checked plays a shine (ShineView) over the window.
 */
public class ShineButton extends Button implements Checkable {

    private static final int COLOR_CHECKED = 0xFFE91E63;
    private static final int COLOR_UNCHECKED = 0xFFE0E0E0;
    private static final long SHINE_DURATION = 600;

    private boolean checked;

    public ShineButton(Context context) {
        super(context);
        init();
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (getText().length() == 0) {
            setText("\u2665");
        }
        refreshLook();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshLook();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Toggles before the click listener runs, so the listener sees the new state.
     */
    @Override
    public boolean performClick() {
        toggle();
        if (checked) {
            shine();
        }
        return super.performClick();
    }

    private void refreshLook() {
        setBackgroundColor(checked ? COLOR_CHECKED : COLOR_UNCHECKED);
        setTextColor(checked ? Color.WHITE : Color.DKGRAY);
    }

    /**
     * Adds a ShineView over the window's root layout and plays it; does nothing when the button
     * is not in a window layout.
     */
    private void shine() {
        View root = getRootView();
        if (root == this || !(root instanceof FrameLayout)) {
            return;
        }
        int[] button = new int[2];
        int[] origin = new int[2];
        getLocationInWindow(button);
        root.getLocationInWindow(origin);
        int centerX = button[0] - origin[0] + getWidth() / 2;
        int centerY = button[1] - origin[1] + getHeight() / 2;
        float maxRadius = Math.max(Math.max(getWidth(), getHeight()),
                48 * getResources().getDisplayMetrics().density);

        ShineView shineView = new ShineView(getContext(), COLOR_CHECKED);
        ((FrameLayout) root).addView(shineView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shineView.showAnimation(new ShineAnimator(SHINE_DURATION, maxRadius, 0), centerX, centerY);
    }
}
