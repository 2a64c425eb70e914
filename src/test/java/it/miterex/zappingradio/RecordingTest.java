/*
 * Exercises recording of the playing stream and the Recordings screen. A station is played from
 * the grid and the record button is pressed; until a purchase exists, that shows a subscribe popup
 * instead of recording. Once premium is granted, recordings are stored through RecordDataSource,
 * which the tests also read and write directly, so they check the database rows and the files and
 * not only the UI. The Recordings screen is then driven to list, page, play, rename, delete and
 * filter those rows. BillingService.setPurchased makes the purchase succeed, and the PREMIUM
 * default preference holds the grant.
 */
package it.miterex.zappingradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import billing.BillingService;
import it.miterex.zappingradio.database.RecordDataSource;
import it.miterex.zappingradio.fragment.RecordFragment;
import it.miterex.zappingradio.fragment.StationFragment;
import it.miterex.zappingradio.model.RecordStream;
import it.miterex.zappingradio.ui.RecordPopup;

/** Jobs C1 to C6: recording the playing stream behind the purchase, and the Recordings screen. */
public class RecordingTest extends AppTest {

    /**
     * Set by playRock or openRecordings, one of which every test calls before any helper that
     * reads it.
     */
    private MainActivity activity;

    /** Plays Roma Rock FM from the stations grid and waits for its now-playing title. */
    private void playRock() {
        activity = launch();
        RecyclerView grid = listOf(StationFragment._StationFragment, R.id.my_recycler_view);
        idleUntil("stations", () -> grid.getAdapter().getItemCount() == 5);
        tapRow(grid, 1);
        deliverServices();
        // The stored recording is named after this now-playing title, as the purchase test checks,
        // so recording starts only once the title is shown.
        idleUntil("title", () -> activity.txt_record_date.getText().length() > 0);
    }

    private void click(View view) {
        view.performClick();
        // Idling runs the UI work the click posted, and deliverServices then runs the service work
        // it started, so both effects can be checked on return.
        shadowOf(Looper.getMainLooper()).idle();
        deliverServices();
    }

    private View popupRec() {
        // The subscription offer is a DialogFragment added under the tag SubscribePopupRec;
        // assertNotNull fails if the record click did not show it.
        DialogFragment popup = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SubscribePopupRec");
        assertNotNull(popup);
        return popup.getDialog().findViewById(android.R.id.content);
    }

    private static boolean premium() {
        // Defaults to false, so a preference that was never written reads as not premium.
        return PreferenceManager.getDefaultSharedPreferences(context()).getBoolean("PREMIUM", false);
    }

    private static List<RecordStream> stored() {
        RecordDataSource dataSource = new RecordDataSource(context());
        dataSource.open();
        // Opens and closes its own data source, so it can be called between UI steps;
        // getListRecord(0) returns the first page, newest first.
        List<RecordStream> records = dataSource.getListRecord(0);
        dataSource.close();
        return records;
    }

    @Test
    public void withoutAPurchaseTheSubscriptionIsOfferedAndNothingIsRecorded() {
        playRock();
        click(activity.btn_record);
        // Without setPurchased, the subscribe button's purchase does not complete and PREMIUM
        // stays false.
        click(popupRec().findViewById(R.id.btn_subscribe_rec));
        assertFalse(premium());
        click(activity.btn_record);
        click(popupRec().findViewById(R.id.btn_watch_video));
        // The condition is always true, so nothing is awaited; the check is only that the
        // watch-video path granted nothing.
        idleUntil("no grant", () -> true);
        assertFalse(premium());
        assertEquals(View.GONE, activity.txt_record_timer.getVisibility());
        assertEquals(0, stored().size());
    }

    @Test
    public void aPurchaseUnlocksRecordingWhichIsStoredLookedUpAndShown() throws Exception {
        BillingService.setPurchased("premium_rec");
        playRock();
        click(activity.btn_record);
        click(popupRec().findViewById(R.id.btn_subscribe_rec));
        assertTrue(premium());

        // The Recordings screen is opened before recording, so the list checked at the end is the
        // one on screen while the recording is saved.
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.record));
        shadowOf(Looper.getMainLooper()).idle();
        click(activity.btn_record);
        // The timer label is visible only while recording.
        assertEquals(View.VISIBLE, activity.txt_record_timer.getVisibility());
        // A short real-time wait lets the recorder write some bytes, so the stored file has a
        // non-zero length.
        Thread.sleep(300);
        click(activity.btn_record);
        assertEquals(View.GONE, activity.txt_record_timer.getVisibility());

        RecordStream record = stored().get(0);
        assertEquals("I Vulcani - Fuoco Lento", record.record_name);
        assertTrue(new File(record.path_file).length() > 0);
        // The iTunes link is filled in after the row is stored, so the test waits until it starts
        // with http.
        idleUntil("iTunes", () -> stored().get(0).iTunesLink.startsWith("http"));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof RecordPopup);
        // The popup shows only the song part of the stored name, the text after the artist and the
        // dash.
        assertEquals("Fuoco Lento", ((TextView) popup.findViewById(R.id.txt_song_title)).getText().toString());
        RecyclerView list = listOf(RecordFragment._RecordFragment, R.id.my_recycler_view);
        idleUntil("list", () -> list.getAdapter().getItemCount() == 1);
    }

    /** Stores count recordings of Roma Rock FM, each with a small file; the last is the newest. */
    private static void insertRecords(int count) throws Exception {
        RecordDataSource dataSource = new RecordDataSource(context());
        dataSource.open();
        for (int i = 0; i < count; i++) {
            // Each recording gets its own small file under the app's files directory, so playback
            // and delete can check a real path.
            File file = new File(context().getFilesDir(), "r" + i + ".mp3");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
            // Ids start at 1000, even indexes are named Song and odd ones Tune, and the minute is
            // 10 plus the index; with 25 rows the newest is Song 24, and a search for tune matches
            // only odd rows.
            dataSource.insertRecord(String.valueOf(1000 + i), i % 2 == 0 ? "Song " + i : "Tune " + i, "it-rock",
                    file.getPath(), "01/01/2026 10:" + (10 + i), "65", "Roma Rock FM", "/rock.png");
        }
        dataSource.close();
    }

    private RecyclerView openRecordings() {
        activity = launch();
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.record));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = listOf(RecordFragment._RecordFragment, R.id.my_recycler_view);
        // Waits for the first page before measuring, since an empty list lays out no rows.
        idleUntil("records", () -> list.getAdapter().getItemCount() > 0);
        // Measuring and laying out at 1080 by 1000 pixels binds view holders for the rows that
        // fit, which nameAt and tapRow need.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
        return list;
    }

    private static String nameAt(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name_record)).getText().toString();
    }

    @Test
    public void recordingsAreNewestFirstAndMoreLoadOnScroll() throws Exception {
        insertRecords(25);
        RecyclerView list = openRecordings();
        // Only 20 of the 25 rows load at first, newest first.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("Song 24", nameAt(list, 0));
        // Scrolling far past the end loads the next page, bringing the count to 25.
        list.scrollBy(0, 20000);
        idleUntil("more", () -> list.getAdapter().getItemCount() == 25);
    }

    @Test
    public void aTappedRecordingOrListenPlaysItsFile() throws Exception {
        insertRecords(2);
        RecyclerView list = openRecordings();
        // Row 1 is the older of the two recordings, so the record-date label and the playing path
        // must match stored row 1.
        tapRow(list, 1);
        deliverServices();
        assertEquals("01/01/2026 10:10", activity.txt_record_date.getText().toString());
        assertEquals(stored().get(1).path_file, playingStream());
        assertEquals("Roma Rock FM", activity.txt_playing_station.getText().toString());
    }

    /** Long-presses the row and picks the action of the contextual bar. */
    private void longPressAction(RecyclerView list, int position, int action) throws Exception {
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // mActionMode is private to RecordFragment, so the contextual bar's ActionMode is read by
        // reflection to press its action.
        java.lang.reflect.Field field = RecordFragment.class.getDeclaredField("mActionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(RecordFragment._RecordFragment);
        mode.getMenu().performIdentifierAction(action, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirmDialog(String text, String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        if (text != null) {
            find(root, EditText.class, null).setText(text);
        }
        // The button is found by its text, so the rename or confirm button of the latest dialog is
        // pressed.
        find(root, Button.class, button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renameStoresANameOfTwoCharactersOrMore() throws Exception {
        insertRecords(2);
        RecyclerView list = openRecordings();
        longPressAction(list, 0, R.id.action_rename_record);
        // A one-character name is refused, so the newest row keeps the name Tune 1.
        confirmDialog("X", activity.getString(R.string.rename));
        assertEquals("Tune 1", stored().get(0).record_name);
        longPressAction(list, 0, R.id.action_rename_record);
        confirmDialog("Morning show", activity.getString(R.string.rename));
        assertEquals("Morning show", stored().get(0).record_name);
        // The list row shows the new name as well, so the adapter is updated along with the
        // database.
        assertEquals("Morning show", nameAt(list, 0));
    }

    @Test
    public void deleteRemovesTheRowAndTheFileAndStopsItsPlayback() throws Exception {
        insertRecords(2);
        RecyclerView list = openRecordings();
        // The recording is played first, so deleting it must also stop its playback and hide the
        // sliding panel.
        tapRow(list, 0);
        deliverServices();
        String path = stored().get(0).path_file;
        longPressAction(list, 0, R.id.action_delete_record);
        confirmDialog(null, activity.getString(R.string.si));
        deliverServices();
        // Waits for the file to disappear before checking the rows; the row left is Song 0.
        idleUntil("file deleted", () -> !new File(path).exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, stored().size());
        assertEquals("Song 0", stored().get(0).record_name);
        assertEquals(com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState.HIDDEN, activity.slidingLayout.getPanelState());
    }

    @Test
    public void searchFiltersRecordingsAndATapPlaysTheOneShown() throws Exception {
        insertRecords(4);
        RecyclerView list = openRecordings();
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0));
        // Setting the text filters at once, without a submit; of the four rows, tune matches Tune
        // 1 and Tune 3.
        find(activity.searchView, EditText.class, null).setText("tune");
        assertEquals(2, list.getAdapter().getItemCount());
        // Laying out again binds view holders for the filtered rows.
        list.layout(0, 0, 1080, 1000);
        tapRow(list, 1);
        deliverServices();
        // Newest first the rows are Tune 3, Song 2, Tune 1 and Song 0; filtered position 1 is Tune
        // 1, which is stored row 2.
        assertEquals(stored().get(2).path_file, playingStream());
        activity.onBackPressed();
        // Back closes the search and brings back all four rows.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    /** The stream MainActivity had RadioService play. */
    private String playingStream() throws Exception {
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("playingStation");
        field.setAccessible(true);
        return ((it.miterex.zappingradio.model.Station) field.get(activity)).stream;
    }
}
