/*
 * Gathers stateless static helpers that take what they need as arguments: a connection-error
 * toast, a share chooser, a call check through AudioManager's mode, and two string formatters for
 * durations and iTunes search terms.
 */
package it.miterex.zappingradio.global;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.Toast;

import java.util.Locale;

import it.miterex.zappingradio.R;

/**
 * Small helpers shared by the screens and receivers.
 */
public class GlobalFunctions {

    public static void showAlertNoConnection(Context context) {
        Toast.makeText(context, context.getString(R.string.error_connection_title), Toast.LENGTH_LONG).show();
    }

    public static void shareLink(String link, Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, link);
        Intent chooser = Intent.createChooser(share, context.getString(R.string.share_app));
        // The flag lets the chooser start from a context that is not an activity, such as a
        // receiver or the application context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * True while a phone call rings or is going on.
     */
    public static boolean isCallActive(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Calls in other modes, such as MODE_IN_COMMUNICATION, do not count.
        return manager.getMode() == AudioManager.MODE_IN_CALL || manager.getMode() == AudioManager.MODE_RINGTONE;
    }

    /**
     * A duration in seconds as "m:ss", or "h:mm:ss" from one hour on. Anything else gives "".
     */
    public static String getStringDuration(String duration) {
        try {
            // Example: "3725" gives 1:02:05 (3725/3600=1, 3725/60%60=2, 3725%60=5) and "90" gives
            // 1:30. Null or non-numeric text lands in the catch.
            long seconds = Long.parseLong(duration.trim());
            return seconds >= 3600
                    ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                    : String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Makes a search term for an iTunes URL: characters that would end the term are dropped and
     * each run of spaces becomes one "+".
     */
    public static String reformatString(String term) {
        // Example: "Tom & Jerry?" becomes "Tom   Jerry ", then "Tom   Jerry" after trim, then
        // "Tom+Jerry".
        return term.replaceAll("[&?#=%]", " ").trim().replaceAll("\\s+", "+");
    }
}
