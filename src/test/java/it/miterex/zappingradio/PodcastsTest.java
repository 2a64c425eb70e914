/*
 * Drives MainActivity's podcast and audiobook drawer screens under Robolectric. Each test launches
 * the app, waits for the five-station grid, switches screens through the navigation handler, and
 * then polls the visible list's adapter count before it reads or taps rows. The helpers look up
 * the fragment in main_container again every time, because each drawer selection or row tap
 * replaces it, so a RecyclerView kept across such a step would be stale. Searches go through the
 * toolbar's search action and the IME search key. Playback is checked by reading MainActivity's
 * private playingStation field.
 */
package it.miterex.zappingradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import it.miterex.zappingradio.fragment.PodcastRSSFragment;
import it.miterex.zappingradio.fragment.StationFragment;

/** Jobs D1 to D3: podcasts, their episodes and audiobooks from the drawer, against the stub's iTunes. */
public class PodcastsTest extends AppTest {

    /**
     * Set by open, or by launch directly in the country test; every helper reads the activity
     * through this field, so a test must set it first.
     */
    private MainActivity activity;

    /** Starts the app in Italy and opens a drawer screen. */
    private void open(int item) {
        activity = launch();
        // The drawer item is chosen only after the start-up grid has filled with its five
        // stations, so the first screen's load is over before it is replaced.
        RecyclerView grid = listOf(StationFragment._StationFragment, R.id.my_recycler_view);
        idleUntil("stations", () -> grid.getAdapter().getItemCount() == 5);
        select(item);
    }

    /**
     * Looked up on every call, because drawer selections and row taps put a new fragment in
     * main_container.
     */
    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private RecyclerView list() {
        // The episode screen keeps its rows in podcast_recycler_view, while the podcast and
        // audiobook screens use my_recycler_view, so the id follows the fragment's type.
        return listOf(screen(), screen() instanceof PodcastRSSFragment ? R.id.podcast_recycler_view : R.id.my_recycler_view);
    }

    private String textAt(RecyclerView list, int position, int id) {
        // Lays the list out on a 1080 by 4000 pixel area so the row at position has a bound view
        // holder; without a layout, findViewHolderForAdapterPosition returns null and the chained
        // call throws.
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void submitSearch(String query) {
        // performIdentifierAction returns false when no item with that id handles the call, so the
        // assert fails if the current toolbar menu has no search action.
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0));
        EditText field = find(activity.searchView, EditText.class, null);
        field.setText(query);
        // Sending IME_ACTION_SEARCH submits the query as the keyboard's search key would; idling
        // the main looper then runs the work the submit posts.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String playingStream() throws Exception {
        // The field is private, so it is read by reflection; renaming it in MainActivity makes
        // getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("playingStation");
        field.setAccessible(true);
        return ((it.miterex.zappingradio.model.Station) field.get(activity)).stream;
    }

    @Test
    public void podcastsAreSearchedWithTheDefaultTermThenTheSearchView() {
        open(R.id.podcast);
        // Before any search, the screen loads the results for its default term, three rows here;
        // the null check covers the moment before the adapter is attached.
        idleUntil("podcasts", () -> list().getAdapter() != null && list().getAdapter().getItemCount() == 3);
        submitSearch("cooking");
        idleUntil("search", () -> list().getAdapter().getItemCount() == 1);
        assertEquals("Cooking Weekly", textAt(list(), 0, R.id.podcastiTunes_Name));
    }

    @Test
    public void anEmptySearchResultShowsTheNoResultPanel() {
        open(R.id.podcast);
        idleUntil("podcasts", () -> list().getAdapter().getItemCount() == 3);
        submitSearch("nothing like this");
        // A query that matches nothing shows the no-result panel, whose text must be the
        // no_podcast string.
        idleUntil("no result", () -> screen().getView().findViewById(R.id.linearlayout_no_result).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_podcast),
                ((TextView) screen().getView().findViewById(R.id.txt_no_result)).getText().toString());
    }

    @Test
    public void aPodcastShowsItsEpisodesAndATappedEpisodePlays() throws Exception {
        open(R.id.podcast);
        idleUntil("podcasts", () -> list().getAdapter().getItemCount() == 3);
        // Tapping a podcast replaces the screen with its feed's episode list.
        tapRow(list(), 0);
        assertTrue(screen() instanceof PodcastRSSFragment);
        idleUntil("episodes", () -> list().getAdapter().getItemCount() == 3);
        // Episode dates must read as two digits, a word and four digits, that is a day, a month
        // name and a year.
        assertTrue(textAt(list(), 0, R.id.rss_podcast_date).matches("\\d{2} \\w+ \\d{4}"));
        tapRow(list(), 0);
        deliverServices();
        // deliverServices runs the started playback service so that playingStation is set; an
        // episode's stream path contains the ep- segment.
        assertTrue(playingStream().contains("/stream/ep-"));
        assertEquals("Radio Days", activity.txt_playing_station.getText().toString());
        assertEquals(View.GONE, activity.ic_favorite.getVisibility());
        // Next moves to another episode of the same feed, so the stream is still an episode
        // stream.
        activity.btn_next.performClick();
        assertTrue(playingStream().contains("/stream/ep-"));
    }

    @Test
    public void aFeedWithoutItemsShowsAnEmptyListAndAMissingFeedTheErrorPanel() {
        open(R.id.podcast);
        idleUntil("podcasts", () -> list().getAdapter().getItemCount() == 3);
        // Row 2 is the podcast whose feed has no items; the progress bar turning GONE marks the
        // feed load as finished.
        tapRow(list(), 2);
        idleUntil("feed", () -> screen().getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(0, list().getAdapter().getItemCount());

        // The feed at rss/0 is put on screen by hand, because no listed podcast points at it;
        // after its load ends, the no-result panel must be visible.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container,
                PodcastRSSFragment.newInstance(server.url() + "rss/0", "Nobody", "Missing", "", "News")).commit();
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil("missing feed", () -> screen().getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.linearlayout_no_result).getVisibility());
    }

    @Test
    public void screensShownAgainStillSearchAndALateLookUpIsHarmless() {
        open(R.id.podcast);
        idleUntil("podcasts", () -> list().getAdapter().getItemCount() == 3);
        select(R.id.audiobooks);
        idleUntil("chart", () -> list().getAdapter().getItemCount() == 3);
        select(R.id.podcast);
        submitSearch("cooking");
        idleUntil("podcast search", () -> list().getAdapter().getItemCount() == 1);
        select(R.id.audiobooks);
        submitSearch("time machine");
        idleUntil("audiobook search", () -> list().getAdapter().getItemCount() == 1);

        // The look-up's answer comes after the screen was left.
        layOut(list());
        // Tapping the audiobook starts its look-up, and the screen is switched to podcasts
        // straight after, so the answer arrives once the audiobook screen is gone.
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(R.id.podcast));
        // Runs the switch at once, before the looper idles and the look-up's answer is handled.
        activity.getSupportFragmentManager().executePendingTransactions();
        idleUntil("look-up answered", () -> activity.txt_playing_station.getText().toString().equals("H. G. Wells"));
        // The podcast screen keeps its single search result, so the late answer neither cleared
        // nor replaced it, while the player still took the author's name.
        assertEquals(1, list().getAdapter().getItemCount());
    }

    private void select(int item) {
        // Calls the activity's navigation handler instead of tapping the drawer, then idles the
        // main looper so the fragment transaction and the loads it starts run.
        activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void audiobooksChartSearchAndPreviewWithStoreLinks() throws Exception {
        open(R.id.audiobooks);
        idleUntil("chart", () -> list().getAdapter().getItemCount() == 3);
        assertEquals("Pride and Prejudice", textAt(list(), 0, R.id.podcastiTunes_Name));
        submitSearch("time machine");
        idleUntil("search", () -> list().getAdapter().getItemCount() == 1);
        // Back while a search is shown returns to the chart of three rows instead of leaving the
        // screen.
        activity.onBackPressed();
        idleUntil("chart again", () -> list().getAdapter().getItemCount() == 3);

        tapRow(list(), 0);
        // Tapping a chart row looks the book up and plays its preview; the player label fills in
        // once the look-up has answered.
        idleUntil("preview", () -> activity.txt_playing_station.getText().length() > 0);
        deliverServices();
        assertTrue(playingStream().endsWith("/stream/pv-201"));
        activity.btn_ctx_menu.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The player's context menu has three entries; entry 2 opens the Play Store search for
        // audiobooks built from the author and the title.
        assertEquals(3, popup.getMenu().size());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(2));
        assertEquals("https://play.google.com/store/search?c=audiobooks&q=Jane Austen Pride and Prejudice",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theAudiobookLookUpCleansItsTerm() {
        open(R.id.audiobooks);
        idleUntil("chart", () -> list().getAdapter().getItemCount() == 3);
        // The server is shared by the tests, so this waits for the look-up that this tap sends.
        int before = server.requests().size();
        tapRow(list(), 2);
        idleUntil("look-up", () -> requestsSince(before).stream().anyMatch(r -> r.contains("entity=audiobook&term=")));
        // The term joins author and title with spaces form-encoded as plus signs and is followed
        // by the stored country code.
        assertTrue(requestsSince(before).stream().anyMatch(r -> r.contains("term=H.+G.+Wells+The+Time+Machine&country=IT")));
    }

    private static java.util.List<String> requestsSince(int count) {
        java.util.List<String> requests = server.requests();
        // The list starts at the count taken before the tap, so requests sent by earlier tests or
        // earlier steps are skipped.
        return requests.subList(count, requests.size());
    }

    @Test
    public void aChartWithoutAStoredCountryShowsTheErrorPanel() {
        activity = launch();
        // commit writes synchronously, so the blank country code is in place before the audiobook
        // screen reads it; with no usable country the chart shows the error panel and an empty
        // list.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("COUNTRY_CODE", " ").commit();
        select(R.id.audiobooks);
        assertEquals(View.VISIBLE, screen().getView().findViewById(R.id.linearlayout_no_result).getVisibility());
        assertEquals(0, list().getAdapter().getItemCount());
    }
}
