/*
 * Pauses playback when the disable timer fires: if the DISABLE_TIMER_SET preference is true, it
 * sends the pause action to RadioService and then clears the flag.
 */
package it.miterex.zappingradio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DisableTimerReceiver extends BroadcastReceiver {

   @Override
   public void onReceive(Context context, Intent intent) {
      try {
         SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
         if (prefs.getBoolean("DISABLE_TIMER_SET", false)) {
            Intent pauseIntent = new Intent(context, RadioService.class);
            pauseIntent.setAction("it.miterex.zappingradio.ACTION_PAUSE");
            context.startService(pauseIntent);
            // Clearing the flag with a synchronous commit keeps a later broadcast from pausing
            // again unless the timer is set anew.
            prefs.edit().putBoolean("DISABLE_TIMER_SET", false).commit();
         }
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
   }
}
