/*
 * Dialog for choosing the station and time of a daily alarm. Each of three constructors fills the
 * station fields, taking them from a recording, from the saved alarm or the first known radio, or
 * from explicit values. onCreate shows them and wires the controls. Picking a time writes the
 * station and time into shared preferences at once; the set control schedules a daily repeating
 * broadcast to AlarmReceiver, and the cancel control clears ALARM_SET and cancels it.
 */
package it.miterex.zappingradio.ui;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.model.RecordStream;
import it.miterex.zappingradio.service.AlarmReceiver;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class AlarmPopup extends Dialog {

    @BindView(R.id.nameRadioAlarm)
    TextView nameRadioAlarm;
    @BindView(R.id.txtSet)
    TextView txtSet;
    @BindView(R.id.txtTimeAlarm)
    TextView txtTimeAlarm;
    @BindView(R.id.imgRadioAlarm)
    ImageView imgRadioAlarm;
    @BindView(R.id.switchBtnAlram)
    Switch switchBtnAlarm;
    @BindView(R.id.txtCancel)
    TextView txtCancel;


    SharedPreferences pref;
    private Context mContext;
    /**
     * Becomes true only in the recording constructor and is saved under play_record when a time is
     * picked.
     */
    private Boolean isRecord = false;
    private String station_name;
    private String station_image;
    private String station_id;
    private String station_stream;
    /**
     * Shown time and the picker's start value: the saved alarm time when isAlarmSet, otherwise
     * filled with the current time in onCreate.
     */
    private int now_hour;  //24h format
    private int now_minutes;

    private int selected_hour;  //24h format
    private int selected_minute;
    /**
     * Picks saved values over defaults in the second constructor and keeps onCreate from
     * overwriting now_hour and now_minutes.
     */
    private Boolean isAlarmSet = false;

    /**
     * The name falls back to the station's name when record_name is null or empty, and the image
     * falls back to the station's image unless iTunesImage is longer than 5 characters. A null
     * station needed by a fallback is caught, and the fields after it stay null.
     */
    public AlarmPopup(Context mContext, final RecordStream recordStream) {
        super(mContext);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.mContext = mContext;
        pref = PreferenceManager.getDefaultSharedPreferences(mContext);

        try {

            station_id = recordStream.record_id;
            isRecord = true;
            station_name = (recordStream.record_name != null && recordStream.record_name.length() > 0) ? recordStream.record_name : recordStream.station.name;
            station_image = (recordStream.iTunesImage != null && recordStream.iTunesImage.length() > 5) ? recordStream.iTunesImage : recordStream.station.image;
            station_stream = recordStream.path_file;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saved values default to a single space and to 06:30. Otherwise the first entry of
     * Constants.listRadios is used, its image joined to a fixed URL prefix; an empty list throws,
     * is caught and leaves the station fields null.
     */
    public AlarmPopup(Context mContext, Boolean isAlarmSet) {
        super(mContext);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.mContext = mContext;
        try {
            pref = PreferenceManager.getDefaultSharedPreferences(mContext);
            this.isAlarmSet = isAlarmSet;

            if (isAlarmSet) {
                station_stream = pref.getString("stream", " ");
                station_image = pref.getString("radio_image", " ");
                station_name = pref.getString("radio_name", " ");
                station_id = pref.getString("radio_id", " ");
                now_minutes = pref.getInt("min_alarm", 30);
                now_hour = pref.getInt("hour_alarm", 6);
            } else {
                station_stream = Constants.listRadios.get(0).stream;
                station_image = "http://images.example".concat(Constants.listRadios.get(0).image);
                station_name = Constants.listRadios.get(0).name;
                station_id = Constants.listRadios.get(0).station_id;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other constructors, a touch outside does not close this dialog.
     */
    public AlarmPopup(Context mContext, String station_name, String station_image, String station_stream, String station_id) {
        super(mContext);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        this.mContext = mContext;
        pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        this.station_id = station_id;
        this.station_name = station_name;
        this.station_image = "http://images.example".concat(station_image);
        this.station_stream = station_stream;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_popup);
        ButterKnife.bind(this);

        try {

            if (!isAlarmSet) {
                now_hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                now_minutes = Calendar.getInstance().get(Calendar.MINUTE);
            }

            ImageLoader.getInstance().displayImage(station_image, imgRadioAlarm, Constants.UILOptions);

            nameRadioAlarm.setText(station_name);

            // Pads each part to two digits: 6 and 5 give 06:05, 14 and 30 give 14:30.
            txtTimeAlarm.setText((now_hour > 9 ? now_hour : ("0" + now_hour)) + ":" + (now_minutes > 9 ? "" + now_minutes : "0" + now_minutes));


            txtTimeAlarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        TimePickerDialog.OnTimeSetListener timePickerListener =
                                new TimePickerDialog.OnTimeSetListener() {
                                    public void onTimeSet(TimePicker view, int hour, int minute) {
                                        selected_hour = hour;
                                        selected_minute = minute;


                                        // Saved as soon as a time is picked, whether or not the
                                        // set control is used, so the keys AlarmReceiver reads
                                        // change even if the dialog is then dismissed.
                                        pref.edit().putString("stream", station_stream).apply();
                                        pref.edit().putString("radio_image", station_image).apply();
                                        pref.edit().putString("radio_name", station_name).apply();
                                        pref.edit().putString("radio_id", station_id).apply();

                                        pref.edit().putBoolean("play_record", isRecord).apply();

                                        // Hour and minute use commit and are written before the
                                        // label updates; the station keys use the asynchronous
                                        // apply.
                                        pref.edit().putInt("hour_alarm", selected_hour).commit();
                                        pref.edit().putInt("min_alarm", selected_minute).commit();
                                        pref.edit().commit();

                                        txtTimeAlarm.setText((selected_hour > 9 ? selected_hour : ("0" + selected_hour))
                                                + ":" + (selected_minute > 9 ? "" + selected_minute : "0" + selected_minute));
                                    }

                                };
                        // false selects a 12-hour display, but onTimeSet still receives the hour
                        // as 0–23, which the saved values and the scheduling use.
                        TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, timePickerListener, now_hour, now_minutes, false);
                        timePickerDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Request code 0 and no flags give the same PendingIntent as in BootReceiver, so set
            // and cancel here also act on an alarm scheduled after a reboot.
            final Intent intentAlarm = new Intent(mContext, AlarmReceiver.class);
            final PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(mContext, 0, intentAlarm, 0);
            final AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is cleared first so a reboot does not schedule the alarm again; the
                    // saved station and time stay.
                    pref.edit().putBoolean("ALARM_SET",false).commit();
                    alarmManager.cancel(pendingAlarmIntent);
                    AlarmPopup.this.dismiss();
                }
            });

            Boolean alarmActive = (PendingIntent.getBroadcast(mContext, 0, intentAlarm, PendingIntent.FLAG_NO_CREATE) != null);

            Log.e("alarmActive","alarmActive :" +alarmActive);

            txtSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // Drops any earlier schedule before ALARM_SET is raised and the new one is
                        // set.
                        alarmManager.cancel(pendingAlarmIntent);
                        pref.edit().putBoolean("ALARM_SET",true).commit();
                        // The offset is taken from the current time, not from now_hour:now_minutes
                        // (the saved alarm time when one is set). For example, 05:10 with 06:30
                        // picked gives now + 1h + 20min.
                        // selected_hour and selected_minute stay 0 until a time is picked.
                        Calendar now = Calendar.getInstance();
                        Long time = now.getTimeInMillis() +
                                TimeUnit.HOURS.toMillis(selected_hour - now.get(Calendar.HOUR_OF_DAY)) +
                                TimeUnit.MINUTES.toMillis(selected_minute - now.get(Calendar.MINUTE));
                        // a time already past today rings tomorrow
                        if (selected_hour * 60 + selected_minute < now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)) {
                            time += AlarmManager.INTERVAL_DAY;
                        }
                        // The current seconds carry into the first trigger, which then repeats
                        // every INTERVAL_DAY.
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                                time,
                                AlarmManager.INTERVAL_DAY,     // every day
                                pendingAlarmIntent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Outside the try, so the dialog closes even when scheduling failed.
                    AlarmPopup.this.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
