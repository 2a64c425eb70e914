/*
 * Keeps one MediaPlayer, the current station and two flags as shared state. play always releases
 * the old player first, and prepareAsync hands control on to onPrepared. onError and ACTION_STOP
 * drop the player but keep the station, so a later play or resume can reopen it. The recorder
 * thread reads the same stream over its own connection and is stopped through the volatile
 * recording flag, which pause and release clear before the player changes.
 */
package it.miterex.zappingradio.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.preference.PreferenceManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import it.miterex.zappingradio.model.RadioEvent;
import it.miterex.zappingradio.model.RecordStream;
import it.miterex.zappingradio.model.Station;

/**
 * Plays one stream at a time with MediaPlayer. Each action comes as a started intent, and each
 * change of state is posted as a RadioEvent carrying the station: "buffering", "playing",
 * "paused", "stopped", "error" or "recording". A recording saves the stream's bytes to a file until
 * ACTION_RECORD comes again or playback stops, then posts the RecordStream "record_saved".
 */
public class RadioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    public static final String ACTION_PLAY = "it.miterex.zappingradio.ACTION_PLAY";
    public static final String ACTION_PAUSE = "it.miterex.zappingradio.ACTION_PAUSE";
    public static final String ACTION_PLAY_ALARM = "it.miterex.zappingradio.ACTION_PLAY_ALARM";
    public static final String ACTION_PAUSE_BY_PHONE = "it.miterex.zappingradio.ACTION_PAUSE_BY_PHONE";
    public static final String ACTION_PAUSE_BY_CONNECTION = "it.miterex.zappingradio.ACTION_PAUSE_BY_CONNECTION";
    public static final String ACTION_RESUME_BY_CONNECTION = "it.miterex.zappingradio.ACTION_RESUME_BY_CONNECTION";
    public static final String ACTION_STOP = "it.miterex.zappingradio.ACTION_STOP";
    public static final String ACTION_RECORD = "it.miterex.zappingradio.ACTION_RECORD";

    private MediaPlayer mediaPlayer;
    private Station station;
    /**
     * Set only by onPrepared and cleared by release. resume uses it to choose between start() on
     * the existing player and a fresh play.
     */
    private boolean prepared = false;
    /**
     * Volatile because the recorder thread reads it in its loop while the main thread sets it.
     */
    private volatile boolean recording = false;
    private Thread recorder;
    private File recordFile;
    private long recordStart;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            // A missing intent or action falls to the default case, which does nothing.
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
                        // Set only when something was actually playing, so a stream the user had
                        // already paused is never marked as paused by the phone. commit writes it
                        // before the method returns.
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
                case ACTION_STOP:
                    // release keeps station, so the stopped event still names the last station.
                    release();
                    post("stopped");
                    break;
                case ACTION_RECORD:
                    if (recording) {
                        stopRecording();
                    } else if (isPlaying()) {
                        startRecording();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A failure inside play, such as setDataSource rejecting the URL, is only printed. No
            // event is posted for it.
            e.printStackTrace();
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service with
        // a null intent.
        return START_NOT_STICKY;
    }

    private boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    private void play(Station next) throws Exception {
        // release runs before station changes, so a recording in progress is saved under the
        // station it was made from.
        release();
        station = next;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setDataSource(station.stream);
        // prepareAsync returns at once. onPrepared later sets prepared, starts playback and posts
        // playing.
        mediaPlayer.prepareAsync();
        post("buffering");
    }

    private void pause() {
        // The recorder reads its own connection, so pausing only the player would keep the file
        // growing.
        stopRecording();
        mediaPlayer.pause();
        post("paused");
    }

    /** Starts the prepared stream again, or opens it when it never got ready. */
    private void resume() throws Exception {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            post("playing");
        } else if (station != null) {
            // Example: after onError has released the player, ACTION_PAUSE finds nothing playing,
            // comes here and reopens the kept station.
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
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        return true;
    }

    private void startRecording() {
        recordStart = System.currentTimeMillis();
        // The same millisecond value names the file and becomes record_id, so the two always
        // match.
        recordFile = new File(getFilesDir(), "record_" + recordStart + ".mp3");
        recording = true;
        // Copied into finals so the thread keeps using this stream and this file even after the
        // fields change.
        final String stream = station.stream;
        final File file = recordFile;
        recorder = new Thread(new Runnable() {
            @Override
            public void run() {
                // Opens a second connection to the stream URL, separate from the player's, and
                // writes its raw bytes unchanged.
                try (InputStream in = new URL(stream).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // The flag is checked before each read, so a read that blocks keeps the thread
                    // alive until more bytes arrive or the stream ends.
                    while (recording && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recorder.start();
        post("recording");
    }

    /** Ends a recording and posts what was saved, with its duration in seconds. */
    private void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            // Waits at most 2 s for the thread. The record is posted after that even if the thread
            // has not ended.
            recorder.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        RecordStream record = new RecordStream();
        record.record_id = String.valueOf(recordStart);
        record.path_file = recordFile.getPath();
        record.station = station;
        // Example: a recording started at 10:00:00.000 and stopped at 10:01:30.700 lasts 90700 ms,
        // which gives "90".
        record.duration = String.valueOf((System.currentTimeMillis() - recordStart) / 1000);
        record.date_recording = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(recordStart));
        record.action = "record_saved";
        EventBus.getDefault().post(record);
    }

    private void post(String state) {
        // Every state event carries the current station, which is null until the first play.
        EventBus.getDefault().post(new RadioEvent(station, state, -1));
    }

    private void release() {
        stopRecording();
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
