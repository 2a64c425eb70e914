/*
 * Shows the recommended stations in a grid loaded from the local station database on a background
 * thread, with a sort action that cycles through three orders. newInstance hands out one shared
 * instance kept in a static field. onCreateView attaches an adapter over the empty listStations
 * and starts LoadStations, which reads on a pool thread and copies the rows into listStations on
 * the main thread before notifying the adapter. The sort menu reorders that same list in place,
 * and a tap posts a "play_radio" RadioEvent for the station at the tapped position.
 */
package it.miterex.zappingradio.fragment;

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
import android.widget.ProgressBar;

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

public class RecommandedFragment extends Fragment {

    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private FavorisAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private ArrayList<Station> listStations;
    private Unbinder unbinder;
    /**
     * Which order the next sort press applies: 0 name A to Z, 1 name Z to A, 2 most viewed first,
     * after which it returns to 0.
     */
    private int sorted=0;
    /**
     * Holds the single instance returned by newInstance for the life of the process.
     */
    public static RecommandedFragment _RecommandedFragment;

    /**
     * Only the first call creates a fragment; later calls return the same object, so fields such
     * as sorted keep their values between uses.
     */
    public synchronized static RecommandedFragment newInstance() {
        if (_RecommandedFragment == null) {
            _RecommandedFragment = new RecommandedFragment();
        }
        return _RecommandedFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stations, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        setHasOptionsMenu(true);
        getActivity().setTitle(getString(R.string.recommamded));

        // listStations is the one list that loading, sorting and the click handler all use; it is
        // changed in place and followed by notifyDataSetChanged rather than replaced.
        listStations = new ArrayList<>();
        // The column count comes from the num_colunm integer resource, so it can differ by
        // configuration.
        gridLayoutManager = new GridLayoutManager(getActivity(), getActivity().getResources().getInteger(R.integer.num_colunm));
        my_recycler_view.getItemAnimator().setChangeDuration(700);
        my_recycler_view.setLayoutManager(gridLayoutManager);
        adapter = new FavorisAdapter(getActivity(), listStations);
        my_recycler_view.setAdapter(adapter);
        my_recycler_view.setHasFixedSize(true);
        my_recycler_view.setDrawingCacheEnabled(true);
        my_recycler_view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        new LoadStations().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        ItemClickSupport.addTo(my_recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                try {
                    // The position indexes listStations, the list the grid shows; an out-of-range
                    // index is caught and ignored.
                    EventBus.getDefault().post(new RadioEvent(listStations.get(position), "play_radio", -1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.menu_action_sort:
                    try {
                        // Example: the first press sorts A to Z and sets sorted to 1, the second
                        // sorts Z to A and sets 2, the third sorts by views and resets to 0, the
                        // fourth is A to Z again. Any other value resets to 0 without sorting.
                        switch (sorted) {
                            case 0:
                                Collections.sort(listStations, new Comparator<Station>() {
                                    @Override
                                    public int compare(Station s1, Station s2) {
                                        // A station with a null name throws NullPointerException
                                        // here; it is caught below, so sorted is not advanced and
                                        // the adapter is not notified.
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
                                sorted++; break;
                            case 2:
                                sorted=0;
                                Collections.sort(listStations, new Comparator<Station>() {
                                    @Override
                                    public int compare(Station s1, Station s2) {
                                        // Returns 1 when s1 has fewer views, so higher counts come
                                        // first. Example: 5 views against 3 gives -1, placing 5
                                        // ahead; equal counts give 0.
                                        return s1.getNbrViewed() < s2.getNbrViewed() ? 1 : s1.getNbrViewed() > s2.getNbrViewed() ? -1 : 0;
                                    }
                                });
                                break;
                            default: sorted=0;break;
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The sort item is reported as handled even if the sort itself failed.
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Ensures outState holds at least one entry before the superclass saves its own state.
        outState.putString("WORKAROUND_BUG_19917", "VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * An inner class, so it reads and updates the fragment's progress bar, list and adapter
     * directly.
     */
    class LoadStations extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the background thread and handed to listStations only in onPostExecute, on the
         * main thread.
         */
        private final ArrayList<Station> listLoaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, showing the progress bar while the
            // database is read.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // getActivity() may be null if the fragment detached meanwhile. The failure is
                // caught and the list is left empty.
                StationDataSource dataSource = new StationDataSource(getActivity());
                dataSource.open();
                // Read off the main thread. The adapter's list takes them only in onPostExecute.
                listLoaded.addAll(dataSource.getRecommandedStations());
                dataSource.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Clearing before adding replaces the contents; if loading failed, listLoaded is
                // empty and the list ends up empty.
                listStations.clear();
                listStations.addAll(listLoaded);
                // With no results, the cached item views and the adapter are left alone, and the
                // grid simply stays empty.
                if (listStations.size() > 0) {
                    my_recycler_view.getRecycledViewPool().clear();
                    adapter.notifyDataSetChanged();
                }
                // Hidden whether or not any stations arrived, unless an exception above skips this
                // line.
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
