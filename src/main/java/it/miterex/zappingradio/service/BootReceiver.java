/*
 * After the device restarts, schedules the daily wake-up alarm again if preferences still mark one
 * as set, since AlarmManager alarms do not survive a reboot. It rebuilds the same broadcast
 * PendingIntent to AlarmReceiver that AlarmPopup uses and schedules it from the saved hour_alarm
 * and min_alarm.
 */
package it.miterex.zappingradio.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // getAction is dereferenced directly; a null action throws and ends in the catch
            // below.
            if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                if (pref.getBoolean("ALARM_SET", false)) {

                    // Request code 0, no flags and an intent for AlarmReceiver match the
                    // PendingIntent built in AlarmPopup, so scheduling here replaces any alarm
                    // already held for it instead of adding a second.
                    Intent intentAlarm = new Intent(context, AlarmReceiver.class);
                    PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, 0, intentAlarm, 0);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                    // The trigger is now plus the hour and minute difference to the saved time,
                    // repeating every INTERVAL_DAY. For example, at 05:10 with a saved 06:30,
                    // this gives now + 1h + 20min. A saved time already past today rings tomorrow.
                    int now_hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    int now_minutes = Calendar.getInstance().get(Calendar.MINUTE);
                    // With no saved time both defaults equal the current time, so both offsets are
                    // zero, the day is not added and the alarm fires at once.
                    int hour_alarm = pref.getInt("hour_alarm", now_hour);
                    int min_alarm = pref.getInt("min_alarm", now_minutes);
                    long triggerAt = Calendar.getInstance().getTimeInMillis() +
                            TimeUnit.HOURS.toMillis(hour_alarm - now_hour) +
                            TimeUnit.MINUTES.toMillis(min_alarm - now_minutes);
                    if (hour_alarm * 60 + min_alarm < now_hour * 60 + now_minutes) {
                        triggerAt += AlarmManager.INTERVAL_DAY;
                    }

                    // The current seconds carry into the trigger, so at 05:10:42 with 06:30 saved
                    // the first ring is at 06:30:42, then every INTERVAL_DAY after that.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                            triggerAt,
                            AlarmManager.INTERVAL_DAY,
                            pendingAlarmIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
