/*
 * Covers the screens reached from the player and from SettingsActivity: the eleven settings rows,
 * sign-up, sign-in and log-out, the premium offer, the outside intents, the wake-up alarm, the
 * sleep timer, and the country and suggestion rows. openSettings launches MainActivity, plays a
 * station and builds SettingsActivity from the intent the player's menu button starts. Later
 * screens such as SignInActivity and AlarmActivity are built the same way, from the next started
 * intent. Alarm tests read the scheduled time from AlarmManager's shadow and fire its saved intent
 * as a broadcast, then check playback through the play/stop label. State is checked in the default
 * SharedPreferences and in UtenteDataSource.
 */
package it.miterex.zappingradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import it.miterex.zappingradio.activity.AlarmActivity;
import it.miterex.zappingradio.activity.CountryListActivity;
import it.miterex.zappingradio.activity.SettingsActivity;
import it.miterex.zappingradio.activity.SignInActivity;
import it.miterex.zappingradio.database.UtenteDataSource;
import it.miterex.zappingradio.fragment.StationFragment;
import it.miterex.zappingradio.model.Utente;
import it.miterex.zappingradio.ui.AlarmPopup;

/** Jobs E1 to E8: settings, account, alarms and the sleep timer, from MainActivity. */
public class SettingsTest extends AppTest {

    private MainActivity activity;
    /**
     * Built by openSettings from the intent the player starts; every row helper reads it, so
     * openSettings must run first.
     */
    private SettingsActivity settings;

    private static SharedPreferences pref() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    private static ShadowAlarmManager alarms() {
        // The shadow keeps the alarms set on the system AlarmManager, so tests can read their
        // trigger times and clear them.
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    /** Starts the app in Italy, plays Roma Rock FM and opens the settings from the player. */
    private void openSettings() {
        activity = launch();
        RecyclerView grid = listOf(StationFragment._StationFragment, R.id.my_recycler_view);
        idleUntil("stations", () -> grid.getAdapter().getItemCount() == 5);
        // Row 1 is Roma Rock FM, the station that the alarm intent and the rung alarm are later
        // checked against.
        tapRow(grid, 1);
        deliverServices();
        activity.btn_settings_3dots.performClick();
        // Robolectric records started activities without launching them, so SettingsActivity is
        // built and set up from this intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Waits until all eleven rows are loaded.
        idleUntil("rows", () -> rows().getAdapter().getItemCount() == 11);
    }

    private RecyclerView rows() {
        return settings.findViewById(R.id.settings_recycler_view);
    }

    private void tapSetting(int row) {
        tapRow(rows(), row);
    }

    private boolean isPlaying() {
        // The play/stop control shows the pause label while audio plays, so its text gives the
        // playback state.
        return activity.ic_play_stop.getText().toString().equals(activity.getString(R.string.label_pause));
    }

    @Test
    public void theElevenRowsLoad() {
        openSettings();
        // Resource names of the row titles in display order; index i must match adapter position
        // i.
        String[] titles = {"account", "passa_premium", "share_app", "rate", "contact", "alarm", "disable_timer",
                "choose_your_country", "suggest_radio", "privacy_policy", "terms"};
        // A tall layout binds view holders for all eleven rows at once.
        rows().layout(0, 0, 1080, 6000);
        for (int i = 0; i < titles.length; i++) {
            // getIdentifier resolves each name to its string id at run time; for an unknown name
            // it returns 0 and getString then throws.
            int id = settings.getResources().getIdentifier(titles[i], "string", settings.getPackageName());
            assertEquals(settings.getString(id), ((TextView) rows().findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.title_settings)).getText().toString());
        }
    }

    private SignInActivity signIn() {
        tapSetting(0);
        // The account row starts SignInActivity, which is built from that started intent.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    @Test
    public void signUpSignInProfileAndLogOut() {
        openSettings();
        SignInActivity signIn = signIn();
        signIn.findViewById(R.id.tvSignupInvoker).performClick();
        type(signIn, R.id.edt_firstname, "Ada");
        type(signIn, R.id.edt_lastname, "Rossi");
        type(signIn, R.id.edt_mail_signup, "ada@example.org");
        // Without a password the form is refused, so nothing is sent to registerUser.
        signIn.findViewById(R.id.btnSignup).performClick();
        assertTrue(server.received("api/v1/registerUser").isEmpty());
        type(signIn, R.id.edt_password_signup, "secret");
        signIn.findViewById(R.id.btnSignup).performClick();
        // The sign-in screen finishes with RESULT_OK once sign-up succeeds, and the user is then
        // stored.
        idleUntil("sign-up", signIn::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals("Ada", storedUser().getFirstName());
        // The stored password must not contain the typed text in clear.
        assertFalse("no clear password is stored", storedUser().getPassword().contains("secret"));

        // Settings are opened again with a fresh MainActivity; with a user stored, the account row
        // opens the profile, which carries the source APP and shows Log out.
        openSettings();
        SignInActivity profile = signIn();
        assertEquals("APP", profile.getIntent().getStringExtra("source"));
        assertEquals(android.view.View.VISIBLE, profile.findViewById(R.id.btnLogOut).getVisibility());
        profile.findViewById(R.id.btnLogOut).performClick();
        // Logging out removes the stored user, so the next tap on the account row shows the
        // sign-in form again.
        assertNull(storedUser());

        SignInActivity again = signIn();
        type(again, R.id.edt_mail_signin, "ada@example.org");
        type(again, R.id.edt_password_signin, "secret");
        again.findViewById(R.id.btnSignin).performClick();
        idleUntil("sign-in", again::isFinishing);
        assertEquals("ada@example.org", storedUser().getMail());
        // Sign-up and sign-in both call registerUser, so two requests are expected.
        assertEquals(2, server.received("api/v1/registerUser").size());
    }

    private static Utente storedUser() {
        UtenteDataSource dataSource = new UtenteDataSource(context());
        dataSource.open();
        Utente user = dataSource.getUser();
        dataSource.close();
        return user;
    }

    @Test
    public void twitterAndGoogleReportTheirOutcome() {
        openSettings();
        SignInActivity signIn = signIn();
        signIn.findViewById(R.id.twitter_login_button).performClick();
        // The Twitter button only shows a toast saying that sign-in is not available.
        assertEquals("Twitter sign-in is not available", ShadowToast.getTextOfLatestToast());
        signIn.findViewById(R.id.btn_login_google).performClick();
        Intent google = shadowOf(signIn).getNextStartedActivityForResult().intent;
        assertNotNull(google);
        // A cancelled Google result shows the failure toast and keeps the sign-in screen open.
        shadowOf(signIn).receiveResult(google, Activity.RESULT_CANCELED, new Intent());
        assertEquals(signIn.getString(R.string.sign_in_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void thePremiumRowOffersTheUnpaidSubscriptionOrSaysAlreadyPremium() {
        openSettings();
        tapSetting(1);
        // Tag d holds the premium offer's DialogFragment; the weekly button's purchase is not
        // completed in this test.
        DialogFragment popup = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("d");
        popup.getDialog().findViewById(R.id.btn_subscribe_weekly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default is true, so the assert passes only if PREMIUM was written as false.
        assertFalse(pref().getBoolean("PREMIUM", true));
        assertEquals(activity.getString(R.string.purchase_not_done), ShadowToast.getTextOfLatestToast());

        // With PREMIUM stored, the same row opens a plain dialog saying the user is already
        // premium.
        pref().edit().putBoolean("PREMIUM", true).commit();
        tapSetting(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), TextView.class, settings.getString(R.string.already_premium)));
    }

    @Test
    public void shareRateContactPrivacyAndTermsStartTheirIntents() {
        openSettings();
        tapSetting(2);
        // Share is wrapped in a chooser, so the real intent is read from EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        tapSetting(3);
        // Rate opens the store page of the app's own package.
        assertEquals("market://details?id=it.miterex.zappingradio", shadowOf(settings).getNextStartedActivity().getDataString());
        tapSetting(4);
        // Contact is also a chooser; its mail intent carries the support address as the first
        // recipient.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@contact.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Rows 9 and 10 open the privacy policy and terms documents as views of their addresses.
        tapSetting(9);
        assertEquals("http://legal.example/privacy.pdf", shadowOf(settings).getNextStartedActivity().getDataString());
        tapSetting(10);
        assertEquals("http://legal.example/terms.pdf", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    /** Opens AlarmActivity from the player's alarm button. */
    private AlarmActivity alarmFromPlayer() {
        activity.btn_alarm.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The alarm intent carries the playing station's name, which the alarm plays when it
        // rings.
        assertEquals("Roma Rock FM", intent.getStringExtra("station_name"));
        return Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
    }

    private static void setTime(Activity screen, int hour, int minute) {
        TimePicker picker = screen.findViewById(R.id.timePickerAlarm);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    /** Fires the scheduled alarm as AlarmManager would, and lets the service act on it. */
    private void ring(ShadowAlarmManager.ScheduledAlarm alarm) {
        // getSavedIntent is the intent wrapped in the alarm's PendingIntent; broadcasting it
        // reaches the same receiver the alarm would, and deliverServices runs the service it
        // starts.
        context().sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        deliverServices();
    }

    @Test
    public void aWakeUpAlarmFromThePlayerRingsTheStationAndSurvivesAReboot() {
        openSettings();
        AlarmActivity alarm = alarmFromPlayer();
        // At least one weekday must be chosen, or Set arms nothing.
        alarm.findViewById(R.id.btn_monday).performClick();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        setTime(alarm, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        alarm.findViewById(R.id.btnSet).performClick();
        assertTrue(alarm.isFinishing());
        assertTrue(pref().getBoolean("ALARM_SET", false));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms().getNextScheduledAlarm();
        // Two hours is 7,200,000 ms; picking only hour and minute drops the current seconds, so
        // the time lands up to a minute early, inside the 7,000,000 to 7,300,000 window.
        long inTwoHours = scheduled.triggerAtTime - System.currentTimeMillis();
        assertTrue(inTwoHours > 7_000_000 && inTwoHours < 7_300_000);

        // Playback is stopped first, so ringing is seen to start it.
        click(activity.ic_play_stop);
        assertFalse(isPlaying());
        ring(scheduled);
        assertTrue(isPlaying());

        // With the scheduled alarms cleared, BOOT_COMPLETED must re-arm from the saved hour_alarm
        // and min_alarm.
        alarms().getScheduledAlarms().clear();
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        long afterBoot = alarms().getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue("re-armed at the same time of day", afterBoot > 7_000_000 && afterBoot < 7_300_000);

        // Booting after the saved time of day arms it for tomorrow, not at once.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -2);
        pref().edit().putInt("hour_alarm", past.get(Calendar.HOUR_OF_DAY)).putInt("min_alarm", past.get(Calendar.MINUTE)).commit();
        alarms().getScheduledAlarms().clear();
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertArmedForTomorrow();
    }

    private void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        deliverServices();
    }

    @Test
    public void withoutAWeekdayNothingIsArmed() {
        openSettings();
        AlarmActivity alarm = alarmFromPlayer();
        // With no weekday chosen, Set leaves the activity open, writes no ALARM_SET and schedules
        // nothing.
        alarm.findViewById(R.id.btnSet).performClick();
        assertFalse(alarm.isFinishing());
        assertFalse(pref().getBoolean("ALARM_SET", false));
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void aTimeAlreadyPastRingsTomorrow() {
        openSettings();
        AlarmActivity alarm = alarmFromPlayer();
        alarm.findViewById(R.id.btn_friday).performClick();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, -2);
        // A time two minutes ago has already passed today.
        setTime(alarm, at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        alarm.findViewById(R.id.btnSet).performClick();
        assertArmedForTomorrow();
    }

    /** The next alarm is armed between 23 and 24 hours from now. */
    private void assertArmedForTomorrow() {
        long ahead = alarms().getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        // A time two minutes gone, less the dropped seconds, lands just under 24 hours ahead, for
        // example about 23 h 58 min, which is inside this range.
        assertTrue(ahead > 23 * 3_600_000L && ahead <= 24 * 3_600_000L);
    }

    /** Opens the alarm popup from settings row 5, picks the time of at and presses Set. */
    private void setAlarmInSettings(Calendar at) {
        tapSetting(5);
        AlarmPopup popup = (AlarmPopup) ShadowDialog.getLatestDialog();
        // The time label opens a TimePickerDialog; its positive button hands the hour and minute
        // back to the popup before txtSet arms the alarm.
        popup.findViewById(R.id.txtTimeAlarm).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        popup.findViewById(R.id.txtSet).performClick();
    }

    @Test
    public void theAlarmPopupOfTheSettingsArmsTheAlarm() {
        openSettings();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 1);
        setAlarmInSettings(at);
        assertTrue(pref().getBoolean("ALARM_SET", false));
        // hour_alarm holds the picked hour; the boot test shows this value is what re-arms the
        // alarm after a restart.
        assertEquals(at.get(Calendar.HOUR_OF_DAY), pref().getInt("hour_alarm", -1));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms().getNextScheduledAlarm();
        click(activity.ic_play_stop);
        // Playback is stopped first, so ringing must start it again on the saved station.
        ring(scheduled);
        assertTrue(isPlaying());
        assertEquals("Roma Rock FM", activity.txt_playing_station.getText().toString());

        // With the alarm set, a new time is armed at that time, not offset from the saved one.
        at.add(Calendar.HOUR_OF_DAY, 2);
        setAlarmInSettings(at);
        // Seconds and milliseconds are zeroed so at is the start of the picked minute, and the
        // scheduled time must fall within that minute.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        long late = alarms().getNextScheduledAlarm().triggerAtTime - at.getTimeInMillis();
        assertTrue("armed at " + late + " ms after the picked time", late >= 0 && late < 60_000);

        // A time already past today rings tomorrow.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -2);
        setAlarmInSettings(past);
        assertArmedForTomorrow();
    }

    private TimePickerDialog sleepTimer() {
        // Row 6 shows a TimePickerDialog for the time of day at which playback stops.
        tapSetting(6);
        return (TimePickerDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theSleepTimerPausesPlaybackAndCancelClearsIt() {
        openSettings();
        TimePickerDialog picker = sleepTimer();
        Calendar at = Calendar.getInstance();
        // Thirty minutes ahead, so the timer is armed and its alarm is pending.
        at.add(Calendar.MINUTE, 30);
        picker.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(pref().getBoolean("DISABLE_TIMER_SET", false));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms().getNextScheduledAlarm();
        assertTrue(isPlaying());
        // Firing the timer pauses playback and clears DISABLE_TIMER_SET.
        ring(scheduled);
        assertFalse(isPlaying());
        assertFalse(pref().getBoolean("DISABLE_TIMER_SET", true));

        // Pressing OK again re-arms the timer; cancelling the next picker then clears the flag and
        // the scheduled alarm.
        sleepTimer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(pref().getBoolean("DISABLE_TIMER_SET", false));
        sleepTimer().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pref().getBoolean("DISABLE_TIMER_SET", true));
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void chooseCountryOpensTheListOnlineAndWarnsOffline() {
        openSettings();
        tapSetting(7);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(CountryListActivity.class.getName(), intent.getComponent().getClassName());
        // hasCountry is true because the test launch stores Italy as the country.
        assertTrue(intent.getBooleanExtra("hasCountry", false));
        // Offline, the row starts nothing and shows the connection error toast instead.
        online(false);
        tapSetting(7);
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(settings.getString(R.string.error_connection_title), ShadowToast.getTextOfLatestToast());
    }

    private void suggest(String text) {
        tapSetting(8);
        android.view.View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(root, EditText.class, null).setText(text);
        // Sends the typed text with the dialog's send button, found by its label.
        find(root, Button.class, settings.getString(R.string.send)).performClick();
    }

    @Test
    public void aSuggestionOfThreeCharactersOrMoreIsLogged() {
        openSettings();
        suggest("ab");
        // Two characters are below the minimum, so no thanks toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        suggest("Radio Bari");
        assertEquals(settings.getString(R.string.thanks_suggest), ShadowToast.getTextOfLatestToast());
    }
}
