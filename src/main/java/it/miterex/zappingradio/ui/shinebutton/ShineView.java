package it.miterex.zappingradio.ui.shinebutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * Overlay that draws the shine of a ShineButton: a ring and eight dots around the button's
 * centre, growing and fading with a ShineAnimator. It removes itself from its parent at the end.
 */
public class ShineView extends View {

    private static final int DOTS = 8;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;
    private float fraction;

    public ShineView(Context context, int color) {
        super(context);
        paint.setColor(color);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Plays the animator around (centerX, centerY), in this view's coordinates.
     */
    void showAnimation(ShineAnimator animator, int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (float) animation.getAnimatedValue();
                fraction = animation.getAnimatedFraction();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(ShineView.this);
                }
            }
        });
        animator.startAnim(this, centerX, centerY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius <= 1f) {
            return;
        }
        paint.setAlpha((int) (255 * (1f - fraction)));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, radius * 0.6f, paint);
        paint.setStyle(Paint.Style.FILL);
        float dot = paint.getStrokeWidth() * 1.5f;
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            canvas.drawCircle(centerX + (float) Math.cos(angle) * radius,
                    centerY + (float) Math.sin(angle) * radius, dot, paint);
        }
    }
}
