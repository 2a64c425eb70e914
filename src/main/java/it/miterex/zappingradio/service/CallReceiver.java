/*
 * Pauses RadioService while the phone rings or a call is in progress, and sends a delayed command
 * once the line goes idle if PAUSED_RADIO_BY_PHONE is set. The PHONE_STATE broadcast only serves
 * to register a PhoneStateListener once per process; after that the listener sends the commands.
 * The static lastState drops repeated reports, so each state change sends at most one command.
 */
package it.miterex.zappingradio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import it.miterex.zappingradio.global.GlobalFunctions;

public class CallReceiver extends BroadcastReceiver {


    /**
     * Shared across receiver instances and starts as idle, so an idle report before any other
     * state sends nothing.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Reassigned on every broadcast, but the listener is an inner instance of the receiver that
     * registered it, so it reads that receiver's field.
     */
    private Context mContext;
    private MyPhoneStateListener phoneListener;
    private TelephonyManager telephony;
    /**
     * Static, as the system makes a new receiver instance for each broadcast: only the first one
     * registers the listener.
     */
    private static Boolean listenerRegistered = false;

    @Override
    public void onReceive(final Context context, Intent intent) {

        try {
            mContext = context;

            if(intent.getAction() != null){
                if(intent.getAction().equals("android.intent.action.PHONE_STATE")){
                    if(!listenerRegistered) {
                        phoneListener = new MyPhoneStateListener();
                        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                        listenerRegistered = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Repeats of the last state are dropped; IDLE followed by IDLE sends nothing the
            // second time.
            if (lastState != state) {

                final Intent intentRadioPlayer = new Intent(mContext, RadioService.class);
                try {
                    switch (state) {

                        case TelephonyManager.CALL_STATE_RINGING:
                            // phone ringing...
                            Log.e("CallReceiver", "CALL_STATE_RINGING");
                            // Ringing and off-hook send the same pause, so an answered incoming
                            // call gives two pause requests, one per state.
                            intentRadioPlayer.setAction("it.miterex.zappingradio.ACTION_PAUSE_BY_PHONE");
                            mContext.startService(intentRadioPlayer);

                            break;

                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            Log.e("CallReceiver", "CALL_STATE_OFFHOOK");
                            intentRadioPlayer.setAction("it.miterex.zappingradio.ACTION_PAUSE_BY_PHONE");
                            mContext.startService(intentRadioPlayer);


                            break;
                        case TelephonyManager.CALL_STATE_IDLE:

                            Log.e("CallReceiver", "CALL_STATE_IDLE");
                            // Idle acts only when PAUSED_RADIO_BY_PHONE is set and
                            // GlobalFunctions.isCallActive reports no call.
                            if (PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("PAUSED_RADIO_BY_PHONE", false)) {
                                if (!GlobalFunctions.isCallActive(mContext)) {
                                    intentRadioPlayer.setAction("it.miterex.zappingradio.ACTION_PAUSE");
                                    // The flag is cleared at once, not when the delayed command
                                    // runs, and the posted command is never cancelled, so it goes
                                    // out 2000 ms later even if the state changes in between.
                                    PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("PAUSED_RADIO_BY_PHONE", false).commit();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mContext.startService(intentRadioPlayer);
                                        }
                                    }, 2000);


                                }
                            }
                            break;


                        default:
                            break;
                    }
                    // Updated only when no exception was thrown, so after a failure the same state
                    // passes the filter again on its next report.
                    lastState = state;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
