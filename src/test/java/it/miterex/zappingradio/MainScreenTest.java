/*
 * Drives the main screen and the country choosers from a fresh MainActivity against the stub
 * server's Italian, French and US station lists. Station names are read straight from each
 * adapter's listStations field. Every list that fills from the network is awaited with idleUntil
 * before it is read or tapped. A country is chosen through CountryListActivity, and through
 * StateListActivity for a country with states; these store COUNTRY_CODE and STATIONS_FILE in the
 * default preferences, and the result is handed back to MainActivity by hand. Rotation is
 * simulated by switching qualifiers and calling onConfigurationChanged on the same activity.
 */
package it.miterex.zappingradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import it.miterex.zappingradio.activity.CountryListActivity;
import it.miterex.zappingradio.activity.StateListActivity;
import it.miterex.zappingradio.database.StationDataSource;
import it.miterex.zappingradio.fragment.CategoriesFragment;
import it.miterex.zappingradio.fragment.CountryListFragment;
import it.miterex.zappingradio.fragment.FavorisFragment;
import it.miterex.zappingradio.fragment.GenrePagerFragment;
import it.miterex.zappingradio.fragment.HomePagerFragment;
import it.miterex.zappingradio.fragment.SearchFragment;
import it.miterex.zappingradio.fragment.StationFragment;
import it.miterex.zappingradio.model.Continente;
import it.miterex.zappingradio.model.RadioEvent;
import it.miterex.zappingradio.model.Station;

/** Jobs A1 to A7: the main screen, run from MainActivity against the stub server. */
public class MainScreenTest extends AppTest {

    /**
     * Builds the shown names in adapter order, taking one listStations entry for each item the
     * adapter reports.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(shownStations(list).get(i).name);
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static List<Station> shownStations(RecyclerView list) {
        try {
            java.lang.reflect.Field field = list.getAdapter().getClass().getDeclaredField("listStations");
            field.setAccessible(true);
            return (List<Station>) field.get(list.getAdapter());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static RecyclerView stationsGrid(MainActivity activity) {
        // Uses the static StationFragment instance that the launch created, then waits for at
        // least one row.
        RecyclerView grid = listOf(StationFragment._StationFragment, R.id.my_recycler_view);
        idleUntil("stations", () -> grid.getAdapter().getItemCount() > 0);
        return grid;
    }

    private static SharedPreferences pref() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /** Opens the country chooser the main screen started and returns it with its intent. */
    private static CountryListActivity chooser(MainActivity activity) {
        // Peeking leaves the intent in the queue, so the caller can still read it, as
        // choosingACountryReloadsTheStations does.
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(CountryListActivity.class.getName(), intent.getComponent().getClassName());
        CountryListActivity chooser = Robolectric.buildActivity(CountryListActivity.class, intent).setup().get();
        // The pager gets its adapter once the continents have loaded, so waiting for it means the
        // tabs exist.
        idleUntil("continents", () -> ((ViewPager) chooser.findViewById(R.id.view_pager)).getAdapter() != null);
        return chooser;
    }

    private static RecyclerView countries(CountryListActivity chooser, int continent) {
        ((ViewPager) chooser.findViewById(R.id.view_pager)).setCurrentItem(continent);
        // Idling lets the pager attach the page fragments for the selected tab before the search
        // below.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment fragment : chooser.getSupportFragmentManager().getFragments()) {
            // Pages are told apart by their position argument, since the fragment manager can also
            // hold neighbouring tabs.
            if (fragment instanceof CountryListFragment && fragment.getArguments().getInt("position") == continent) {
                return listOf(fragment, R.id.settings_recycler_view);
            }
        }
        throw new AssertionError("no tab " + continent);
    }

    @Test
    public void startShowsToolbarDrawerAndHomeTabs() {
        MainActivity activity = launch();
        assertSame(activity.toolbar, activity.findViewById(R.id.toolbarmain));
        assertNotNull(activity.getSupportActionBar());
        assertEquals(activity.getString(R.string.home), activity.navigationView.getMenu().findItem(R.id.home).getTitle().toString());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The home pager has three pages, and the third, at index 2, is titled with the genre
        // string.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.genre), pager.getAdapter().getPageTitle(2));
    }

    @Test
    public void stationsOfTheDetectedCountryShowSponsoredFirst() {
        MainActivity activity = launch();
        // An Italian network country loads stations_italia, and Zapping Hits comes before the four
        // Italian stations.
        assertEquals(List.of("Zapping Hits", "Roma Rock FM", "Milano Jazz", "Napoli Notizie", "Torino Pop"), names(stationsGrid(activity)));
        assertEquals("stations_italia", pref().getString("STATIONS_FILE", null));
        // The stored code is upper case, although networkCountry was given it in lower case.
        assertEquals("IT", pref().getString("COUNTRY_CODE", null));

        Events<RadioEvent> events = new Events<>(RadioEvent.class);
        // Position 2 of the five is Milano Jazz, and the event carries both its id and that grid
        // position.
        tapRow(stationsGrid(activity), 2);
        assertEquals("it-jazz", events.received.get(0).getStation().station_id);
        assertEquals(2, events.received.get(0).getPlayingRadioPosition());
    }

    @Test
    public void choosingACountryReloadsTheStations() {
        // With a US network country, the launch starts CountryListActivity for a result.
        networkCountry("us");
        MainActivity activity = launch();
        // The request intent is kept so that the result can be delivered against it at the end.
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        CountryListActivity chooser = chooser(activity);
        assertEquals(List.of("Europe", "America", "Asia"), List.of(
                ((ViewPager) chooser.findViewById(R.id.view_pager)).getAdapter().getPageTitle(0).toString(),
                ((ViewPager) chooser.findViewById(R.id.view_pager)).getAdapter().getPageTitle(1).toString(),
                ((ViewPager) chooser.findViewById(R.id.view_pager)).getAdapter().getPageTitle(2).toString()));

        // Row 1 of the first tab, Europe, is France; tapping it stores FR and finishes the chooser
        // with RESULT_OK.
        tapRow(countries(chooser, 0), 1);
        ShadowActivity shadow = shadowOf(chooser);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("FR", pref().getString("COUNTRY_CODE", null));

        // Robolectric does not route results between activities built separately, so the chooser's
        // result is handed to the main screen here.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadow.getResultIntent());
        idleUntil("french stations", () -> names(listOf(StationFragment._StationFragment, R.id.my_recycler_view)).contains("Paris Pop"));
    }

    @Test
    public void theChooserTicksTheCurrentCountry() {
        // The stored FR decides which country the chooser ticks, while the US network still makes
        // the launch open it.
        pref().edit().putString("COUNTRY_CODE", "FR").commit();
        networkCountry("us");
        RecyclerView europe = countries(chooser(launch()), 0);
        europe.layout(0, 0, 1080, 4000);
        // Row 0 is unticked and row 1, France, is ticked.
        assertEquals(View.INVISIBLE, europe.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ic_done_country).getVisibility());
        assertEquals(View.VISIBLE, europe.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ic_done_country).getVisibility());
    }

    @Test
    public void anUnknownNetworkCountryOpensTheChooser() {
        // The chooser opens because the network reports xx, and it opens with no current country.
        networkCountry("xx");
        MainActivity activity = launch();
        idleUntil("chooser", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // getBooleanExtra defaults to true, so the check fails both when hasCountry is missing and
        // when it is true.
        assertEquals(false, shadowOf(activity).peekNextStartedActivityForResult().intent.getBooleanExtra("hasCountry", true));
    }

    @Test
    public void aCountryWithStatesOpensTheStateList() {
        networkCountry("us");
        CountryListActivity chooser = chooser(launch());
        // Row 0 of the America tab is a country with states, so tapping it starts
        // StateListActivity instead of finishing the chooser.
        tapRow(countries(chooser, 1), 0);
        Intent states = shadowOf(chooser).getNextStartedActivity();
        assertEquals(StateListActivity.class.getName(), states.getComponent().getClassName());
        StateListActivity stateList = Robolectric.buildActivity(StateListActivity.class, states).setup().get();
        // Choosing the first state stores its stations file and name, and also finishes the
        // country chooser behind it.
        tapRow(stateList.findViewById(R.id.settings_recycler_view), 0);
        assertEquals("stations_us_newyork", pref().getString("STATIONS_FILE", null));
        assertEquals("New York", pref().getString("SELECTED_STATE_NAME", null));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void favouritesAreListedSortedAndPlayed() {
        StationDataSource stations = new StationDataSource(context());
        stations.open();
        // Each getStation call records one view of the station; all three are then marked
        // favourite.
        for (String[] s : new String[][]{{"b", "Beta FM"}, {"a", "Alpha FM"}, {"c", "Gamma FM"}}) {
            stations.getStation(s[0], s[1], "/i.png", "http://127.0.0.1/" + s[0]);
            stations.updateFavoriteStation(s[0], 1);
        }
        // A second lookup gives Gamma FM two views, against one each for the others.
        stations.getStation("c", "Gamma FM", "/i.png", "http://127.0.0.1/c");
        stations.close();
        MainActivity activity = launch();
        RecyclerView favourites = listOf(FavorisFragment._FavorisFragment, R.id.my_recycler_view);
        idleUntil("favourites", () -> favourites.getAdapter().getItemCount() == 3);

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The first press sorts by name ascending and the second descending; after the third,
        // Gamma FM, fetched twice, is first.
        shadowOf(activity).clickMenuItem(R.id.menu_action_sort);
        assertEquals(List.of("Alpha FM", "Beta FM", "Gamma FM"), names(favourites));
        shadowOf(activity).clickMenuItem(R.id.menu_action_sort);
        assertEquals(List.of("Gamma FM", "Beta FM", "Alpha FM"), names(favourites));
        shadowOf(activity).clickMenuItem(R.id.menu_action_sort);
        assertEquals("Gamma FM", names(favourites).get(0));

        Events<RadioEvent> events = new Events<>(RadioEvent.class);
        tapRow(favourites, 1);
        assertEquals("play_radio", events.received.get(0).getAction());
        // A favourite is played with position -1 rather than its row, so it is not tied to the
        // stations grid.
        assertEquals(-1, events.received.get(0).getPlayingRadioPosition());
    }

    /** Runs the AsyncTasks' background work that the executor took, as a device's pool would. */
    private static void runInBackground(List<Runnable> work) {
        // Copies and then clears, so tasks queued while these run land in work for a later call
        // instead of changing the list being iterated.
        List<Runnable> queued = new ArrayList<>(work);
        work.clear();
        queued.forEach(Runnable::run);
    }

    @Test
    public void favouritesAndGenresShowWhatTheyLoadOnlyOnTheMainThread() {
        StationDataSource stations = new StationDataSource(context());
        stations.open();
        stations.getStation("a", "Alpha FM", "/i.png", "http://127.0.0.1/a");
        stations.updateFavoriteStation("a", 1);
        stations.close();
        List<Runnable> background = new ArrayList<>();
        // Every AsyncTask's background work is held in background until runInBackground runs it,
        // apart from the main looper.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        MainActivity activity = launch();
        RecyclerView favourites = listOf(FavorisFragment._FavorisFragment, R.id.my_recycler_view);
        runInBackground(background);
        // The background work has finished but the looper has not run, so the still empty list
        // shows that results reach the adapter only through the main looper.
        assertEquals(0, favourites.getAdapter().getItemCount());
        idleUntil("favourites", () -> favourites.getAdapter().getItemCount() == 1);

        stationsGrid(activity);
        RecyclerView categories = listOf(CategoriesFragment._CategoriesFragment, R.id.my_recycler_view);
        // Six categories load once the stations are shown.
        idleUntil("categories", () -> categories.getAdapter().getItemCount() == 6);
        tapRow(categories, 0);
        Fragment genres = activity.getSupportFragmentManager().findFragmentById(R.id.main_container_fragment);
        // The first child page of the genre pager is the current country's list.
        RecyclerView myCountry = listOf(genres.getChildFragmentManager().getFragments().get(0), R.id.my_recycler_view);
        runInBackground(background);
        assertEquals(0, myCountry.getAdapter().getItemCount());
        idleUntil("genre page", () -> names(myCountry).equals(List.of("Roma Rock FM")));
    }

    @Test
    public void theMainScreenOpenedAgainFollowsCountryAndRotation() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        stationsGrid(first.get());
        // Destroys the first activity while the static fragment instances stay in place.
        first.pause().stop().destroy();
        java.lang.reflect.Field pager = HomePagerFragment.class.getDeclaredField("view_pager");
        pager.setAccessible(true);
        // The fragment kept after the activity was destroyed must have dropped its view_pager
        // reference.
        assertNull("the kept home screen holds no old view", pager.get(HomePagerFragment._HomePagerFragment));

        MainActivity activity = launch();
        RecyclerView grid = stationsGrid(activity);
        layOut(grid);
        // Changing STATIONS_FILE and posting a Continente event makes the app reload for another
        // country.
        pref().edit().putString("STATIONS_FILE", "stations_france").commit();
        EventBus.getDefault().post(new Continente());
        // Checked before any idle: the rows go at once, before the French list arrives.
        assertNull("the old rows are dropped while the country loads", grid.findViewHolderForAdapterPosition(0));
        idleUntil("french stations", () -> names(grid).contains("Paris Pop"));

        RuntimeEnvironment.setQualifiers("+land");
        // The activity is kept and told of the landscape configuration, so both grids change their
        // span count from three to five in place.
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        RecyclerView categories = listOf(CategoriesFragment._CategoriesFragment, R.id.my_recycler_view);
        assertEquals(5, ((GridLayoutManager) categories.getLayoutManager()).getSpanCount());
    }

    @Test
    public void genresShowMyCountryAndAllCountriesAndPlay() {
        MainActivity activity = launch();
        stationsGrid(activity);
        RecyclerView categories = listOf(CategoriesFragment._CategoriesFragment, R.id.my_recycler_view);
        idleUntil("categories", () -> categories.getAdapter().getItemCount() == 6);
        // Tapping the first category opens GenrePagerFragment in main_container_fragment.
        tapRow(categories, 0);

        Fragment genres = activity.getSupportFragmentManager().findFragmentById(R.id.main_container_fragment);
        assertTrue(genres instanceof GenrePagerFragment);
        ViewPager pager = genres.getView().findViewById(R.id.view_pager);
        // Its first tab is titled with the current country code.
        assertEquals("IT", pager.getAdapter().getPageTitle(0).toString());
        List<RecyclerView> lists = new ArrayList<>();
        for (Fragment page : genres.getChildFragmentManager().getFragments()) {
            lists.add(listOf(page, R.id.my_recycler_view));
        }
        // Waits for both pages: the first holds one Italian station, and the second must hold more
        // than one, from Italy and the US.
        idleUntil("genre pages", () -> names(lists.get(0)).size() > 0 && names(lists.get(1)).size() > 1);
        assertEquals(List.of("Roma Rock FM"), names(lists.get(0)));
        assertEquals(List.of("Roma Rock FM", "Golden State Rock"), names(lists.get(1)));

        Events<RadioEvent> events = new Events<>(RadioEvent.class);
        tapRow(lists.get(1), 1);
        // Row 1 of the all-countries page is the US station.
        assertEquals("us-ca-rock", events.received.get(0).getStation().station_id);

        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Back pops the genre pager and leaves the container empty.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.main_container_fragment));
    }

    @Test
    public void searchFindsStationsByNameAndAnEmptyKeyShowsNoResult() {
        MainActivity activity = launch();
        stationsGrid(activity);
        // Opens search from the toolbar menu; the call returns true when the item was handled.
        assertTrue(activity.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0));
        assertTrue(activity.searchView.isSearchOpen());
        RecyclerView results = listOf(SearchFragment._SearchFragment, R.id.my_recycler_view);

        // The text change searches at once, with no looper idle, and only Milano Jazz is listed.
        find(activity.searchView, EditText.class, null).setText("milano radio");
        assertEquals(List.of("Milano Jazz"), names(results));
        find(activity.searchView, EditText.class, null).setText("");
        // An empty key shows the no-result panel instead of listing stations.
        assertEquals(View.VISIBLE, SearchFragment._SearchFragment.getView().findViewById(R.id.linearlayout_no_result).getVisibility());

        // Back first closes the open search and removes the fragment tagged SearchFragment.
        activity.onBackPressed();
        assertEquals(false, activity.searchView.isSearchOpen());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("SearchFragment"));
    }

    @Test
    public void gridsFollowTheColumnCountOnRotation() {
        MainActivity activity = launch();
        RecyclerView grid = stationsGrid(activity);
        // The portrait grid has three columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        activity.onConfigurationChanged(landscape);
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void offlineShowsTheErrorPanelAndATapRetries() {
        // There is no active network before launch, so the first load fails and the error panel
        // shows.
        online(false);
        MainActivity activity = launch();
        View panel = StationFragment._StationFragment.getView().findViewById(R.id.linearlayout_no_result);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(activity.getString(R.string.error_connection_title),
                ((TextView) StationFragment._StationFragment.getView().findViewById(R.id.txt_no_result)).getText().toString());
        online(true);
        // The tapped panel retries the load once the network is back.
        panel.performClick();
        // The retry goes through country detection only, so no sponsored station comes first.
        assertEquals("Roma Rock FM", names(stationsGrid(activity)).get(0));
    }
}
