/*
 * Shows the stations of the user's saved country in a grid and lets the user play, sort and reload
 * them. onCreateView builds the list and, if it is empty and the device is online, either fetches
 * the saved country's station file through loadListStations or first detects the country from the
 * mobile network through loadMyCountry, which falls back to the country chooser activity. The
 * chosen country lives in the default SharedPreferences, which loadMyCountry, onResume and
 * onActivityResult read and write, and station lists arrive asynchronously in Retrofit callbacks.
 * Country changes also arrive as EventBus events, and taps post play events that carry the
 * station's load-order position.
 */
package it.miterex.zappingradio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.activity.CountryListActivity;
import it.miterex.zappingradio.adapter.StationAdapter;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.global.GlobalFunctions;
import it.miterex.zappingradio.model.Continente;
import it.miterex.zappingradio.model.Country;
import it.miterex.zappingradio.model.RadioEvent;
import it.miterex.zappingradio.model.Station;
import it.miterex.zappingradio.parser.MyRetrofitParser;
import it.miterex.zappingradio.utils.CheckNetwork;
import it.miterex.zappingradio.utils.ItemClickSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {


    /**
     * Single shared instance handed out by newInstance; because it is reused, listStations and the
     * sort state outlive the fragment's views.
     */
    public static HomeFragment _HomeFragment;
    private StationAdapter adapter;
    /**
     * Position in the sort cycle driven by the sort menu item: 0 is load order, 1 is ascending by
     * name, 2 is descending by name.
     */
    private int sorted = 0;
    private GridLayoutManager gridLayoutManager;
    /**
     * Backing list shared with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private ArrayList<Station> listStations = new ArrayList<>();
    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.txt_no_result)
    TextView txt_no_result;
    @BindView(R.id.linearlayout_no_result)
    LinearLayout linearlayout_no_result;
    @BindView(R.id.ic_no_result)
    ImageView ic_no_result;
    @BindView(R.id.txt_tap_reload)
    TextView txt_tap_reload;
    private SharedPreferences pref;

    /**
     * Lazily creates the shared instance; synchronized so concurrent callers get the same object.
     */
    public static synchronized HomeFragment newInstance() {
        if (_HomeFragment == null) {
            _HomeFragment = new HomeFragment();
        }
        return _HomeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stations, container,
                false);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);
        getActivity().setTitle(getString(R.string.stations));
        // The column count comes from an integer resource, so it can differ per screen
        // configuration.
        int columnCount = getActivity().getResources().getInteger(R.integer.num_colunm);
        gridLayoutManager = new GridLayoutManager(getActivity(), columnCount);
        my_recycler_view.getItemAnimator().setChangeDuration(700);
        my_recycler_view.setLayoutManager(gridLayoutManager);
        adapter = new StationAdapter(getActivity(), listStations);
        my_recycler_view.setAdapter(adapter);
        my_recycler_view.setHasFixedSize(true);
        my_recycler_view.setDrawingCacheEnabled(true);
        my_recycler_view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        try {
            pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            progressBar.setVisibility(View.VISIBLE);
            // The fetch runs only for an empty list; a reused instance that already holds stations
            // shows them without a network call.
            if (listStations.size() == 0) {
                if (!CheckNetwork.isOnline(getActivity())) {
                    GlobalFunctions.showAlertNoConnection(getActivity());
                    showLayoutError();
                } else {
                    // SAVED_COUNTRY reads -1 when no country has been saved yet, so detection runs
                    // instead of a station fetch.
                    if (pref.getInt("SAVED_COUNTRY", -1) != -1) {
                        loadListStations();
                    } else
                        loadMyCountry();
                }
            }
            linearlayout_no_result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CheckNetwork.isOnline(getActivity())) {
                        linearlayout_no_result.setVisibility(View.GONE);
                        // Retrying fetches the saved country's stations again; without one it
                        // runs country detection.
                        if (pref.getInt("SAVED_COUNTRY", -1) != -1) {
                            loadListStations();
                        } else
                            loadMyCountry();
                    } else
                        GlobalFunctions.showAlertNoConnection(getActivity());
                }
            });
            // An empty list offline has had its alert above.
            if (listStations.size() != 0 && !CheckNetwork.isOnline(getActivity())) {
                GlobalFunctions.showAlertNoConnection(getActivity());
            }
            ItemClickSupport.addTo(my_recycler_view)
                    .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                            try {
                                if (CheckNetwork.isOnline(getActivity())) {
                                    // The third argument is the tapped position only while the
                                    // list is in load order (sorted 0), matching
                                    // Constants.listRadios; after a sort it is -1, because the
                                    // grid position no longer matches that list.
                                    EventBus.getDefault().post(new RadioEvent(listStations.get(position), "play_radio", (sorted != 0 ? -1 : position)));
                                } else
                                    GlobalFunctions.showAlertNoConnection(getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // Any setup failure still returns the inflated view, but without the spinner and
            // without EventBus registration.
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            return rootView;
        }
        try {
            // This runs on every onCreateView of the shared instance; EventBus throws when a
            // subscriber is already registered, and that exception is swallowed here.
            EventBus.getDefault().register(this);
        } catch (Exception ignored) {
        }
        progressBar.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        try {
            // COUNTRY_CHANGED is a one-shot flag: when set, it triggers one reload and is cleared
            // with a synchronous commit, so the next resume does not reload again.
            if (pref.getBoolean("COUNTRY_CHANGED", false)) {
                loadListStations();
                pref.edit().putBoolean("COUNTRY_CHANGED", false).commit();
            }
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any Continente event on the bus reloads stations for whatever file is now stored in
     * preferences; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountryChanged(Continente obj) {
        try {
            loadListStations();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_home, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == R.id.menu_action_sort) {
                // Each press advances the cycle. Case 0 sorts ascending by name and moves to 1,
                // case 1 sorts descending and moves to 2, and case 2 restores load order from
                // Constants.listRadios and returns to 0. For names Bravo, Alpha, Charlie, three
                // presses give Alpha/Bravo/Charlie, then Charlie/Bravo/Alpha, then
                // Bravo/Alpha/Charlie again.
                switch (sorted) {
                    case 0:
                        Collections.sort(listStations, new Comparator<Station>() {
                            @Override
                            public int compare(Station s1, Station s2) {
                                return s1.name.compareTo(s2.name);
                            }
                        });
                        sorted++;
                        break;
                    case 1:
                        Collections.sort(listStations, new Comparator<Station>() {
                            @Override
                            public int compare(Station s1, Station s2) {
                                return s2.name.compareTo(s1.name);
                            }
                        });
                        sorted++;
                        break;
                    case 2:
                        sorted = 0;
                        listStations.clear();
                        listStations.addAll(Constants.listRadios);
                        break;
                    default:
                        // Any other value resets the cycle to load order without touching the
                        // list.
                        sorted = 0;
                        break;
                }
                // One full refresh covers every case, since a sort can move any item.
                adapter.notifyDataSetChanged();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Other menu items, and a failure during sorting, fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Opens the country chooser with no country preselected; it is launched through the host
     * activity with request code 567, and any failure is ignored.
     */
    private void goToListCountries() {
        try {
            Intent chooseCountryIntent = new Intent(getActivity(), CountryListActivity.class);
            chooseCountryIntent.putExtra("hasCountry", false);
            getActivity().startActivityForResult(chooseCountryIntent, 567);
        } catch (Exception ignored) {
        }
    }

    /**
     * Detects the user's country from the mobile network ISO code and looks it up on the server. A
     * missing code or US skips the lookup and opens the chooser with its US state list instead.
     */
    private void loadMyCountry() {
        try {
            progressBar.setVisibility(View.VISIBLE);
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getNetworkCountryIso() == null || tm.getNetworkCountryIso().toUpperCase().equals("US")) {
                Intent chooseCountryIntent = new Intent(getActivity(), CountryListActivity.class);
                chooseCountryIntent.putExtra("hasCountry", false);
                chooseCountryIntent.putExtra("showUSAStates", true);
                startActivityForResult(chooseCountryIntent, 567);
            } else {
                // Upper-casing gives the form sent to getCountry and stored as COUNTRY_CODE; for
                // example, network ISO 'it' becomes 'IT'.
                final String myCountryCode = tm.getNetworkCountryIso().toUpperCase();
                MyRetrofitParser myRetrofitParser = Constants.getMyRetrofit().create(MyRetrofitParser.class);
                Call<Country> getMyCountryCall = myRetrofitParser.getCountry(myCountryCode);
                getMyCountryCall.enqueue(new Callback<Country>() {
                    @Override
                    public void onResponse(Call<Country> call, Response<Country> response) {
                        try {
                            if (response.body() != null) {
                                Country country = response.body();
                                // The lookup counts as valid only if stations_file is not 'error'
                                // and is longer than five characters; anything else, like an empty
                                // body, sends the user to the chooser.
                                if ((!country.stations_file.equals("error")) && (country.stations_file.length() > 5)) {
                                    // Stores the detected country: the saved flag, continent,
                                    // station file name, flag icon and code, with the code also
                                    // filling SELECTED_STATE_NAME. apply updates the in-memory
                                    // values at once, so loadListStations below already reads the
                                    // new STATIONS_FILE.
                                    pref.edit().putInt("SAVED_COUNTRY", 1).apply();
                                    pref.edit().putInt("CONTINENTE_SELECTED", country.continente).apply();
                                    pref.edit().putString("STATIONS_FILE", country.stations_file).apply();
                                    pref.edit().putString("COUNTRY_ICON", country.flag).apply();
                                    pref.edit().putString("COUNTRY_CODE", myCountryCode).apply();
                                    pref.edit().putString("SELECTED_STATE_NAME", myCountryCode).apply();
                                    pref.edit().commit();
                                    // Tells other subscribers the country changed before its
                                    // station list is fetched.
                                    EventBus.getDefault().post(new RadioEvent("COUNTRY_CHANGED"));
                                    loadListStations();
                                } else
                                    goToListCountries();
                            } else
                                goToListCountries();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The spinner is hidden once the lookup is handled; if loadListStations
                        // was started, it shows the spinner again until its own response arrives.
                        progressBar.setVisibility(View.GONE);
                    }

                    // A failed lookup falls back to the country chooser.
                    @Override
                    public void onFailure(Call<Country> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        goToListCountries();
                    }
                });
            }
        } catch (Exception e) {
            // A failure before the request is sent also falls back to the chooser.
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
            goToListCountries();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser's end hides the spinner that loadMyCountry showed. Only a RESULT_OK from
        // the 567 chooser reloads. A cancelled chooser leaves the current list unchanged.
        if (requestCode == 567) progressBar.setVisibility(View.GONE);
        if (requestCode == 567 && resultCode == Activity.RESULT_OK) {
            try {
                loadListStations();
                EventBus.getDefault().post(new RadioEvent("COUNTRY_CHANGED"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the no-connection panel with its tap-to-reload hint; tapping it runs the retry
     * listener set in onCreateView.
     */
    private void showLayoutError() {
        try {
            linearlayout_no_result.setVisibility(View.VISIBLE);
            txt_tap_reload.setVisibility(View.VISIBLE);
            ic_no_result.setImageResource(R.drawable.no_connection);
            txt_no_result.setText(getString(R.string.error_connection_title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the stored station file and replaces the shown list. A non-empty response also
     * refreshes Constants.listRadios, the load-order copy that the sort cycle restores. An empty
     * or missing body, or a failed call, shows the error panel and keeps the current list.
     */
    private void loadListStations() {
        try {
            linearlayout_no_result.setVisibility(View.GONE);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // For example, a stored STATIONS_FILE of 'italy' requests 'italy.json'.
            String file_name = pref.getString("STATIONS_FILE", "") + ".json";
            progressBar.setVisibility(View.VISIBLE);
            MyRetrofitParser myRetrofitParser = Constants.getMyRetrofit().create(MyRetrofitParser.class);
            Call<List<Station>> callListStation = myRetrofitParser.getListStations(file_name);
            callListStation.enqueue(new Callback<List<Station>>() {
                @Override
                public void onResponse(Call<List<Station>> call, Response<List<Station>> response) {
                    try {
                        if (response.body() != null && response.body().size() > 0) {
                            listStations.clear();
                            listStations.addAll(response.body());
                            // Constants.listRadios gets its own copy of the load order; the third
                            // step of the sort cycle restores the list from it.
                            Constants.listRadios.clear();
                            Constants.listRadios.addAll(listStations);
                            // The new list is in load order, so the sort cycle starts over.
                            sorted = 0;
                            adapter.notifyDataSetChanged();
                        } else {
                            showLayoutError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<List<Station>> call, Throwable t) {
                    t.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    showLayoutError();
                }

            });
        } catch (Exception e) {
            // If the request cannot be built, only the spinner is hidden; the list stays as it was
            // and the error panel stays hidden.
            progressBar.setVisibility(View.GONE);
        }
    }
}
