/*
 * Runs ExoPlayer downloads in a foreground service, using the download manager owned by the
 * application object and showing a progress notification on the download channel. Finished and
 * failed download tasks are reported to the rest of the app as RadioEvent messages on the default
 * EventBus.
 */
package it.miterex.zappingradio.service;

import android.app.Notification;
import android.os.Build;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationUtil;
import com.google.android.exoplayer2.util.Util;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.model.RadioEvent;
import it.miterex.zappingradio.utils.ZappingRadioApp;

import org.greenrobot.eventbus.EventBus;

public class M3U8DownloadService extends DownloadService {

    private static final String CHANNEL_ID = "download_channel";

    private static final int JOB_ID = 1;
    private static final int FOREGROUND_NOTIFICATION_ID = 1;

    public M3U8DownloadService() {
        super(
            FOREGROUND_NOTIFICATION_ID,
            DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
            CHANNEL_ID,
            R.string.exo_download_notification_channel_name);
    }

    @Override
    protected DownloadManager getDownloadManager() {
        // The application must be a ZappingRadioApp, otherwise this cast throws
        // ClassCastException.
        return ((ZappingRadioApp) getApplication()).getDownloadManager();
    }

    @Override
    protected PlatformScheduler getScheduler() {
        // PlatformScheduler relies on JobScheduler, which exists only from Lollipop on; below that
        // null is returned and no scheduler is used.
        return Util.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new PlatformScheduler(this, JOB_ID) : null;
    }

    @Override
    protected Notification getForegroundNotification(DownloadManager.TaskState[] taskStates) {
        return DownloadNotificationUtil.buildProgressNotification(
                this,
                R.drawable.exo_controls_play,
                CHANNEL_ID,
            null,
            null,
            taskStates);
    }

    @Override
    protected void onTaskStateChanged(DownloadManager.TaskState taskState) {
        // Removal tasks are ignored, so deleting a download never posts a success or error event.
        if (taskState.action.isRemoveAction) {
            return;
        }

        // Only the completed and failed states post an event; any other state posts nothing.
        if (taskState.state == DownloadManager.TaskState.STATE_COMPLETED) {
            EventBus.getDefault().post(new RadioEvent("M3U8_DOWNLOAD_SUCCESS"));
        } else if (taskState.state == DownloadManager.TaskState.STATE_FAILED) {
            EventBus.getDefault().post(new RadioEvent("M3U8_DOWNLOAD_ERROR"));
        }

    }

}
