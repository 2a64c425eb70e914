package it.miterex.zappingradio.utils.EasingInterpolator;

/**
 * Easing curves that EasingInterpolator can compute.
 */
public enum Ease {
    /** Quartic ease-out: 1 - (1 - t)^4. */
    QUART_OUT
}
