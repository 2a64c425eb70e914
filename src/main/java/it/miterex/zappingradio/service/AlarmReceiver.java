/*
 * Handles the scheduled alarm broadcast by reading shared preferences and sending commands to
 * RadioService. A pending pause, marked by DISABLE_TIMER_SET, is sent first and its flag cleared.
 * Then, if ALARM_SET holds, a play command goes out with the saved station's stream, image, name
 * and id. Both checks run on the same broadcast, so one delivery can send a pause and a play.
 */
package it.miterex.zappingradio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AlarmReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

            if(pref.getBoolean("DISABLE_TIMER_SET", false) ){

                Intent intentRadioPlayer = new Intent(context, RadioService.class);
                intentRadioPlayer.setAction("it.miterex.zappingradio.ACTION_PAUSE");
                context.startService(intentRadioPlayer);

                // commit writes synchronously, so the flag is already cleared when the receiver
                // returns, and a later alarm pauses again only if the flag is set anew.
                pref.edit().putBoolean("DISABLE_TIMER_SET",false).commit();
            }


            if(pref.getBoolean("ALARM_SET",false)) {

                // Missing keys fall back to a single space rather than null, so every extra below
                // is a non-null string.
                String station_stream = pref.getString("stream", " ");
                String station_image = pref.getString("radio_image", " ");
                String station_name = pref.getString("radio_name", " ");
                String station_id = pref.getString("radio_id", " ");

                Intent intentRadioPlayer = new Intent(context, RadioService.class);
                intentRadioPlayer.setAction("it.miterex.zappingradio.ACTION_PLAY_ALARM");
                intentRadioPlayer.putExtra("stream", station_stream);
                intentRadioPlayer.putExtra("radio_image", station_image);
                intentRadioPlayer.putExtra("radio_name", station_name);
                intentRadioPlayer.putExtra("radio_id", station_id);
                intentRadioPlayer.putExtra("play_record", false);
                intentRadioPlayer.putExtra("STREAM_TYPE", 0);

                context.startService(intentRadioPlayer);

            }

        } catch (Exception e) {
            // Failures are only printed; the broadcast completes and nothing is retried.
            e.printStackTrace();
        }
    }
}
