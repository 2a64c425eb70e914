/*
 * Configures a value animator that takes a float from 1 up to the given maximum radius over a set
 * duration, after a start delay. startAnim simply starts it.
 */
package it.miterex.zappingradio.ui.shinebutton;

import android.animation.ValueAnimator;

import it.miterex.zappingradio.utils.EasingInterpolator.Ease;
import it.miterex.zappingradio.utils.EasingInterpolator.EasingInterpolator;

public class ShineAnimator extends ValueAnimator {

    ShineAnimator(long animationDuration, float maxRadius, long animationDelay) {
        //building ourself
        setFloatValues(1f, maxRadius);

        setDuration(animationDuration);
        setStartDelay(animationDelay);

        // QUART_OUT makes the value rise quickly at first and then slow down as it nears
        // maxRadius.
        setInterpolator(new EasingInterpolator(Ease.QUART_OUT));
    }

    public void startAnim(ShineView shineView, int centerX, int centerY) {
        start();
    }
}
