/*
 * Plays stations through the whole app: a row tap or a bus post starts RadioService,
 * deliverServices hands over its start intents, and the views MainActivity updates show what
 * plays. Each helper that changes player state idles the main looper and then delivers new service
 * intents, since one step can both post UI work and start the service again. Phone calls and
 * connectivity are faked through the telephony and connectivity shadows plus the matching
 * broadcasts, with the looper advanced past the app's waits. View counts and favourites are read
 * from the same StationDataSource that the app writes.
 */
package it.miterex.zappingradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.PopupMenu;

import com.google.firebase.messaging.RemoteMessage;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;

import it.miterex.zappingradio.database.StationDataSource;
import it.miterex.zappingradio.fragment.FavorisFragment;
import it.miterex.zappingradio.fragment.StationFragment;
import it.miterex.zappingradio.model.RadioEvent;
import it.miterex.zappingradio.model.Station;
import it.miterex.zappingradio.service.MyFirebaseMessagingService;

/** Jobs B1 to B12: the player, from MainActivity and the receivers, with the stub server's streams. */
public class PlaybackTest extends AppTest {

    /**
     * Set by playFromGrid or launch; the helpers below read its views.
     */
    private MainActivity activity;

    private static SharedPreferences pref() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /** Launches the app, taps the station at position in the stations grid and lets it play. */
    private void playFromGrid(int position) {
        activity = launch();
        RecyclerView grid = listOf(StationFragment._StationFragment, R.id.my_recycler_view);
        // Waits for all five rows of the Italian list, the sponsored one included, before tapping.
        idleUntil("stations", () -> grid.getAdapter().getItemCount() == 5);
        tapRow(grid, position);
        // The tap only starts the service; delivering its intents makes it play.
        deliverServices();
    }

    private String playing() {
        return activity.txt_playing_station.getText().toString();
    }

    private boolean isPlaying() {
        // The station is playing when the play-stop control offers pause.
        return activity.ic_play_stop.getText().toString().equals(activity.getString(R.string.label_pause));
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Button presses reach RadioService as start intents, so these are delivered after the
        // looper has run.
        deliverServices();
    }

    /** Taps the view, if any, and lets the panel slide to its new state. */
    private SlidingUpPanelLayout.PanelState slide(View tapped) {
        // A null view only advances the panel, without a tap.
        if (tapped != null) {
            tapped.performClick();
        }
        // The panel slides as the window is drawn, frame by frame.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        // Thirty frames of 50 ms each advance 1.5 seconds, and the window is drawn after each one
        // so that the panel moves.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
        return activity.slidingLayout.getPanelState();
    }

    /**
     * Looks the station up among the recommended ones; a station not listed there counts as 0
     * views.
     */
    private static int views(String stationId) {
        StationDataSource dataSource = new StationDataSource(context());
        dataSource.open();
        for (Station station : dataSource.getRecommandedStations()) {
            if (station.station_id.equals(stationId)) {
                // The source is closed on both return paths.
                dataSource.close();
                return station.getNbrViewed();
            }
        }
        dataSource.close();
        return 0;
    }

    @Test
    public void aTappedStationPlaysAndIsShownAndCounted() {
        // Position 1 is Roma Rock FM, after the sponsored first row.
        playFromGrid(1);
        assertEquals("Roma Rock FM", playing());
        assertEquals("Roma Rock FM", activity.txt_radio_name.getText().toString());
        assertEquals(View.VISIBLE, activity.layout_playing_station.getVisibility());
        assertTrue(isPlaying());
        // One tap recorded one view of it-rock.
        assertEquals(1, views("it-rock"));
        assertFalse(activity.ic_favorite.isChecked());

        // The detail panel opens from the mini player; back, then img_slide_down, close it.
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, slide(null));
        // Tapping the mini player expands the detail panel.
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, slide(activity.layout_playing_station));
        activity.onBackPressed();
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, slide(null));
        // Reopened before img_slide_down is tried, so the close comes from that button.
        slide(activity.layout_playing_station);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, slide(activity.imgSlideDown));
    }

    @Test
    public void playPauseFromMiniPlayerAndDetailPanel() {
        playFromGrid(1);
        // ic_play_stop in the mini player pauses and ic_play_pause in the detail panel resumes.
        click(activity.ic_play_stop);
        assertFalse(isPlaying());
        click(activity.ic_play_pause);
        assertTrue(isPlaying());
    }

    @Test
    public void nextAndPreviousFollowTheGridWithSponsoredFirstAndStopAtTheEnds() {
        playFromGrid(1);
        // From Roma Rock FM (1), next gives Milano Jazz (2); two backs reach Zapping Hits (0), and
        // a third back stays there.
        click(activity.btn_next);
        assertEquals("Milano Jazz", playing());
        click(activity.btn_back);
        click(activity.btn_back);
        assertEquals("Zapping Hits", playing());
        click(activity.btn_back);
        assertEquals("Zapping Hits", playing());
        // Five nexts from position 0 would reach 5, but the last of the five rows is 4, Torino
        // Pop, where playback stops moving and keeps playing.
        for (int i = 0; i < 5; i++) {
            click(activity.btn_next);
        }
        assertEquals("Torino Pop", playing());
        assertTrue(isPlaying());
    }

    @Test
    public void aStationWithoutPositionDoesNotZap() {
        playFromGrid(1);
        // A station posted with position -1 plays but is outside the grid, so next leaves it
        // playing.
        EventBus.getDefault().post(new RadioEvent(new Station("x", "http://127.0.0.1:1/stream/x", "Elsewhere", "/x.png"), "play_radio", -1));
        deliverServices();
        click(activity.btn_next);
        assertEquals("Elsewhere", playing());
    }

    @Test
    public void favouriteIsStoredShownInFavouritesAndKeptOnANewLaunch() {
        // Position 2 is Milano Jazz.
        playFromGrid(2);
        click(activity.ic_favorite);
        assertTrue(activity.ic_favorite.isChecked());
        // Both favourite toggles, in the panel and in the mini player, follow the one press.
        assertTrue(activity.ic_favorite_playing.isChecked());
        RecyclerView favourites = listOf(FavorisFragment._FavorisFragment, R.id.my_recycler_view);
        assertEquals(1, favourites.getAdapter().getItemCount());

        // Resets the singletons and bus as a new process would, while the stored favourite stays
        // in the database.
        freshProcessAgain();
        playFromGrid(2);
        assertTrue(activity.ic_favorite.isChecked());
        // Unticking from the mini player also clears the panel toggle and empties the favourites
        // list.
        click(activity.ic_favorite_playing);
        assertFalse(activity.ic_favorite.isChecked());
        assertEquals(0, listOf(FavorisFragment._FavorisFragment, R.id.my_recycler_view).getAdapter().getItemCount());
    }

    private void freshProcessAgain() {
        // Wraps the checked Exception from freshProcess so that test methods need no throws
        // clause.
        try {
            freshProcess();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void volumeBarSetsTheMusicVolume() {
        activity = launch();
        // Progress 4 becomes music stream volume 4.
        activity.volumeSeekbar.setProgress(4);
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void nowPlayingTitleComesFromTheStreamMetadata() {
        playFromGrid(1);
        // The title comes from the stub stream's metadata on another thread, so it is awaited.
        idleUntil("title", () -> activity.txt_record_date.getText().length() > 0);
        assertEquals("I Vulcani - Fuoco Lento", activity.txt_record_date.getText().toString());
    }

    private void callState(int state) {
        // Changes the faked call state, runs the looper, then delivers any service intent the app
        // started in response.
        shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        shadowOf(Looper.getMainLooper()).idle();
        deliverServices();
    }

    @Test
    public void aCallPausesAndTheEndOfTheCallResumes() {
        playFromGrid(1);
        // Sends PHONE_STATE once before the call states change, so the app's receiver runs first.
        context().sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        shadowOf(Looper.getMainLooper()).idle();
        callState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(isPlaying());
        // The flag records that the pause came from the phone; it is cleared again when playback
        // resumes at the end.
        assertTrue(pref().getBoolean("PAUSED_RADIO_BY_PHONE", false));
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertFalse(isPlaying());

        // Still in a call: the idle report resumes nothing.
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // While the audio mode is still in a call, the idle report leaves the player paused even
        // after three seconds.
        audio.setMode(AudioManager.MODE_IN_CALL);
        callState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        deliverServices();
        assertFalse(isPlaying());

        audio.setMode(AudioManager.MODE_NORMAL);
        // With the mode back to normal, a new ring and then idle resume playback within three
        // seconds and clear the flag.
        callState(TelephonyManager.CALL_STATE_RINGING);
        callState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        deliverServices();
        assertTrue(isPlaying());
        assertFalse(pref().getBoolean("PAUSED_RADIO_BY_PHONE", true));
    }

    private void connectivityChanged(boolean online) {
        // Sets the network, announces the change by broadcast, advances the looper two seconds,
        // then delivers service intents.
        online(online);
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        deliverServices();
    }

    @Test
    public void aLostNetworkPausesAndItsReturnResumes() {
        playFromGrid(1);
        connectivityChanged(false);
        assertFalse(isPlaying());
        // NETWORK_STAT_CHANGED marks that the loss paused playback; with a default of false, a
        // missing key fails the check.
        assertTrue(pref().getBoolean("NETWORK_STAT_CHANGED", false));
        // A second loss report changes nothing.
        connectivityChanged(false);
        assertFalse(isPlaying());
        connectivityChanged(true);
        assertTrue(isPlaying());
        // The default is true here, so only a stored false passes.
        assertFalse(pref().getBoolean("NETWORK_STAT_CHANGED", true));
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensTheApp() {
        Bundle data = new Bundle();
        data.putString("title", "New stations");
        data.putString("body", "Five new stations in Italy");
        // The message carries title and body as data, and onMessageReceived is called directly on
        // a created service.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New stations", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The tap opens MainActivity with the notification extra set to true.
        assertTrue(opened.getBooleanExtra("notification", false));
    }

    @Test
    public void aBannerShowsOnlyWithoutPremium() {
        assertEquals(View.VISIBLE, launch().adViewHome.getVisibility());
        pref().edit().putBoolean("PREMIUM", true).commit();
        // A fresh launch after PREMIUM is stored hides the banner.
        assertEquals(View.GONE, launch().adViewHome.getVisibility());
    }

    @Test
    public void theContextMenuSharesAndOpensThePreviewLinks() {
        activity = launch();
        Station preview = new Station("pv", server.url() + "stream/pv-201", "Pride and Prejudice", "http://images.example/a.png");
        // A type 2 station with setiTunes_url and setGoogle_url links; for it the favourite toggle
        // is hidden.
        preview.setType(2);
        preview.setiTunes_url("https://books.apple.com/book/201");
        preview.setGoogle_url("https://play.google.com/store/search?c=audiobooks&q=Austen");
        EventBus.getDefault().post(new RadioEvent(preview, "play_radio", -1));
        deliverServices();
        assertEquals(View.GONE, activity.ic_favorite.getVisibility());

        activity.btn_ctx_menu.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Three items: 0 shares, 1 opens the setiTunes_url link and 2 opens the setGoogle_url
        // link, each read back from the next started activity's data.
        assertEquals(3, popup.getMenu().size());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        assertEquals("https://books.apple.com/book/201", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(2));
        assertEquals("https://play.google.com/store/search?c=audiobooks&q=Austen", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        // Sharing starts an intent whose EXTRA_INTENT carries the name, a space and the
        // setiTunes_url link.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Pride and Prejudice https://books.apple.com/book/201", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void oldListensAreCleanedAtStart() {
        StationDataSource dataSource = new StationDataSource(context());
        dataSource.open();
        // Station si is fetched i + 1 times, so s0 has one view and s19 has twenty; s0 is then
        // made a favourite.
        for (int i = 0; i < 20; i++) {
            for (int view = 0; view <= i; view++) {
                dataSource.getStation("s" + i, "S" + i, "/s.png", "http://127.0.0.1/s" + i);
            }
        }
        dataSource.updateFavoriteStation("s0", 1);
        dataSource.close();
        launch();
        // s4 has five views; once it reads 0 it has left the recommended list, which shows that
        // the start-up clean has run.
        idleUntil("clean", () -> views("s4") == 0);
        dataSource.open();
        ArrayList<Station> kept = dataSource.getRecommandedStations();
        // Fifteen of the twenty remain, with s19 and its twenty views first, and the favourite s0
        // is still listed among the favourites.
        assertEquals(15, kept.size());
        assertEquals("s19", kept.get(0).station_id);
        assertEquals("s0", dataSource.getFavorisesStation().get(0).station_id);
        dataSource.close();
    }
}
