/*
 * Lists the radio stations of one category, taken by index from ZappingRadioApp.listCategories,
 * and starts playback when one is tapped. There are two ways to load. When allcountries is true,
 * loadStationsByGenre fetches the stations for the category id over Retrofit. Otherwise the
 * LoadStations task filters the app-wide listRadios by genre on a background thread. A tap posts a
 * "play_radio" RadioEvent on EventBus, and Category events rebuild the grid for the current span
 * count.
 */
package it.miterex.zappingradio.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import it.miterex.zappingradio.adapter.StationAdapter;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.global.GlobalFunctions;
import it.miterex.zappingradio.model.Category;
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

public class GenreFragment extends Fragment {

    public static GenreFragment _GenreFragment;

    /**
     * Each call ends by storing a new fragment in the static field, with the position and flag in
     * its arguments bundle.
     */
    public static GenreFragment newInstance(int position, boolean allcountries) {

        synchronized (GenreFragment.class) {
            if (_GenreFragment == null) {
                _GenreFragment = new GenreFragment();
            }
            _GenreFragment = new GenreFragment();
            // Arguments survive framework recreation of the fragment; onCreateView reads them back
            // under the same keys.
            Bundle args = new Bundle();
            args.putInt("categorySelected", position);
            args.putBoolean("allcountries", allcountries);
            _GenreFragment.setArguments(args);
            return _GenreFragment;
        }
    }

    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;
    @BindView(R.id.aviLoadingView)
    AVLoadingIndicatorView aviLoadingView;

    @BindView(R.id.txt_no_result)
    TextView txt_no_result;
    @BindView(R.id.txt_tap_reload)
    TextView txt_tap_reload;
    @BindView(R.id.ic_no_result)
    ImageView ic_no_result;
    @BindView(R.id.linearlayout_no_result)
    LinearLayout linearlayout_no_result;

    private StationAdapter adapter;
    private GridLayoutManager gridLayoutManager;

    private int categorySelected = 0;
    private boolean allcountries = false;
    private boolean firstLoad = true;
    /**
     * The fragment owns this list and hands it to the adapter, so the adapter sees changes once
     * notified. As a field it outlives view recreation, which lets onCreateView skip reloading
     * when it is non-empty.
     */
    private ArrayList<Station> listStations = new ArrayList<>();


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_stations, container, false);
        ButterKnife.bind(this, view);

        // With no arguments the defaults stay at 0 and false, which means the first category,
        // filtered locally.
        if (getArguments() != null) {
            categorySelected = getArguments().getInt("categorySelected", 0);
            allcountries = getArguments().getBoolean("allcountries", false);
        }

        try {

            gridLayoutManager = new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.num_colunm));
            my_recycler_view.setLayoutManager(gridLayoutManager);
            adapter = new StationAdapter(getActivity(), listStations);
            my_recycler_view.setAdapter(adapter);
            my_recycler_view.setHasFixedSize(true);
            my_recycler_view.setDrawingCacheEnabled(true);
            my_recycler_view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

            // Loads only when nothing is held yet. Offline shows the error layout; otherwise the
            // flag picks the network path or the local filter.
            if (listStations.size() == 0) {
                if (!CheckNetwork.isOnline(getActivity()))
                    showLayoutError();
                else if (allcountries)
                    loadStationsByGenre();
                else //bydefault
                    new LoadStations().execute();
            }

            // The retry tap follows the same choice of loader as the first load.
            linearlayout_no_result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CheckNetwork.isOnline(getActivity())) {
                        linearlayout_no_result.setVisibility(View.GONE);
                        if (allcountries)
                            loadStationsByGenre();
                        else
                            new LoadStations().execute();
                    } else
                        GlobalFunctions.showAlertNoConnection(getActivity());
                }
            });

            if (!CheckNetwork.isOnline(getActivity()))
                GlobalFunctions.showAlertNoConnection(getActivity());

            ItemClickSupport.addTo(my_recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    try {

                        if (CheckNetwork.isOnline(getActivity())) {

                            // setType changes the Station object itself; on the local path that is
                            // the same object held in listRadios.
                            Station radio_item = listStations.get(position);
                            radio_item.setType(0);
                            EventBus.getDefault().post(new RadioEvent(radio_item, "play_radio", -1));

                        } else
                            GlobalFunctions.showAlertNoConnection(getActivity());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Registers only on the first view creation, since registering the same subscriber
            // twice throws.
            if (firstLoad) {
                EventBus.getDefault().register(this);
                firstLoad = false;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Any Category event rebuilds the grid on the main thread; the event's content is not used.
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

    @Override
    public void onDestroy() {

        try {

            EventBus.getDefault().unregister(this);
            super.onDestroy();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the empty area into the connection-error state with the tap-to-reload hint visible.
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
     * categorySelected indexes listCategories; an index outside that list throws inside the try,
     * and the outer catch just hides the indicator.
     */
    private void loadStationsByGenre() {
        try {

            listStations.clear();
            linearlayout_no_result.setVisibility(View.GONE);
            aviLoadingView.setVisibility(View.VISIBLE);
            aviLoadingView.show();

            MyRetrofitParser myParser = Constants.getMyRetrofit().create(MyRetrofitParser.class);
            myParser.getListStationsByCategory(ZappingRadioApp.getInstance().listCategories.get(categorySelected).id_category).enqueue(new Callback<List<Station>>() {
                @Override
                public void onResponse(Call<List<Station>> call, Response<List<Station>> response) {

                    try {

                        List<Station> list = response.body();

                        // A null or empty body shows the connection-error layout; the list is
                        // replaced only with a non-empty result.
                        if (list != null && list.size() > 0) {
                            listStations.clear();
                            listStations.addAll(list);
                        } else
                            showLayoutError();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    adapter.notifyDataSetChanged();
                    aviLoadingView.hide();
                }

                @Override
                public void onFailure(Call<List<Station>> call, Throwable t) {
                    Log.e("onFailure", " " + t.getMessage());
                    aviLoadingView.hide();
                    showLayoutError();
                }
            });

        } catch (Exception e) {
            aviLoadingView.hide();
        }
    }


    /**
     * Builds the category's stations from the already loaded listRadios, with no network request.
     * onPreExecute and onPostExecute touch the views on the main thread; doInBackground only reads
     * the shared lists.
     */
    private class LoadStations extends AsyncTask<Void, Void, Void> {
        // Found off the main thread. The adapter's list takes them only in onPostExecute.
        private final ArrayList<Station> listLoaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                aviLoadingView.setVisibility(View.VISIBLE);
                aviLoadingView.show();
                linearlayout_no_result.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                // A station matches when any of its genres appears in the category's genre list.
                // Setting j to the size ends the inner loop after the first match, so each station
                // is added at most once. Example: station genres [a, b] and category genres [b,
                // c]: j=0 finds no a; j=1 finds b, adds the station and sets j=2, which ends the
                // loop.
                Category selectedCat = ZappingRadioApp.getInstance().listCategories.get(categorySelected);

                for (int i = 0; i < ZappingRadioApp.getInstance().listRadios.size(); i++) {

                    Station radio_item = ZappingRadioApp.getInstance().listRadios.get(i);

                    // Stations with a null genre list never match.
                    if (radio_item.genre != null)
                        for (int j = 0; j < radio_item.genre.size(); j++)
                            if (selectedCat.genre.contains(radio_item.genre.get(j))) {
                                listLoaded.add(radio_item);
                                j = radio_item.genre.size();
                            }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {

                // Appends to listStations rather than replacing it. An empty result shows the "no
                // result" text and radio icon instead of the connection-error state.
                listStations.addAll(listLoaded);
                if (listStations.size() == 0) {
                    linearlayout_no_result.setVisibility(View.VISIBLE);
                    txt_no_result.setText(getString(R.string.no_result));
                    ic_no_result.setImageResource(R.drawable.ic_radio);
                }

                // The adapter is refreshed and the indicator hidden whether or not anything
                // matched.
                adapter.notifyDataSetChanged();
                aviLoadingView.hide();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
