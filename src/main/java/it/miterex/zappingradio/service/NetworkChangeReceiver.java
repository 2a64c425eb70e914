/*
 * Reacts to Wi-Fi and connectivity broadcasts by asking RadioService to pause when the network
 * drops and to resume when it returns. NETWORK_STAT_CHANGED is only read here. While it is unset,
 * going offline sends a pause; while it is set, coming back online sends a resume.
 */
package it.miterex.zappingradio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import it.miterex.zappingradio.global.GlobalFunctions;
import it.miterex.zappingradio.utils.CheckNetwork;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        try {
            if(intent.getAction() != null){
                if (intent.getAction().equals("android.net.wifi.STATE_CHANGE") || intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {

                    final Intent serviceRadioPlayer = new Intent(context, RadioService.class);
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

                    // The offline pause is skipped while PAUSED_RADIO_BY_PHONE is set.
                    if (!CheckNetwork.isOnline(context) && !pref.getBoolean("NETWORK_STAT_CHANGED",false)
                            && !pref.getBoolean("PAUSED_RADIO_BY_PHONE",false)) {

                        serviceRadioPlayer.setAction("it.miterex.zappingradio.ACTION_PAUSE_BY_CONNECTION");
                        context.startService(serviceRadioPlayer);
                    }
                    else if(CheckNetwork.isOnline(context) && pref.getBoolean("NETWORK_STAT_CHANGED",false)){
                        // No resume is sent while a call is active. Otherwise it waits 1500 ms,
                        // and the network is not checked again when the delayed command runs.
                        if(!GlobalFunctions.isCallActive(context)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    serviceRadioPlayer.setAction("it.miterex.zappingradio.ACTION_RESUME_BY_CONNECTION");
                                    context.startService(serviceRadioPlayer);
                                }
                            }, 1500L);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
