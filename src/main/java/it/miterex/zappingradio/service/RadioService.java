package it.miterex.zappingradio.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.preference.PreferenceManager;

import org.greenrobot.eventbus.EventBus;

import it.miterex.zappingradio.model.RadioEvent;
import it.miterex.zappingradio.model.Station;

/**
 * Plays one stream at a time with MediaPlayer. Each action comes as a started intent, and each
 * change of state is posted as a RadioEvent carrying the station: "buffering", "playing",
 * "paused" or "error".
 */
public class RadioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    public static final String ACTION_PLAY = "it.miterex.zappingradio.ACTION_PLAY";
    public static final String ACTION_PAUSE = "it.miterex.zappingradio.ACTION_PAUSE";
    public static final String ACTION_PLAY_ALARM = "it.miterex.zappingradio.ACTION_PLAY_ALARM";
    public static final String ACTION_PAUSE_BY_PHONE = "it.miterex.zappingradio.ACTION_PAUSE_BY_PHONE";
    public static final String ACTION_PAUSE_BY_CONNECTION = "it.miterex.zappingradio.ACTION_PAUSE_BY_CONNECTION";
    public static final String ACTION_RESUME_BY_CONNECTION = "it.miterex.zappingradio.ACTION_RESUME_BY_CONNECTION";

    private MediaPlayer mediaPlayer;
    private Station station;
    private boolean prepared = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            String action = intent != null && intent.getAction() != null ? intent.getAction() : "";
            switch (action) {
                case ACTION_PLAY:
                case ACTION_PLAY_ALARM:
                    // The station comes in the extras that AlarmReceiver writes.
                    Station next = new Station(intent.getStringExtra("radio_id"), intent.getStringExtra("stream"),
                            intent.getStringExtra("radio_name"), intent.getStringExtra("radio_image"));
                    next.setType(intent.getIntExtra("STREAM_TYPE", 0));
                    play(next);
                    break;
                case ACTION_PAUSE:
                    // A toggle: the sleep timer pauses with it, CallReceiver resumes after a call.
                    if (isPlaying()) {
                        pause();
                    } else {
                        resume();
                    }
                    break;
                case ACTION_PAUSE_BY_PHONE:
                    if (isPlaying()) {
                        pause();
                        pref.edit().putBoolean("PAUSED_RADIO_BY_PHONE", true).commit();
                    }
                    break;
                case ACTION_PAUSE_BY_CONNECTION:
                    if (isPlaying()) {
                        pause();
                        pref.edit().putBoolean("NETWORK_STAT_CHANGED", true).commit();
                    }
                    break;
                case ACTION_RESUME_BY_CONNECTION:
                    pref.edit().putBoolean("NETWORK_STAT_CHANGED", false).commit();
                    // The old connection is gone, so the stream is opened again.
                    if (station != null) {
                        play(station);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_NOT_STICKY;
    }

    private boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    private void play(Station next) throws Exception {
        release();
        station = next;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setDataSource(station.stream);
        mediaPlayer.prepareAsync();
        post("buffering");
    }

    private void pause() {
        mediaPlayer.pause();
        post("paused");
    }

    /** Starts the prepared stream again, or opens it when it never got ready. */
    private void resume() throws Exception {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            post("playing");
        } else if (station != null) {
            play(station);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        post("playing");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        post("error");
        return true;
    }

    private void post(String state) {
        EventBus.getDefault().post(new RadioEvent(station, state, -1));
    }

    private void release() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
