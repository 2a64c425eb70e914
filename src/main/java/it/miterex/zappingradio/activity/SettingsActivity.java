/*
 * Shows the settings screen as a list of eleven rows and turns a tap on each row into an action:
 * opening the account, premium, country or web screens, sharing, rating, sending mail, the alarm
 * popup, logging a radio suggestion to analytics, or a time picker that schedules a one-shot
 * broadcast to AlarmReceiver. onCreate first rebuilds any saved timer text from shared
 * preferences. It then starts LoadSettings on a pool thread, which builds the rows and reads the
 * stored user, and its onPostExecute adds the rows to the list the adapter was built on. The click
 * handler switches on the tapped position, so it depends on the row order built by that task and
 * on the user field that task fills. onDestroy sets a flag and cancels the task so a late result
 * does not touch released views.
 */
package it.miterex.zappingradio.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.analytics.FirebaseAnalytics;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.adapter.SettingsAdapter;
import it.miterex.zappingradio.database.UtenteDataSource;
import it.miterex.zappingradio.global.GlobalFunctions;
import it.miterex.zappingradio.model.SettingsItem;
import it.miterex.zappingradio.model.Utente;
import it.miterex.zappingradio.service.AlarmReceiver;
import it.miterex.zappingradio.ui.AlarmPopup;
import it.miterex.zappingradio.ui.SubscribePopup;
import it.miterex.zappingradio.ui.sweetalert.SweetAlertDialog;
import it.miterex.zappingradio.utils.CheckNetwork;
import it.miterex.zappingradio.utils.ItemClickSupport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingsActivity extends AppCompatActivity {


    /**
     * Built over listSettings; the code changes that list and then notifies this adapter, the
     * whole list after loading and row 6 alone after a timer change.
     */
    private SettingsAdapter adapter;


    @BindView(R.id.settings_recycler_view)
    RecyclerView recycleView;
    @BindView(R.id.settings_progress)
    ProgressBar progressBar;

    private Unbinder unbinder;

    /**
     * Rows in display order, empty until LoadSettings finishes; an index here is the position
     * switched on in the click handler, and index 6 is the disable-timer row.
     */
    private ArrayList<SettingsItem> listSettings = new ArrayList<>();

    private SharedPreferences pref;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Set in onDestroy; LoadSettings checks it both before its background work and before
     * delivering its result, so nothing is built or shown once the activity is going away.
     */
    private boolean ActivityCanceled = false;
    /**
     * Filled by LoadSettings on a background thread and read later by the account row; while it is
     * null that row opens the sign-in screen with source "SIGNIN".
     */
    private Utente user=null;
    /**
     * Loaded from the saved timer in onCreate, then overwritten with the current clock time each
     * time the timer picker opens or a time is picked.
     */
    private int now_hour;
    private int now_minutes;

    /**
     * Text shown under the timer row: "HH:mm" when a timer is set, a single space when none is.
     */
    private String disable_time=" ";

    /**
     * Kept so onDestroy can cancel the task; set back to null once its rows have been delivered.
     */
    private LoadSettings loadSettings=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        unbinder = ButterKnife.bind(this);

        getSupportActionBar().setHomeButtonEnabled(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recycleView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        loadSettings = new LoadSettings();
        adapter = new SettingsAdapter(getApplicationContext(), listSettings);
        recycleView.setAdapter(adapter);
        recycleView.setHasFixedSize(true);

        recycleView.setDrawingCacheEnabled(true);
        recycleView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Default shared preferences hold every flag this screen reads: PREMIUM, ALARM_SET,
        // COUNTRY_CODE, and the timer keys DISABLE_TIMER_SET, ALARM_HOUR and ALARM_MINUTE.
        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The text is rebuilt only when a timer was saved; the fallbacks are the fields' current
        // values, which are 0 at this point. Each part is padded to two digits, so hour 7 and
        // minute 5 give "07:05" and hour 14 and minute 30 give "14:30".
        if(pref.getBoolean("DISABLE_TIMER_SET",false))
        {
            now_hour=pref.getInt("ALARM_HOUR",now_hour);
            now_minutes=pref.getInt("ALARM_MINUTE",now_minutes);
            disable_time=((now_hour>9)?now_hour:("0"+now_hour))+":"+((now_minutes>9)?(""+now_minutes):("0"+now_minutes));
        }

        // Must start after disable_time is set above, because the task copies that text into the
        // timer row; the pool executor lets it run alongside other AsyncTasks instead of queueing
        // behind them.
        loadSettings.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        

        // Case numbers below must match the order rows are added in LoadSettings.doInBackground;
        // inserting or moving a row there means renumbering these cases and the index 6 used by
        // the timer code.
        ItemClickSupport.addTo(recycleView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                        try{
                            // The bar is shown and hidden on the main thread within this one call,
                            // so it only covers starting the chosen action, not its outcome.
                            progressBar.setVisibility(View.VISIBLE);
                            switch(position)
                            {
                                case 0: // ACCOUNT
                                {
                                    try{
                                        // With a stored user, the profile fields go along with
                                        // source "APP"; without one only source "SIGNIN" is sent.
                                        // Request code 123 marks the result that comes back from
                                        // this screen.
                                        Intent profileIntent = new Intent(SettingsActivity.this, SignInActivity.class);
                                        if(user!=null)
                                        {
                                            profileIntent.putExtra("firstname",user.getFirstName());
                                            profileIntent.putExtra("lastname",user.getLastName());
                                            profileIntent.putExtra("mail",user.getMail());
                                            profileIntent.putExtra("picture",user.getPicture());
                                            profileIntent.putExtra("password",user.getPassword());
                                            profileIntent.putExtra("source","APP");
                                        }else
                                            profileIntent.putExtra("source","SIGNIN");

                                        startActivityForResult(profileIntent, 123);
                                    }catch (Exception e) {e.printStackTrace();}
                                    break;
                                }
                                case 1: // PREMIUM
                                {
                                    try{
                                        // A missing PREMIUM flag counts as false, so such users
                                        // get the subscription popup; premium users get a dialog
                                        // whose single OK button only dismisses it.
                                        if (pref.getBoolean("PREMIUM", false) == false) {
                                            new  SubscribePopup().show(getSupportFragmentManager(), "d");
                                        } else {
                                            new SweetAlertDialog(SettingsActivity.this, 3)
                                                    .setTitleText(getString(R.string.passa_premium))
                                                    .setContentText(getString(R.string.already_premium))
                                                    .setConfirmText(getString(android.R.string.ok))

                                                    .showCancelButton(false)
                                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {
                                                            sDialog.dismiss();
                                                        }
                                                    })
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {
                                                            try{
                                                                sDialog.dismiss();
                                                            }catch(Exception e){e.printStackTrace();}
                                                        }
                                                    })
                                                    .show();
                                        }
                                    }catch (Exception e) {e.printStackTrace();}
                                    break;
                                }
                                case 2: // SHARE APP
                                {
                                    try{
                                        String appPackageName = getPackageName();
                                        // Shares the store page link built from this app's own
                                        // package name.
                                        GlobalFunctions.shareLink("https://play.google.com/store/apps/details?id=" + appPackageName, SettingsActivity.this);
                                    }catch (Exception e) {e.printStackTrace();}
                                    break;
                                }
                                case 3: // RATE
                                {

                                    final String appPackageName = getPackageName(); // package name of the app
                                    try {
                                        // Tries the store app through its market scheme first;
                                        // when no activity handles it, ActivityNotFoundException
                                        // falls back to the web page of the same listing.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                    break;
                                }
                                case 4:  // SEND US AN EMAIL
                                {
                                    try{
                                        // Send intent with a fixed recipient and an empty subject;
                                        // the chooser lets the user pick a mail app and takes the
                                        // contact string as its title.
                                        Intent i = new Intent(android.content.Intent.ACTION_SEND);
                                        i.setType("plain/text");
                                        i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@contact.example" });
                                        i.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                                        startActivity(Intent.createChooser(i, getResources().getString(R.string.contact)));
                                    }catch (Exception e) {e.printStackTrace();}

                                    break;
                                }

                                case 5: // SETTINGS ALARM
                                {
                                    try{
                                        // The popup is told whether a wake-up alarm is already
                                        // stored under ALARM_SET.
                                        new AlarmPopup(SettingsActivity.this, pref.getBoolean("ALARM_SET", false)).show();

                                    }catch(Exception e) {e.printStackTrace();}
                                    break;
                                }

                                case 6: // SET DISABLE TIMER
                                {
                                    try{
                                        // Same intent and request code 1 give the same
                                        // PendingIntent on every open, so a new alarmManager.set
                                        // replaces any earlier timer, and the cancel listener
                                        // below removes it; FLAG_UPDATE_CURRENT reuses that
                                        // PendingIntent and updates its extras.
                                        final Intent intentAlarm = new Intent(SettingsActivity.this, AlarmReceiver.class);
                                        final PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(SettingsActivity.this, 1, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
                                        final AlarmManager alarmManager = (AlarmManager) SettingsActivity.this.getSystemService(Context.ALARM_SERVICE);

                                        TimePickerDialog.OnTimeSetListener timePickerListener =
                                                new TimePickerDialog.OnTimeSetListener() {
                                                    @Override
                                                    public void onTimeSet(TimePicker view, int hour, int minutes) {
                                                        // Taken before the fields are refreshed; its millis,
                                                        // seconds included, are the base the trigger offset
                                                        // is added to.
                                                        Calendar now = Calendar.getInstance();
                                                        now_hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                                                        now_minutes = Calendar.getInstance().get(Calendar.MINUTE);
                                                        // Picking exactly the current hour and minute does
                                                        // nothing: no text, preference or alarm is changed.
                                                        if ((hour!=now_hour)||(minutes!=now_minutes)) {


                                                            // Padded the same way as in onCreate, so 9:05 shows
                                                            // as "09:05".
                                                            disable_time=((hour>9)?(""+hour):("0"+hour))+":"+((minutes>9)?(""+minutes):("0"+minutes));
                                                            listSettings.get(6).setDescription(disable_time);
                                                            adapter.notifyItemChanged(6);

                                                            // Saved so onCreate can show the same time when the
                                                            // screen reopens; each commit writes synchronously.
                                                            pref.edit().putBoolean("DISABLE_TIMER_SET", true).commit();
                                                            pref.edit().putInt("ALARM_HOUR",hour).commit();
                                                            pref.edit().putInt("ALARM_MINUTE",minutes).commit();
                                                            // A time earlier than now is read as tomorrow, and
                                                            // adding 24 keeps the hour difference positive.
                                                            // Example: now 22:30, pick 07:15, hour becomes 31,
                                                            // so the offset is 9 hours minus 15 minutes, firing
                                                            // 8:45 from now. A later time on the same day,
                                                            // 22:50, gives 20 minutes.
                                                            if (hour < now_hour||((hour == now_hour)&&(minutes<now_minutes)) )  { // se scelgo orario precedente mi riferisco al giorno successivo
                                                                hour = hour + 24;
                                                            }

                                                            // The offset is added to the current instant, so the
                                                            // current seconds carry over into the trigger time;
                                                            // RTC_WAKEUP fires it even while the device sleeps.
                                                            Long time = now.getTimeInMillis() + TimeUnit.HOURS.toMillis(hour - now_hour) + TimeUnit.MINUTES.toMillis((minutes)-now_minutes);
                                                            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingAlarmIntent);
                                                        }
                                                    }
                                                };

                                        // Also seeds the picker with the current time plus one
                                        // minute, 17:59 giving 18:00.
                                        now_hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                                        now_minutes = Calendar.getInstance().get(Calendar.MINUTE);
                                        Calendar next = Calendar.getInstance();
                                        next.add(Calendar.MINUTE, 1);

                                        // The last argument false asks for a 12-hour picker
                                        // instead of a 24-hour one.
                                        TimePickerDialog timePickerDialog =
                                                new TimePickerDialog(SettingsActivity.this, timePickerListener,
                                                        next.get(Calendar.HOUR_OF_DAY), next.get(Calendar.MINUTE), false);

                                        // Cancelling the picker turns the timer off: it clears the
                                        // flag, cancels the pending broadcast and blanks the row.
                                        // ALARM_HOUR and ALARM_MINUTE stay stored but are ignored
                                        // while the flag is false.
                                        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            public void onCancel(DialogInterface dialog) {
                                                pref.edit().putBoolean("DISABLE_TIMER_SET", false).commit();
                                                alarmManager.cancel(pendingAlarmIntent);

                                                disable_time=" ";
                                                listSettings.get(6).setDescription(disable_time);
                                                adapter.notifyItemChanged(6);
                                            }
                                        });

                                        timePickerDialog.show();
                                    }catch(Exception e){e.printStackTrace();}
                                    break;
                                }

                                case 7: // CHOOSE COUNTRY
                                {
                                    try{
                                        // The country list opens only when online; hasCountry true
                                        // is passed along, and request code 456 marks its result.
                                        boolean isOnline = CheckNetwork.isOnline(getApplicationContext());
                                        if (!isOnline)
                                            GlobalFunctions.showAlertNoConnection(SettingsActivity.this);
                                        else {
                                            Intent intent = new Intent(SettingsActivity.this, CountryListActivity.class);
                                            intent.putExtra("hasCountry", true);
                                            startActivityForResult(intent, 456);
                                        }
                                    }catch (Exception e) {e.printStackTrace();}
                                    break;
                                }

                                case 8: // SUGGEST US A RADIO
                                {
                                    try{
                                        new SweetAlertDialog(SettingsActivity.this, 6)
                                                .setTitleText(getString(R.string.suggest_radio))
                                                .setCancelText(getString(android.R.string.cancel))
                                                .setConfirmText(getString(R.string.send))

                                                .setEditText(" ")
                                                .showCancelButton(true)
                                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismiss();
                                                    }
                                                })
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        try{
                                                            // Only text longer than two characters is logged,
                                                            // and the field starts as a single space. The event
                                                            // data is the country code, "- " and the text, e.g.
                                                            // "IT- my radio"; without a stored code it starts
                                                            // with a space. The dialog is dismissed either way.
                                                            if(sDialog.getEditText_text().length()>2) {
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("data", pref.getString("COUNTRY_CODE", " ") + "- " + sDialog.getEditText_text());
                                                                mFirebaseAnalytics.logEvent("suggest_radio", bundle);
                                                                Toast.makeText(SettingsActivity.this, getString(R.string.thanks_suggest), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }catch(Exception e){e.printStackTrace();}

                                                        try{
                                                            sDialog.dismiss();
                                                        }catch(Exception e){e.printStackTrace();}
                                                    }
                                                })
                                                .show();
                                    }catch(Exception e){e.printStackTrace();}
                                    break;
                                }

                                case 9: // PRIVACY POLICY
                                {
                                    try{
                                        // The privacy and terms rows open their documents in
                                        // whatever app handles viewing that link.
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://legal.example/privacy.pdf"));
                                        startActivity(browserIntent);
                                    }catch(Exception e){e.printStackTrace();}
                                    break;
                                }
                                case 10: // TERMS
                                {
                                    try{
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://legal.example/terms.pdf"));
                                        startActivity(browserIntent);
                                    }catch(Exception e){e.printStackTrace();}
                                    break;
                                }




                            }
                        }catch(Exception e){e.printStackTrace();}

                        // Runs even when a case fails, because each case catches its own
                        // exceptions and the outer catch covers the rest.
                        progressBar.setVisibility(View.GONE);
                    }
                });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_void so the bar has a menu; the home arrow is handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_void, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow enabled in onCreate just finishes this screen, returning to whatever was
        // below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // The flag is set first so a background step already past its isCancelled check still sees
        // it; cancel(false) does not interrupt a running doInBackground, and a cancelled task gets
        // onCancelled instead of onPostExecute. After that, unbind releases the bound views.
        ActivityCanceled = true;
        if(loadSettings!=null) loadSettings.cancel(false);
        unbinder.unbind();
        super.onDestroy();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its custom fonts apply to views inflated by
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));

    }

    /**
     * Builds the rows and reads the stored user off the main thread; onPreExecute and
     * onPostExecute run on the main thread and are the only steps here that touch views.
     */
    private class LoadSettings extends AsyncTask<Void,Void,Void> {

        // Filled off the main thread and handed to the adapter's list in onPostExecute.
        private final ArrayList<SettingsItem> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... param) {
            try{
                // Skips all work when the activity is already gone or the task was cancelled,
                // leaving rows empty and user unchanged.
                if(!ActivityCanceled && !isCancelled()) {

                    rows.add(new SettingsItem(getResources().getString(R.string.account), R.drawable.ic_user));
                    rows.add(new SettingsItem(getResources().getString(R.string.passa_premium), R.drawable.ic_premium));
                    rows.add(new SettingsItem(getResources().getString(R.string.share_app), R.drawable.share));
                    rows.add(new SettingsItem(getResources().getString(R.string.rate), R.drawable.like));
                    rows.add(new SettingsItem(getResources().getString(R.string.contact), R.drawable.contact));
                    rows.add(new SettingsItem(getResources().getString(R.string.alarm), R.drawable.ic_alarm_white));
                    // The timer row is the only one built with a description, using disable_time
                    // as it stands when this line runs.
                    rows.add(new SettingsItem(getResources().getString(R.string.disable_timer), R.drawable.ic_timer_white,disable_time));



                    rows.add(new SettingsItem(getResources().getString(R.string.choose_your_country), R.drawable.ic_flag));
                    rows.add(new SettingsItem(getResources().getString(R.string.suggest_radio), R.drawable.ic_menu_radio));
                    rows.add(new SettingsItem(getResources().getString(R.string.privacy_policy),R.drawable.ic_info));
                    rows.add(new SettingsItem(getResources().getString(R.string.terms),R.drawable.ic_info));

                    // The database is opened and closed within this call. The user it returns is
                    // assigned here on the background thread and read later by the click handler
                    // on the main thread.
                    UtenteDataSource utenteDataSource = new UtenteDataSource(getApplicationContext());
                    utenteDataSource.open();

                    user = utenteDataSource.getUser();

                    utenteDataSource.close();
                }
            }catch(Exception e){
                // Any failure, such as a resource or database error, is only printed; the task
                // still completes and may deliver a partial list.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onCancelled() {

            super.onCancelled();

        }

        @Override
        protected void onPostExecute(Void result) {
            try{

                // Rows are added to listSettings only here, on the main thread. If the activity
                // was destroyed in the meantime, nothing is added and the progress bar is left as
                // it is.
                if(!ActivityCanceled && !isCancelled()) {

                    listSettings.addAll(rows);
                    adapter.notifyDataSetChanged();

                    progressBar.setVisibility(View.GONE);
                    // Clearing the reference means onDestroy no longer cancels a task that has
                    // already finished.
                    loadSettings=null;

                }

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }



}
