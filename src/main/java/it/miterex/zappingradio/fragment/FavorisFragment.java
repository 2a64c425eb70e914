/*
 * Shows the user's favourite stations in a grid, loads them from StationDataSource, and lets the
 * user play or sort them. The station list, the adapter, the empty-state layout and the single
 * instance are static. This lets refreshStationsList reload favourites from other code without
 * holding the fragment. onCreateView sets these shared references, and onDestroy nulls the list
 * and the adapter. onCreateView also starts LoadFavoriteRadios, which reads the database on a pool
 * thread and copies the result into the shared list on the main thread. A tap posts a "play_radio"
 * RadioEvent on the default EventBus, and the sort menu item cycles through three orders.
 */
package it.miterex.zappingradio.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import butterknife.Unbinder;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.adapter.FavorisAdapter;
import it.miterex.zappingradio.database.StationDataSource;
import it.miterex.zappingradio.model.RadioEvent;
import it.miterex.zappingradio.model.Station;
import it.miterex.zappingradio.utils.ItemClickSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;

public class FavorisFragment extends Fragment {

    /**
     * The adapter holds this same list object, so contents are changed in place and followed by
     * notifyDataSetChanged.
     */
    static ArrayList<Station> listStations;
    static FavorisAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private Unbinder unbinder;
    @BindView(R.id.ic_no_result)
    ImageView ic_no_result;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Static so refreshStationsList can show or hide it; it is set with findViewById, not by
     * ButterKnife.
     */
    public static LinearLayout linearlayout_no_result;

    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;

    @BindView(R.id.txt_no_result)
    TextView txt_no_favorites;

    /**
     * Once created, newInstance returns this same fragment on every call.
     */
    public static FavorisFragment _FavorisFragment;
    /**
     * Selects the next sort: 0 sorts by name A–Z, 1 by name Z–A, and 2 by view count.
     */
    private int sorted = 0;


    public synchronized static FavorisFragment newInstance() {
        if (_FavorisFragment == null)
            _FavorisFragment = new FavorisFragment();
        return _FavorisFragment;
    }

    /**
     * Re-reads the favourites synchronously on the calling thread and pushes them into the shared
     * list. Any exception is printed and ignored, including one raised when the list or adapter is
     * null before onCreateView or after onDestroy.
     */
    public synchronized static void refreshStationsList(Context context){
        try {
            StationDataSource channelDataSource = new StationDataSource(context);
            channelDataSource.open();
            // Closed before the shared list is touched, which throws once onDestroy nulled it.
            ArrayList<Station> favourites = channelDataSource.getFavorisesStation();
            channelDataSource.close();
            listStations.clear();
            listStations.addAll(favourites);
            adapter.notifyDataSetChanged();

            // An empty result shows the no-result layout, and any other result hides it.
            if(listStations.size()==0){
                linearlayout_no_result.setVisibility(View.VISIBLE);
            }
            else
                linearlayout_no_result.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public FavorisFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stations, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        linearlayout_no_result = rootView.findViewById(R.id.linearlayout_no_result);
        setHasOptionsMenu(true);
        getActivity().setTitle(getString(R.string.favoris));
        // Each new view gets a fresh list and adapter that replace the static ones, so
        // refreshStationsList always updates the latest view.
        listStations = new ArrayList<>();

        // The column count comes from an integer resource, so it can differ per device
        // configuration.
        int columnCount = getActivity().getResources().getInteger(R.integer.num_colunm);
        gridLayoutManager = new GridLayoutManager(getActivity(), columnCount);
        my_recycler_view.getItemAnimator().setChangeDuration(500);
        my_recycler_view.setLayoutManager(gridLayoutManager);
        adapter = new FavorisAdapter(getActivity(), listStations);
        my_recycler_view.setAdapter(adapter);
        my_recycler_view.setHasFixedSize(true);
        my_recycler_view.setDrawingCacheEnabled(true);
        my_recycler_view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Runs on THREAD_POOL_EXECUTOR, so the load does not wait behind other AsyncTasks on the
        // default serial executor.
        new LoadFavoriteRadios().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        ItemClickSupport.addTo(my_recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
                try {
                    // position indexes listStations directly, which matches the grid because the
                    // adapter shares that list.
                    EventBus.getDefault().post(new RadioEvent(listStations.get(position), "play_radio", -1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_home, menu);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the four ButterKnife-bound views, so code that runs after this point cannot use
        // them.
        unbinder.unbind();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {

            if (item.getItemId() == R.id.menu_action_sort) {
                // Example: three presses give A–Z, then Z–A, then most viewed first, and a fourth
                // press returns to A–Z. Any value outside 0–2 just resets to 0 without sorting.
                switch (sorted) {
                    case 0:
                        Collections.sort(listStations, new Comparator<Station>() {
                            @Override
                            public int compare(Station s1, Station s2) {
                                // A null name makes compareTo throw, and the catch below prints
                                // the exception.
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
                        Collections.sort(listStations, new Comparator<Station>() {
                            @Override
                            public int compare(Station s1, Station s2) {
                                // Sorts by getNbrViewed in descending order, so more views come
                                // first. Equal counts keep their relative order, because
                                // Collections.sort is stable.
                                return s1.getNbrViewed() < s2.getNbrViewed() ? 1 : (s1.getNbrViewed() > s2.getNbrViewed() ? -1 : 0);
                            }
                        });
                        break;
                    default:
                        sorted = 0;
                        break;
                }
                // Sorting reorders the shared list in place, so a single notify redraws the grid.
                adapter.notifyDataSetChanged();

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for other menu items, or when sorting threw.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDestroy() {
        // Drops the static references so they no longer hold the adapter and stations. A later
        // refreshStationsList then fails inside its try block.
        adapter = null;
        listStations = null;
        super.onDestroy();
    }

    private class LoadFavoriteRadios extends AsyncTask<Void, Void, Void> {
        /**
         * Written only in doInBackground and read only in onPostExecute, which runs after the
         * background work finishes.
         */
        private final ArrayList<Station> listLoaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The spinner shows and the empty state hides while the load runs.
                progressBar.setVisibility(View.VISIBLE);
                linearlayout_no_result.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A failure before addAll leaves listLoaded empty, which onPostExecute shows as
                // the no-favourites state.
                StationDataSource channelDataSource = new StationDataSource(getActivity());
                channelDataSource.open();
                // Reads the favourites off the main thread. The adapter's list takes them only in
                // onPostExecute.
                listLoaded.addAll(channelDataSource.getFavorisesStation());
                channelDataSource.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void message) {
            try {
                // Copies into the existing shared list instead of replacing it, so the adapter
                // keeps working on the same object.
                listStations.clear();
                listStations.addAll(listLoaded);
                if (listStations.size() == 0) {
                    linearlayout_no_result.setVisibility(View.VISIBLE);
                    txt_no_favorites.setText(getString(R.string.no_favorites));
                    ic_no_result.setImageResource(R.drawable.ic_favorite);

                } else{
                    // Discards pooled item views before the notify, so every visible cell is
                    // rebuilt.
                    my_recycler_view.getRecycledViewPool().clear();
                    adapter.notifyDataSetChanged();
                }
                // Reached in both branches, but skipped if an earlier line in the block throws.
                progressBar.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
