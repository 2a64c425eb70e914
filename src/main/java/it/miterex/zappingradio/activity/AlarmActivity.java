/*
 * Screen for choosing a radio station and a time of day, then scheduling a daily wake-up broadcast
 * to AlarmReceiver through AlarmManager. onCreate takes the station from intent extras or from a
 * previously saved alarm in the default SharedPreferences; otherwise the user types a name into an
 * autocomplete field matched against ZappingRadioApp's station list. The station fields and
 * hasData are shared by the text watcher, the item click listener and the Set button, which
 * schedules only when hasData is true and at least one weekday flag is on. Weekday flags are
 * toggled by the seven day buttons and kept in preferences rather than fields; pressing Set writes
 * the station and time there too, replaces any earlier alarm and closes the screen.
 */
package it.miterex.zappingradio.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.model.Station;
import it.miterex.zappingradio.service.AlarmReceiver;
import it.miterex.zappingradio.utils.ZappingRadioApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Views are injected by ButterKnife in onCreate and set back to null by the unbinder in onDestroy;
 * between those calls the annotated fields are non-null.
 */
public class AlarmActivity extends AppCompatActivity {

	@BindView(R.id.timePickerAlarm) TimePicker timePickerAlarm;
	@BindView(R.id.btnSet) Button btnSet;
	@BindView(R.id.btn_sunday) Button btn_sunday;
	@BindView(R.id.btn_monday) Button btn_monday;
	@BindView(R.id.btn_thursday) Button btn_thursday;
	@BindView(R.id.btn_wednesday) Button btn_wednesday;
	@BindView(R.id.btn_tuesday) Button btn_tuesday;
	@BindView(R.id.btn_friday) Button btn_friday;
	@BindView(R.id.btn_saturday) Button btn_saturday;
	@BindView(R.id.img_radio_alarm) ImageView img_radio_alarm;
	@BindView(R.id.autoCompleteTxt) AutoCompleteTextView autoCompleteTxt;

	/**
	 * now_* first pre-fill the picker with the current time or the saved alarm time, and are
	 * overwritten with the current clock when Set is pressed; selected_* hold the picker's time at
	 * that moment.
	 */
	private int selected_hour, selected_minute, now_minutes, now_hour;
	/**
	 * Station being scheduled, filled from extras, saved preferences, the first listed station or
	 * a matching autocomplete entry, and written to preferences when Set is pressed.
	 */
	private String station_id, station_name, station_stream, station_img;
	/**
	 * Comes only from the intent extras and is saved under play_record.
	 */
	private boolean isRecord = false;
	/**
	 * True once a station is known; it gates the Set button and decides whether the autocomplete
	 * field stays editable.
	 */
	private boolean hasData = false;

	private Unbinder unbinder;

	SharedPreferences pref;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets Calligraphy apply its font settings to views inflated by
		// this activity.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm);

		unbinder = ButterKnife.bind(this);

		pref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// This screen sets the flag to true when it schedules an alarm; here it selects the branch
		// that pre-fills the saved station and time.
		Boolean hasAlarm = pref.getBoolean("ALARM_SET", false);



		// The resource flag can differ by device configuration, so only configurations that set it
		// lock the screen to portrait.
		if (getResources().getBoolean(R.bool.alarm_activity_portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

		btnSet.setTypeface(custom_font);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setElevation(0);
		}

		// The picker defaults to the current clock; the saved-alarm branch below replaces these
		// values.
		now_hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		now_minutes = Calendar.getInstance().get(Calendar.MINUTE);

		try {
			// If the intent carries no extras, getExtras() returns null and this call throws; the
			// catch then leaves hasData false and the station fields unset, so the user must pick
			// a station. An empty station list in the last branch also ends in the catch.
			if (getIntent().getExtras().getBoolean("hasData", false)) {
				station_id = getIntent().getExtras().getString("station_id", " ");
				station_name = getIntent().getExtras().getString("station_name", " ");
				station_stream = getIntent().getExtras().getString("station_stream", " ");
				String record_name = getIntent().getExtras().getString("record_name", " ");
				station_img = getIntent().getExtras().getString("station_img", " ");
				isRecord = getIntent().getExtras().getBoolean("isRecord", false);

				// A record name replaces the station name only when it is longer than one
				// character, so the one-space default keeps the station name; record_name " "
				// gives station_name, while "Morning show" gives that title.
				station_name = (record_name == null || record_name.length() <= 1) ? station_name : record_name;

				hasData = true;

			} else if (hasAlarm) {

				station_img = pref.getString("radio_image", " ");
				station_stream = pref.getString("stream", " ");
				station_name = pref.getString("radio_name", " ");
				station_id = pref.getString("radio_id", " ");

				// Defaults of 6:30 apply if ALARM_SET is true but the time keys are missing.
				now_minutes = pref.getInt("min_alarm", 30);
				now_hour = pref.getInt("hour_alarm", 6);

				hasData = true;

			} else {
				// With no saved alarm the first station is preselected, but hasData stays false,
				// so the user still has to confirm a station through the autocomplete.
				station_stream = ZappingRadioApp.getInstance().listRadios.get(0).stream;
				station_name = ZappingRadioApp.getInstance().listRadios.get(0).name;
				station_id = ZappingRadioApp.getInstance().listRadios.get(0).station_id;
				station_img = ZappingRadioApp.getInstance().listRadios.get(0).image;

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Without a known station the field stays editable, and the Set button looks inactive
		// until the typed or chosen text equals a station name, ignoring case.
		if (!hasData) {
			// get the list of items to be displayed
			final ArrayList<String> listStationNames = new ArrayList<>();

			for (int i = 0; i < ZappingRadioApp.getInstance().listRadios.size(); i++) {
				listStationNames.add(ZappingRadioApp.getInstance().listRadios.get(i).name.toLowerCase());
			}

			// create the adapter
			ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, listStationNames);
			autoCompleteTxt.setAdapter(adapter);
			// Suggestions appear only after two characters are typed.
			autoCompleteTxt.setThreshold(2);
			autoCompleteTxt.setText("");
			autoCompleteTxt.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {

					// listStationNames holds lowercased names, so the typed text is lowercased to
					// match here. The loop below lowercases both sides.
					if (listStationNames.contains(s.toString().toLowerCase())) {

						// Finds the station with that name; setting i to the size stops the loop
						// at the first match, so a duplicate name resolves to the earliest
						// station.
						for (int i = 0; i < ZappingRadioApp.getInstance().listRadios.size(); i++) {

							Station s1 = ZappingRadioApp.getInstance().listRadios.get(i);

							if (s1.name.toLowerCase().equals(autoCompleteTxt.getText().toString().toLowerCase())) {
								station_id = s1.station_id;
								station_stream = s1.stream;
								station_name = s1.name;
								station_img = s1.image;
								i = ZappingRadioApp.getInstance().listRadios.size();
							}
						}
						// Image paths from the station list are relative, so the server base is
						// prefixed before loading.
						ImageLoader.getInstance().displayImage("http://radio-app.example".concat(station_img), img_radio_alarm);
						hasData = true;

					} else {
						// Any text that is not a full station name clears hasData and restores the
						// placeholder image, so a partial entry such as "rad" disables Set.
						hasData = false;
						img_radio_alarm.setImageResource(R.drawable.bg_img_station);

					}

					// Button style follows hasData: the ready background with black text, or the
					// alarm background with the opacity12 colour.
					btnSet.setBackgroundResource(hasData ? R.drawable.bg_btn_signin_ready : R.drawable.bg_btn_alarm);
					btnSet.setTextColor(hasData ? getResources().getColor(android.R.color.black) : getResources().getColor(R.color.opacity12));
				}

			});

			autoCompleteTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// show the selected value in text view
					String item = (String) adapterView.getItemAtPosition(i);
					// Setting the text also fires afterTextChanged above, which performs the same
					// lookup; the block below then repeats it for the clicked item.
					autoCompleteTxt.setText(item);

					if (listStationNames.contains(item)) {

						for (int ii = 0; ii < ZappingRadioApp.getInstance().listRadios.size(); ii++) {

							Station s1 = ZappingRadioApp.getInstance().listRadios.get(ii);

							if (s1.name.toLowerCase().equals(autoCompleteTxt.getText().toString().toLowerCase())) {
								station_id = s1.station_id;
								station_stream = s1.stream;
								station_name = s1.name;
								station_img = s1.image;
								ii = ZappingRadioApp.getInstance().listRadios.size();
							}
						}
						ImageLoader.getInstance().displayImage("http://radio-app.example".concat(station_img), img_radio_alarm);
						hasData = true;

					} else {
						hasData = false;
						img_radio_alarm.setImageResource(R.drawable.bg_img_station);

					}

					btnSet.setBackgroundResource(hasData ? R.drawable.bg_btn_signin_ready : R.drawable.bg_btn_alarm);
					btnSet.setTextColor(hasData ? getResources().getColor(android.R.color.black) : getResources().getColor(R.color.opacity12));


				}
			});
		} else {

			btnSet.setBackgroundResource(R.drawable.bg_btn_signin_ready);
			btnSet.setTextColor(getResources().getColor(android.R.color.black));

			// Saved or passed image values may already be full URLs; only values not starting with
			// "http" get the base prefix.
			String imageUrl = station_img.startsWith("http") ? station_img : "http://radio-app.example".concat(station_img);
			ImageLoader.getInstance().displayImage(imageUrl, img_radio_alarm);

			autoCompleteTxt.setText(station_name);
			// A station known on entry cannot be changed from this screen.
			autoCompleteTxt.setEnabled(false);
		}

		// setCurrentHour takes 0-23, matching the HOUR_OF_DAY values used to fill now_hour.
		timePickerAlarm.setCurrentHour(now_hour);
		timePickerAlarm.setCurrentMinute(now_minutes);

		btnSet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Pressing Set does nothing while no station is matched.
				if (hasData) {

					// Weekday flags are read from preferences because the day buttons write them
					// there directly. When none is set, the Monday, Wednesday and Friday buttons
					// shake as a hint, nothing is saved and the screen stays open.
					if (!pref.getBoolean("alarm_sunday", false) && !pref.getBoolean("alarm_monday", false) && !pref.getBoolean("alarm_thursday", false) && !pref.getBoolean("alarm_wednesday", false) && !pref.getBoolean("alarm_tuesday", false) && !pref.getBoolean("alarm_friday", false) && !pref.getBoolean("alarm_saturday", false)) {

						YoYo.with(Techniques.Tada)
								.duration(300)
								.playOn(btn_monday);

						YoYo.with(Techniques.Tada)
								.duration(300)
								.playOn(btn_wednesday);

						YoYo.with(Techniques.Tada)
								.duration(300)
								.playOn(btn_friday);


					} else {

						try {

							if (!hasData && !isRecord) {

								for (int i = 0; i < ZappingRadioApp.getInstance().listRadios.size(); i++) {

									Station s1 = ZappingRadioApp.getInstance().listRadios.get(i);

									if (s1.name.toLowerCase().equals(autoCompleteTxt.getText().toString().toLowerCase())) {
										station_id = s1.station_id;
										station_stream = s1.stream;
										station_name = s1.name;
										station_img = s1.image;
										i = ZappingRadioApp.getInstance().listRadios.size();
									}
								}
							}

							// The clock is read again so that the delay is measured from the
							// press, not from the moment the picker was pre-filled with a saved
							// time.
							now_hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
							now_minutes = Calendar.getInstance().get(Calendar.MINUTE);

							// Set the alarm here.
							selected_hour = timePickerAlarm.getCurrentHour();
							selected_minute = timePickerAlarm.getCurrentMinute();

							// Station, record flag and time go to preferences before scheduling;
							// apply writes in the background, while the time and ALARM_SET use
							// commit, which writes synchronously.
							pref.edit().putString("stream", station_stream).apply();
							pref.edit().putString("radio_name", station_name).apply();
							pref.edit().putString("radio_id", station_id).apply();
							pref.edit().putString("radio_image", station_img).apply();
							pref.edit().putBoolean("play_record", isRecord).apply();
							pref.edit().putInt("hour_alarm", selected_hour).commit();
							pref.edit().putInt("min_alarm", selected_minute).commit();

							Intent my_intent = new Intent(AlarmActivity.this, AlarmReceiver.class);
							AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
							// Request code 0 with the same receiver intent gives an equal
							// PendingIntent on every press, so cancel removes any alarm set
							// earlier from this screen before the new one is set.
							PendingIntent pending_intent = PendingIntent.getBroadcast(getApplicationContext(), 0, my_intent, PendingIntent.FLAG_UPDATE_CURRENT);

							alarmManager.cancel(pending_intent);

							pref.edit().putBoolean("ALARM_SET", true).commit();

							// The picker time is reached by adding the hour and minute differences
							// to now, keeping the current seconds. For example, now 22:30 and
							// picked 06:15 give -16 h and -15 min, which is 06:15 today; 375 <
							// 1350, so one day is added and the alarm fires 7 h 45 min from now.
							long triggerAt = Calendar.getInstance().getTimeInMillis()
									+ TimeUnit.HOURS.toMillis(selected_hour - now_hour)
									+ TimeUnit.MINUTES.toMillis(selected_minute - now_minutes);
							// a time already past today rings tomorrow
							if (selected_hour * 60 + selected_minute < now_hour * 60 + now_minutes) {
								triggerAt += AlarmManager.INTERVAL_DAY;
							}

							// RTC_WAKEUP wakes the device at that wall-clock time, and the
							// broadcast repeats every 24 hours from then.
							alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, AlarmManager.INTERVAL_DAY, pending_intent);


							Bundle bundle = new Bundle();
							bundle.putString("radio", station_name);
							// Logs the scheduled station name under the radio_sveglia analytics
							// event.
							FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("radio_sveglia", bundle);


						} catch (Exception e) {
							e.printStackTrace();
						}

						// Runs even if scheduling threw, since the catch only prints the stack
						// trace.
						finish();

					}
				}
			}
		});


		// Each day button starts with accent-coloured text when its flag is already stored, and
		// black text otherwise.
		btn_sunday.setTextColor(pref.getBoolean("alarm_sunday", false) ? getResources().getColor(R.color.colorAccent2) : getResources().getColor(android.R.color.black));
		btn_monday.setTextColor(pref.getBoolean("alarm_monday", false) ? getResources().getColor(R.color.colorAccent2) : getResources().getColor(android.R.color.black));
		btn_thursday.setTextColor(pref.getBoolean("alarm_thursday", false) ? getResources().getColor(R.color.colorAccent2) : getResources().getColor(android.R.color.black));
		btn_wednesday.setTextColor(pref.getBoolean("alarm_wednesday", false) ? getResources().getColor(R.color.colorAccent2) : getResources().getColor(android.R.color.black));
		btn_tuesday.setTextColor(pref.getBoolean("alarm_tuesday", false) ? getResources().getColor(R.color.colorAccent2) : getResources().getColor(android.R.color.black));
		btn_friday.setTextColor(pref.getBoolean("alarm_friday", false) ? getResources().getColor(R.color.colorAccent2) : getResources().getColor(android.R.color.black));
		btn_saturday.setTextColor(pref.getBoolean("alarm_saturday", false) ? getResources().getColor(R.color.colorAccent2) : getResources().getColor(android.R.color.black));

		btn_sunday.setTypeface(custom_font);
		btn_monday.setTypeface(custom_font);
		btn_thursday.setTypeface(custom_font);
		btn_wednesday.setTypeface(custom_font);
		btn_tuesday.setTypeface(custom_font);
		btn_friday.setTypeface(custom_font);
		btn_saturday.setTypeface(custom_font);


		// Each day button flips its own preference key and recolours itself; the state lives only
		// in preferences, so it persists across visits and is what the Set button checks.
		btn_sunday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Boolean newState = !pref.getBoolean("alarm_sunday", false);
				btn_sunday.setTextColor(newState ? getResources().getColor(R.color.colorAccent2) : getResources().getColor(android.R.color.black));
				pref.edit().putBoolean("alarm_sunday", newState).apply();

			}
		});

		btn_monday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Boolean newState = !pref.getBoolean("alarm_monday", false);
				btn_monday.setTextColor(newState ? getResources().getColor(R.color.colorAccent2) : getResources().getColor(android.R.color.black));
				pref.edit().putBoolean("alarm_monday", newState).apply();

			}
		});

		btn_thursday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Boolean newState = !pref.getBoolean("alarm_thursday", false);
				btn_thursday.setTextColor(newState ? getResources().getColor(R.color.colorAccent2) : getResources().getColor(android.R.color.black));
				pref.edit().putBoolean("alarm_thursday", newState).apply();

			}
		});

		btn_wednesday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Boolean newState = !pref.getBoolean("alarm_wednesday", false);
				btn_wednesday.setTextColor(newState ? getResources().getColor(R.color.colorAccent2) : getResources().getColor(android.R.color.black));
				pref.edit().putBoolean("alarm_wednesday", newState).apply();

			}
		});

		btn_tuesday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Boolean newState = !pref.getBoolean("alarm_tuesday", false);
				btn_tuesday.setTextColor(newState ? getResources().getColor(R.color.colorAccent2) : getResources().getColor(android.R.color.black));
				pref.edit().putBoolean("alarm_tuesday", newState).apply();

			}
		});

		btn_friday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Boolean newState = !pref.getBoolean("alarm_friday", false);
				btn_friday.setTextColor(newState ? getResources().getColor(R.color.colorAccent2) : getResources().getColor(android.R.color.black));
				pref.edit().putBoolean("alarm_friday", newState).apply();

			}
		});

		btn_saturday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Boolean newState = !pref.getBoolean("alarm_saturday", false);
				btn_saturday.setTextColor(newState ? getResources().getColor(R.color.colorAccent2) : getResources().getColor(android.R.color.black));
				pref.edit().putBoolean("alarm_saturday", newState).apply();

			}
		});
	}

	/**
	 * menu_void is inflated so the action bar has an options menu; returning true lets it be
	 * shown.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_void, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in onCreate just closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		// Unbinding sets every injected view field to null and may happen only once; a second call
		// throws.
		unbinder.unbind();
		super.onDestroy();
	}
}
