/*
 * Shows the countries of one continent as a list and records the user's choice. newInstance stores
 * the continent index in the arguments bundle. onCreateView reads that index back, along with the
 * saved country code from the default shared preferences, and hands both to the adapter. A tap on
 * a country that has states opens StateListActivity. A tap on any other country writes the choice
 * into preferences and posts a Notif on the default EventBus.
 */
package it.miterex.zappingradio.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.activity.StateListActivity;
import it.miterex.zappingradio.adapter.CountryAdapter;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.model.Notif;
import it.miterex.zappingradio.utils.ItemClickSupport;

import org.greenrobot.eventbus.EventBus;

public class CountryListFragment extends Fragment {

    /**
     * Assigned by ButterKnife.bind in onCreateView through the generated binding class, and null
     * before that call.
     */
    @BindView(R.id.settings_recycler_view)
    RecyclerView recycleView;

    private CountryAdapter mAdapter;
    private SharedPreferences pref;
    /**
     * ISO code taken from the "COUNTRY_CODE" preference, which the click handler below also
     * writes; it is " " when nothing has been saved.
     */
    private String selectedCountryIso;
    /**
     * Index into Constants.listContinente, and 0 when the fragment has no arguments.
     */
    private int list_position = 0;

    public CountryListFragment() {
    }

    /**
     * The continent index travels in the arguments bundle rather than a field, so it is still
     * there when the system recreates the fragment through the no-argument constructor.
     */
    public synchronized static CountryListFragment newInstance(int position) {

        CountryListFragment fragment = new CountryListFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_settings, container, false);

        // Must run before the try block, because recycleView stays null until it is bound.
        ButterKnife.bind(this, rootView);


        // Any exception during setup is printed and the inflated view is still returned, possibly
        // with no adapter attached.
        try {
            if (getArguments() != null) {
                list_position = getArguments().getInt("position", 0);
            }
            pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            selectedCountryIso = pref.getString("COUNTRY_CODE", " ");
            recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter receives the continent index and the saved code; later choices reach it
            // through setSelectedCountry.
            mAdapter = new CountryAdapter(list_position, selectedCountryIso);
            recycleView.setAdapter(mAdapter);
            recycleView.setHasFixedSize(true);
            recycleView.setDrawingCacheEnabled(true);
            recycleView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // The click position is used directly as an index into the countries of continent
            // list_position.
            ItemClickSupport.addTo(recycleView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
                    try {
                        // A country with a non-empty statesList needs a state picked next, while a
                        // null or empty list makes the country itself the final choice.
                        if (Constants.listContinente.get(list_position).countries.get(position).statesList != null
                                && Constants.listContinente.get(list_position).countries.get(position).statesList.size() != 0) {

                            Intent statesIntent = new Intent(getActivity(), StateListActivity.class);
                            statesIntent.putExtra("country_iso", Constants.listContinente.get(list_position).countries.get(position).iso_name);
                            statesIntent.putExtra("country_name", Constants.listContinente.get(list_position).countries.get(position).country_name);
                            statesIntent.putExtra("country_position", position);

                            // Both indexes are passed so the states screen can locate the same
                            // country in Constants.listContinente.
                            statesIntent.putExtra("continente_position", list_position);
                            startActivityForResult(statesIntent, 3345);
                        } else {
                            // Each edit().apply() below writes one key to the in-memory
                            // preferences at once and to disk later. SELECTED_STATE set to -1
                            // records that no state is chosen, and COUNTRY_CHANGED flags the
                            // switch for code that reads it.
                            mAdapter.setSelectedCountry(Constants.listContinente.get(list_position).countries.get(position).iso_name);
                            pref.edit().putString("STATIONS_FILE", Constants.listContinente.get(list_position).countries.get(position).stations_file).apply();
                            pref.edit().putString("SELECTED_STATE_NAME", Constants.listContinente.get(list_position).countries.get(position).iso_name).apply();
                            pref.edit().putInt("SAVED_COUNTRY", position).apply();
                            pref.edit().putInt("CONTINENTE_SELECTED", list_position).apply();
                            pref.edit().putString("COUNTRY_ICON", Constants.listContinente.get(list_position).countries.get(position).flag).apply();
                            pref.edit().putString("COUNTRY_CODE", Constants.listContinente.get(list_position).countries.get(position).iso_name).apply();
                            pref.edit().putBoolean("COUNTRY_CHANGED", true).apply();
                            pref.edit().putInt("SELECTED_STATE", -1).apply();
                            pref.edit().commit();
                            // Posted after all keys are applied, so subscribers that read
                            // preferences already see the new country.
                            EventBus.getDefault().post(new Notif());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

}
