/*
 * Lists the radio stations of the user's country in a grid and starts playback on tap.
 * onCreateView chooses a path from the network state and the stored "SAVED_COUNTRY": it either
 * fetches the stations file named by "STATIONS_FILE", or first resolves the country from the phone
 * network's country code. Separately fetched sponsored stations are put ahead of the country's
 * stations in listStations, which the StationAdapter shows. The country stations are also stored
 * in ZappingRadioApp.listRadios. When no country is found, CountryListActivity is opened with
 * request code 567. Continente and Category events from EventBus trigger a reload or a new grid
 * layout.
 */
package it.miterex.zappingradio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wang.avi.AVLoadingIndicatorView;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.activity.CountryListActivity;
import it.miterex.zappingradio.adapter.StationAdapter;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.global.GlobalFunctions;
import it.miterex.zappingradio.model.Category;
import it.miterex.zappingradio.model.Continente;
import it.miterex.zappingradio.model.Country;
import it.miterex.zappingradio.model.RadioEvent;
import it.miterex.zappingradio.model.Station;
import it.miterex.zappingradio.parser.MyRetrofitParser;
import it.miterex.zappingradio.utils.CheckNetwork;
import it.miterex.zappingradio.utils.ItemClickSupport;
import it.miterex.zappingradio.utils.ZappingRadioApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StationFragment extends Fragment {
    /**
     * Shared instance returned by newInstance; because it is reused, its fields, including the
     * loaded stations, outlive each view.
     */
    public static StationFragment _StationFragment;

    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;

    @BindView(R.id.linearlayout_no_result)
    LinearLayout linearlayout_no_result;
    @BindView(R.id.ic_no_result)
    ImageView ic_no_result;
    @BindView(R.id.txt_tap_reload)
    TextView txt_tap_reload;
    @BindView(R.id.txt_no_result)
    TextView txt_no_result;
    @BindView(R.id.aviLoadingView)
    AVLoadingIndicatorView aviLoadingView;

    private StationAdapter adapter;
    /**
     * Given to the StationAdapter in onCreateView and refilled in place by loadListStations,
     * sponsored stations first. The click listener reads the tapped station from it by position.
     */
    private ArrayList<Station> listStations = new ArrayList<>();
    private ArrayList<Integer> listPositionAds = new ArrayList<>();
    private SharedPreferences pref;


    private GridLayoutManager gridLayoutManager;

    /**
     * True until the fragment has registered with EventBus; onDestroy unregisters and sets it back
     * to true.
     */
    private Boolean firstIN = true;


    public StationFragment() {

    }

    public static StationFragment newInstance() {
        synchronized (StationFragment.class) {
            if (_StationFragment == null) {
                _StationFragment = new StationFragment();
            }
            return _StationFragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stations, container, false);
        ButterKnife.bind(this, view);

        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The column count comes from the num_colunm resource, which can differ between
        // configurations.
        gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.num_colunm));
        my_recycler_view.setLayoutManager(gridLayoutManager);
        adapter = new StationAdapter(getActivity(), listStations);
        my_recycler_view.setAdapter(adapter);
        my_recycler_view.setHasFixedSize(true);
        my_recycler_view.setDrawingCacheEnabled(true);

        try {
            // Loads only while the list is empty, so rebuilding the view of the shared instance
            // reuses stations already loaded without a new request.
            if (listStations.size() == 0) {
                if (!CheckNetwork.isOnline(getActivity())) {
                    showLayoutError();
                } else if (pref.getInt("SAVED_COUNTRY", -1) != -1){
                    loadSponsoredStations();
                    loadListStations();
                }else {
                    loadSponsoredStations();
                    loadMyCountry();
                }

            }

            linearlayout_no_result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A retry from the error panel always goes through country detection again,
                    // even when a country was saved.
                    if (CheckNetwork.isOnline(getActivity())) {
                        linearlayout_no_result.setVisibility(View.GONE);
                        loadMyCountry();
                    } else {
                        GlobalFunctions.showAlertNoConnection(getActivity());
                    }
                }
            });

            // The alert appears whenever the device is offline at view creation, alongside the
            // error panel shown above when the list is empty.
            if (!CheckNetwork.isOnline(getActivity())) {
                GlobalFunctions.showAlertNoConnection(getActivity());
            }


            ItemClickSupport.addTo(my_recycler_view).setOnItemClickListener(
                    new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                            try {
                                if (CheckNetwork.isOnline(getActivity())) {
                                    Station station = listStations.get(position);
                                    // Marks the tapped station with type 0 and posts it with the
                                    // action "play_radio" and its grid position for EventBus
                                    // subscribers.
                                    station.setType(0);
                                    RadioEvent radioEvent = new RadioEvent(station, "play_radio", position);
                                    EventBus.getDefault().post(radioEvent);
                                } else {
                                    GlobalFunctions.showAlertNoConnection(getActivity());
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
            );


            try {
                // Registers only on the first view creation after onDestroy, because the same
                // instance can build its view again and EventBus throws on a second registration.
                if (firstIN) {
                    EventBus.getDefault().register(this);
                    firstIN = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return view;
    }

    /**
     * Fills the app-wide listSponsoredRadios, replacing its contents only when the reply holds at
     * least one station; an empty or failed reply keeps the previous list. Sponsored stations
     * reach the grid only when loadListStations next rebuilds listStations, which copies them to
     * the front.
     */
    private void loadSponsoredStations() {
        try {
            MyRetrofitParser parser = Constants.getMyRetrofit().create(MyRetrofitParser.class);
            Call<List<Station>> stations = parser.getSponsoredStations();
            stations.enqueue(new Callback<List<Station>>() {
                @Override
                public void onResponse(Call<List<Station>> call, Response<List<Station>> response) {
                    try {
                        if (response.body() != null && response.body().size() > 0) {

                            ZappingRadioApp.getInstance().listSponsoredRadios.clear();
                            ZappingRadioApp.getInstance().listSponsoredRadios.addAll(response.body());

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs even for an empty or unreadable reply; listStations itself is not
                    // changed here.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<List<Station>> call, Throwable t) {

                }
            });


        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering and resetting firstIN lets the next onCreateView register again.
            EventBus.getDefault().unregister(this);
            firstIN = true;
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            // A true COUNTRY_CHANGED flag, set while the fragment was not resumed, causes one
            // reload; the flag is then cleared so it does not reload again.
            boolean changed = pref.getBoolean("COUNTRY_CHANGED", false);
            if (changed) {
                loadListStations();
                pref.edit().putBoolean("COUNTRY_CHANGED", false).commit();
            }

            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Every Continente event reloads the stations from the current STATIONS_FILE; the event's
     * contents are not read. It runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountryChanged(Continente continente) {
        try {
            loadListStations();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every Category event rebuilds the layout manager with the num_colunm value for the current
     * resources, for example the column count of the new orientation after a rotation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orientationChanged(Category category) {
        try {
            gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.num_colunm));
            my_recycler_view.setLayoutManager(gridLayoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the country picker with no current country; the activity starts it under request code
     * 567. Exceptions are swallowed.
     */
    private void goToListCountries() {

        try {
            Intent intent = new Intent(getActivity(), CountryListActivity.class);
            intent.putExtra("hasCountry", false);
            getActivity().startActivityForResult(intent, 567);
        } catch (Exception e) {

        }
    }

    private void loadMyCountry() {

        try {
            aviLoadingView.setVisibility(View.VISIBLE);
            aviLoadingView.show();

            // Uses the phone network's country ISO code in upper case, for example "it" becomes
            // "IT". A null code or "US" skips the lookup and opens the picker with showUSAStates
            // set instead.
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

            if (tm.getNetworkCountryIso() != null && !tm.getNetworkCountryIso().toUpperCase().equals("US")) {

                final String myCountryCode = tm.getNetworkCountryIso().toUpperCase();




                MyRetrofitParser parser = Constants.getMyRetrofit().create(MyRetrofitParser.class);
                // Requests the countries file named by R.string.file_countries, read as a list of
                // continents that each hold countries.
                Call<List<Continente>> stations = parser.getMyCountryStations(getString(R.string.file_countries));
                stations.enqueue(new Callback<List<Continente>>() {
                    @Override
                    public void onResponse(Call<List<Continente>> call, Response<List<Continente>> response) {
                        try {

                            if (response.body() != null ) {
                                // Appends without clearing, so a second call adds the continents
                                // again. The search stops at the first match, so duplicates do not
                                // change its result.
                                ZappingRadioApp.getInstance().listContinente.addAll(response.body());
                                // The search over every country runs on the thread pool, off the
                                // main thread.
                                new LoadMyCountryData(myCountryCode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                goToListCountries();
                            }

                        } catch (Exception e) {
                           Log.e("error", " " + e.getMessage());
                        }

                        aviLoadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<List<Continente>> call, Throwable t) {
                        try {

                            // On a failed request the spinner is hidden and the picker opens, so
                            // the user can still choose a country by hand.
                            aviLoadingView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            Log.e("error", " " + e.getMessage());
                        }

                        goToListCountries();
                    }
                });

            } else {
                Intent intent = new Intent(getActivity(), CountryListActivity.class);
                intent.putExtra("hasCountry", false);
                intent.putExtra("showUSAStates", true);
                getActivity().startActivityForResult(intent, 567);
            }


        } catch (Exception e) {
            // Any exception on this path, such as a missing telephony service, hides the spinner
            // and falls back to the country picker.
            e.printStackTrace();
            aviLoadingView.hide();
            goToListCountries();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick from request 567 reloads the stations and announces the change to
        // other subscribers with a "COUNTRY_CHANGED" RadioEvent.
        if (requestCode == 567 && resultCode == Activity.RESULT_OK) {
            try {
                loadListStations();
                RadioEvent radioEvent = new RadioEvent("COUNTRY_CHANGED");
                EventBus.getDefault().post(radioEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The same no-connection panel is used for failed requests and for empty replies alike.
     */
    private void showLayoutError() {
        try {
            linearlayout_no_result.setVisibility(View.VISIBLE);
            txt_tap_reload.setVisibility(View.VISIBLE);

            ic_no_result.setImageResource(R.drawable.no_connection);
            txt_no_result.setText(getString(R.string.error_connection_title));
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Empties the app-wide and local lists and the grid at once, then fetches the file named by
     * STATIONS_FILE plus ".json"; for example, "stations_italia" becomes "stations_italia.json".
     * Because the lists are cleared before the request, a failed or empty reply leaves them empty.
     */
    private void loadListStations() {


        try {
            ZappingRadioApp.getInstance().listRadios.clear();
            listStations.clear();
            listPositionAds.clear();
            adapter.notifyDataSetChanged();
            linearlayout_no_result.setVisibility(View.GONE);


            SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());

            String filename = sharedPreference.getString("STATIONS_FILE", "") + ".json";

            aviLoadingView.setVisibility(View.VISIBLE);
            aviLoadingView.show();


            MyRetrofitParser parser = Constants.getMyRetrofit().create(MyRetrofitParser.class);
            Call<List<Station>> stations = parser.getListStations(filename);
            stations.enqueue(new Callback<List<Station>>() {
                @Override
                public void onResponse(Call<List<Station>> call, Response<List<Station>> response) {
                    try {
                        if (response.body() != null && response.body().size() > 0) {

                            ZappingRadioApp.getInstance().listRadios.clear();
                            ZappingRadioApp.getInstance().listRadios.addAll(response.body());

                            listStations.clear();
                            // Sponsored stations come first. For example, with 2 sponsored and 30
                            // country stations, positions 0 and 1 are sponsored and positions 2 to
                            // 31 are country stations.
                            listStations.addAll(ZappingRadioApp.getInstance().listSponsoredRadios);
                            listStations.addAll(response.body());

                        } else {
                            showLayoutError();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    adapter.notifyDataSetChanged();
                    aviLoadingView.hide();
                }

                @Override
                public void onFailure(Call<List<Station>> call, Throwable t) {
                    // A failed request hides the spinner and shows the error panel over the
                    // emptied grid.
                    aviLoadingView.hide();
                    showLayoutError();
                }
            });

        } catch (Exception e) {
            aviLoadingView.hide();
        }
    }

    /**
     * Searches every loaded continent in the background for the country whose iso_name matches the
     * upper-cased code. In onPostExecute it either stores that country's indices and stations file
     * and loads them, or opens the picker when no country matched.
     */
    private class LoadMyCountryData extends AsyncTask<String, Void, Void> {
        /**
         * Stays -1 until a match and serves as the found flag in onPostExecute. The continent and
         * file defaults are written only after a match has overwritten them.
         */
        private int myCountryPosition = -1;
        private int myContinentPosition = 0;
        private String myCountryCode, myCountryFileStations = "stations_italia", myCountryIcon = "";

        public LoadMyCountryData(String myCountryCode) {
            this.myCountryCode = myCountryCode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            aviLoadingView.setVisibility(View.VISIBLE);
            aviLoadingView.show();
        }

        @Override
        protected Void doInBackground(String... strings) {

            try {

                for (int i = 0; i < ZappingRadioApp.getInstance().listContinente.size(); i++) {

                    Continente continente = ZappingRadioApp.getInstance().listContinente.get(i);

                    for (int j = 0; j < continente.countries.size(); j++) {
                        Country country = continente.countries.get(j);

                        // Upper-casing iso_name makes the match case-insensitive, since
                        // myCountryCode is already upper case. If a country has a null iso_name,
                        // the call throws, and the catch ends the search, leaving any values
                        // already found.
                        if (country.iso_name.toUpperCase().equals(myCountryCode)) {
                            myCountryPosition = j;
                            myCountryFileStations = country.stations_file;
                            myCountryIcon = country.flag;
                            myContinentPosition = i;
                            // leave both loops at the first match
                            j = continente.countries.size();
                            i = ZappingRadioApp.getInstance().listContinente.size();
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                if (myCountryPosition != -1) {


                    // Any value other than -1 makes the next onCreateView load the saved file
                    // directly. Each key is applied through its own editor.
                    pref.edit().putInt("SAVED_COUNTRY", 1).apply();
                    pref.edit().putInt("CONTINENTE_SELECTED", myContinentPosition).apply();
                    pref.edit().putString("STATIONS_FILE", myCountryFileStations).apply();
                    pref.edit().putString("COUNTRY_ICON", myCountryIcon).apply();
                    pref.edit().putString("COUNTRY_CODE", myCountryCode).apply();
                    pref.edit().putString("SELECTED_STATE_NAME", myCountryCode).apply();

                    pref.edit().commit();

                    // Other subscribers learn of the new country before the stations of the new
                    // STATIONS_FILE are fetched.
                    RadioEvent radioEvent = new RadioEvent("COUNTRY_CHANGED");
                    EventBus.getDefault().post(radioEvent);
                    loadListStations();


                } else {
                    // No match opens the picker through the fragment's own startActivityForResult,
                    // so this fragment's onActivityResult receives request 567.
                    Intent intent = new Intent(getActivity(), CountryListActivity.class);
                    intent.putExtra("hasCountry", false);
                    startActivityForResult(intent, 567);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after either branch, so the spinner shown in onPreExecute is always hidden
            // again.
            aviLoadingView.hide();

        }

    }

}
