/*
 * Screen for picking a clock time at which DisableTimerReceiver is broadcast through AlarmManager.
 * onCreate sets up the picker and wires the Set button. The picker defaults to one minute from
 * now, or to the time saved by an earlier use. On tap, the button saves the chosen hour and
 * minute, with a flag, in default shared preferences. It then schedules a wake-up alarm for the
 * next occurrence of that time and closes the screen. Picking the current minute schedules
 * nothing. The preference keys written on tap are the ones read back the next time the screen
 * opens.
 */
package it.miterex.zappingradio.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.service.DisableTimerReceiver;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TimerActivity extends AppCompatActivity {


    @BindView(R.id.timePickerAlarm)
    TimePicker timePickerAlarm;
    @BindView(R.id.txtSet)
    Button txtSet;
    /**
     * Hour and minute the picker starts on; the click handler later overwrites both with the
     * current time before comparing.
     */
    private int now_hour;
    private int now_minutes;
    private Unbinder unbinder;
    SharedPreferences pref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        // Binding must come before any use of timePickerAlarm or txtSet below; it fills them
        // through TimerActivity_ViewBinding and returns the Unbinder released in onDestroy.
        unbinder = ButterKnife.bind(this);
        if (getResources().getBoolean(R.bool.alarm_activity_portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setElevation(0);
            }

            // The picker starts one minute ahead of the current time, so accepting the default
            // gives a time different from now; 17:59 gives 18:00.
            Calendar next = Calendar.getInstance();
            next.add(Calendar.MINUTE, 1);
            now_hour = next.get(Calendar.HOUR_OF_DAY);
            now_minutes = next.get(Calendar.MINUTE);

            // After a saved timer, the picker reopens on that stored time instead of the
            // one-minute-ahead default.
            if (pref.getBoolean("DISABLE_TIMER_SET", false)) {
                now_minutes = pref.getInt("TIMER_MINUTE", now_minutes);
                now_hour = pref.getInt("TIMER_HOUR", now_hour);
            }

            timePickerAlarm.setCurrentHour(now_hour);
            timePickerAlarm.setCurrentMinute(now_minutes);



            try {
                // Request code 1 and the same receiver intent give an equal PendingIntent on each
                // use, so AlarmManager.set replaces any alarm scheduled earlier rather than adding
                // a second one.
                final PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(TimerActivity.this, 1, new Intent(TimerActivity.this, DisableTimerReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                final AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

                txtSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        now_hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                        now_minutes = Calendar.getInstance().get(Calendar.MINUTE);
                        int new_hour = timePickerAlarm.getCurrentHour();
                        int new_minutes = timePickerAlarm.getCurrentMinute();


                        // Choosing exactly the current hour and minute schedules nothing and
                        // leaves the stored preferences as they were; the screen still closes.
                        if (!(new_hour == now_hour && new_minutes == now_minutes)) {

                            pref.edit().putBoolean("DISABLE_TIMER_SET", true).commit();


                            // The picked time is stored before the next-day adjustment below, so
                            // the saved hour stays within 0 to 23.
                            pref.edit().putInt("TIMER_HOUR", new_hour).commit();
                            pref.edit().putInt("TIMER_MINUTE", new_minutes).commit();

                            // A time earlier than now means the same time tomorrow
                            if (new_hour < now_hour || (new_hour == now_hour && new_minutes < now_minutes))
                                new_hour = new_hour + 24;

                            // The alarm time is now plus the hour and minute differences, so the
                            // current seconds carry over: at 22:30:40, picking 01:15 turns
                            // new_hour into 25, giving 3 hours minus 15 minutes, and the alarm
                            // fires at 01:15:40 the next day.
                            Long settime = Calendar.getInstance().getTimeInMillis() + TimeUnit.HOURS.toMillis(new_hour - now_hour) + TimeUnit.MINUTES.toMillis(new_minutes - now_minutes);
                            alarmManager.set(AlarmManager.RTC_WAKEUP, settime, pendingAlarmIntent);

                        }

                        finish();

                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_void, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Nulls the bound view fields; the binding throws IllegalStateException if unbound twice,
        // so this must run once per bind.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its font handling to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
