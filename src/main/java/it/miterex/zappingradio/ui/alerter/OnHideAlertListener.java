package it.miterex.zappingradio.ui.alerter;

/**
 * Listen when alert hide.
 */
public interface OnHideAlertListener {
    /**
     * Call when alert is hide.
     */
    void onHide();
}
