package it.miterex.zappingradio.utils.EasingInterpolator;

import android.view.animation.Interpolator;

/**
 * Maps animation progress through the given easing curve.
 */
public class EasingInterpolator implements Interpolator {

    private final Ease ease;

    public EasingInterpolator(Ease ease) {
        this.ease = ease;
    }

    @Override
    public float getInterpolation(float t) {
        switch (ease) {
            case QUART_OUT:
            default:
                float u = 1f - t;
                return 1f - u * u * u * u;
        }
    }
}
