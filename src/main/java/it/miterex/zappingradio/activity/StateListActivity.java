/*
 * Lists the sub-entries (statesList) of one country and saves the one the user picks to the
 * default shared preferences. onCreate reads the continent and country positions from the
 * launching intent and uses them to pick the country out of Constants.listContinente. It then
 * builds a StateAdapter over that country's list and installs a click listener. A click writes the
 * chosen state and its country to preferences, sets COUNTRY_CHANGED, posts a Notif on the default
 * EventBus and closes the activity. The saved SELECTED_STATE is marked only when the stored
 * COUNTRY_CODE equals the country_iso extra.
 */
package it.miterex.zappingradio.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.adapter.StateAdapter;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.model.Notif;
import it.miterex.zappingradio.utils.ItemClickSupport;

import org.greenrobot.eventbus.EventBus;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StateListActivity extends AppCompatActivity {
    /**
     * Holds the view bindings made in onCreate, released in onDestroy.
     */
    private Unbinder unbinder;
    @BindView(R.id.settings_recycler_view)
    RecyclerView recycleView;
    @BindView(R.id.settings_progress)
    ProgressBar progressBar;

    private StateAdapter adapter;
    private SharedPreferences pref;

    /**
     * Position last saved under SELECTED_STATE, default 0. It is handed to the adapter only when
     * the saved country matches this one.
     */
    private int selectedState;
    /**
     * Indexes into the chosen continent's countries. It stays 0 when the extra is absent or the
     * extras read fails.
     */
    private int selectedCountry;
    /**
     * Indexes into Constants.listContinente. It stays 0 when the extra is absent or the extras
     * read fails.
     */
    private int selectedContinente;
    /**
     * country_name becomes the action bar title, and country_iso is compared with the saved
     * COUNTRY_CODE.
     */
    private String country_name, country_iso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Must follow setContentView so the bound ids exist in the window. Otherwise binding fails
        // and recycleView below is unset.
        unbinder = ButterKnife.bind(this);
        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Read before the adapter is built, since it decides which row starts marked.
        selectedState = pref.getInt("SELECTED_STATE", 0);

        getSupportActionBar().setHomeButtonEnabled(true);

        // getExtras() returns null when the intent carries no extras. The resulting exception is
        // caught here, leaving country_iso null and both positions 0. Because equals(null) is
        // false, no row is then marked.
        try {
            country_name = getIntent().getExtras().getString("country_name", " ");
            country_iso = getIntent().getExtras().getString("country_iso", " ");
            selectedCountry = getIntent().getExtras().getInt("country_position", 0);
            selectedContinente = getIntent().getExtras().getInt("continente_position", 0);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(country_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // use a linear layout manager
        recycleView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // These positions index straight into Constants.listContinente. An out-of-range index
        // throws here, outside any try, and the activity fails to start. The saved state is
        // marked only in the list of the country it was saved for.
        adapter = new
                StateAdapter(getApplicationContext(), pref.getString("COUNTRY_CODE", "").equals(country_iso) ? selectedState : -1,
                Constants.listContinente.get(selectedContinente).countries.get(selectedCountry).statesList);
        recycleView.setAdapter(adapter);

        // You can call this method if you know the size of the list is fixed and won't change.
        recycleView.setHasFixedSize(true);

        // use caching
        recycleView.setDrawingCacheEnabled(true);
        recycleView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // A row click commits the choice for the whole app and leaves this screen.
        ItemClickSupport.addTo(recycleView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                try {
                    // Marks the clicked row in the adapter before the activity closes.
                    adapter.setSelectedState(position);
                    // Each apply() updates the in-memory preferences at once and writes to disk in
                    // the background. A subscriber that reads preferences after the Notif below
                    // therefore sees the new values.
                    pref.edit().putInt("SAVED_COUNTRY", selectedCountry).apply();
                    pref.edit().putInt("SELECTED_STATE", position).apply();
                    pref.edit().putInt("CONTINENTE_SELECTED", selectedContinente).apply();
                    // The clicked position indexes the same statesList the adapter shows, so row n
                    // maps to entry n.
                    pref.edit().putString("STATIONS_FILE", Constants.listContinente.get(selectedContinente).countries.get(selectedCountry).statesList.get(position).state_station_file).apply();
                    pref.edit().putString("COUNTRY_ICON", Constants.listContinente.get(selectedContinente).countries.get(selectedCountry).flag).apply();
                    pref.edit().putString("COUNTRY_CODE", Constants.listContinente.get(selectedContinente).countries.get(selectedCountry).iso_name).apply();
                    pref.edit().putBoolean("COUNTRY_CHANGED", true).apply();
                    pref.edit().putString("SELECTED_STATE_NAME", Constants.listContinente.get(selectedContinente).countries.get(selectedCountry).statesList.get(position).state_name).apply();
                    pref.edit().commit();

                    // Notif carries no data, so subscribers must read the choice back from
                    // preferences.
                    EventBus.getDefault().post(new Notif());

                    // Runs only if every write above succeeded. An exception skips it and the
                    // screen stays open.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_void, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {

            // The Up arrow reuses the back path, which just finishes this activity.
            onBackPressed(); // close this activity and return to preview activity (if there is any)

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        try {
            // Finishes directly instead of calling super.onBackPressed().
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the bound view fields before the activity is torn down.
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated here get its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
