package it.miterex.zappingradio.ui.alerter;

/**
 * Listen when alert show.
 */
public interface OnShowAlertListener {
    /**
     * Call when alert is show.
     */
    void onShow();
}
