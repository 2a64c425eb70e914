/*
 * Lists iTunes podcast search results for the user's saved country and opens a podcast's RSS view
 * when one is tapped. onCreateView builds the Retrofit service and an initial search call, then
 * either reuses the previous results or runs a 'radio' search through loadPodcast; later searches
 * arrive as SearchPodcast events on EventBus. loadPodcast cancels the previous call, sends a new
 * search and swaps in a fresh adapter when a body arrives, while showLayoutError covers no
 * connection, no results and failures. The country comes from COUNTRY_CODE in the default
 * SharedPreferences, defaulting to IT.
 */
package it.miterex.zappingradio.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import it.miterex.zappingradio.adapter.PodcastiTunesAdapter;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.global.GlobalFunctions;
import it.miterex.zappingradio.model.ITunesResult;
import it.miterex.zappingradio.model.SearchPodcast;
import it.miterex.zappingradio.parser.MyRetrofitParser;
import it.miterex.zappingradio.utils.CheckNetwork;
import it.miterex.zappingradio.utils.ItemClickSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PodcastFragment extends Fragment {

    /**
     * Shared instance from newInstance; its fields, including the last search result, survive view
     * recreation.
     */
    public static PodcastFragment _PodcastFragment;

    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;

    @BindView(R.id.ic_no_result)
    ImageView ic_no_result;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.txt_no_result)
    TextView txt_no_result;

    @BindView(R.id.linearlayout_no_result)
    LinearLayout linearlayout_no_result;

    private PodcastiTunesAdapter adapter;

    /**
     * Latest search result; the adapter is built on it, and item clicks index into its results
     * list.
     */
    private ITunesResult iTunesResult = new ITunesResult(0);

    private Unbinder unbinder;

    private SharedPreferences pref;

    /**
     * Most recent search call; loadPodcast cancels it before replacing it, so onCreateView must
     * assign it before any search runs.
     */
    Call<ITunesResult> calliTunesSearch;

    /**
     * Limits EventBus registration to the first successful onCreateView of the shared instance,
     * until onDestroy unregisters it.
     */
    private boolean firstIn = true;

    /**
     * Country code the results in iTunesResult were fetched for; it is compared with COUNTRY_CODE
     * to decide whether they can be shown again.
     */
    private String country_iso = "it";

    private MyRetrofitParser myRetrofitParser;


    public static synchronized PodcastFragment newInstance() {
        if (_PodcastFragment == null) {
            _PodcastFragment = new PodcastFragment();
        }
        return _PodcastFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stations, container,
                false);
        unbinder = ButterKnife.bind(this, rootView);
        try {
            pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            setHasOptionsMenu(true);
            getActivity().setTitle("Podcasts");

            adapter = new PodcastiTunesAdapter(getActivity(), iTunesResult);
            my_recycler_view.setAdapter(adapter);

            my_recycler_view.getItemAnimator().setChangeDuration(700);
            my_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
            my_recycler_view.setHasFixedSize(true);

            myRetrofitParser = Constants.getMyRetrofitForiTunes().create(MyRetrofitParser.class);
            // This call is never enqueued itself; it gives loadPodcast a call to cancel. The path
            // segment uses the lowercase code and the country parameter the stored one, so 'IT'
            // gives '.../it/search?...&country=IT'.
            calliTunesSearch = myRetrofitParser.searchOnITunes("http://itunes.apple.com/" +
                    pref.getString("COUNTRY_CODE", "IT").toLowerCase() + "/search?entity=podcast&term=radio&country=" + pref.getString("COUNTRY_CODE", "IT"));

            if (!CheckNetwork.isOnline(getActivity())) {
                GlobalFunctions.showAlertNoConnection(getActivity());
                showLayoutError();
            } else {
                // Results are reused only when a previous search returned some and the stored
                // country still matches country_iso; otherwise a 'radio' search runs and the
                // current code is recorded.
                if (iTunesResult.resultCount != 0 && country_iso.equals(pref.getString("COUNTRY_CODE", "IT")))
                    my_recycler_view.setAdapter(adapter);
                else {
                    loadPodcast("radio");
                    country_iso = pref.getString("COUNTRY_CODE", "IT");

                }
            }

            // Tapping the error panel retries the default 'radio' search, with no connectivity
            // check.
            linearlayout_no_result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPodcast("radio");
                }
            });


            ItemClickSupport.addTo(my_recycler_view)
                    .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                            try {
                                // Opens the tapped podcast's feed in PodcastRSSFragment in place
                                // of the main container; the back stack entry lets Back return to
                                // this list.
                                ITunesResult.Results podcastItem = iTunesResult.results.get(position);
                                getActivity().getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.main_container,
                                                PodcastRSSFragment.newInstance(podcastItem.feedUrl,
                                                        podcastItem.artistName,
                                                        podcastItem.collectionName,
                                                        podcastItem.artworkUrl100,
                                                        podcastItem.primaryGenreName
                                                ),
                                                "RSSPodcastFragment"
                                        ).addToBackStack(null).commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (Exception e) {
            // On a setup failure, the view is returned and firstIn is cleared, so this instance
            // does not register with EventBus until onDestroy resets the flag.
            firstIn = false;
            return rootView;
        }
        // EventBus rejects a second registration of the same subscriber, so only the first view
        // creation of the shared instance registers.
        if (firstIn) {
            try {
                try {
                    EventBus.getDefault().register(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ignored) {
            }
        }

        firstIn = false;
        return rootView;
    }


    @Override
    public void onDestroy() {
        try {
            // Unregistering and resetting firstIn together let a later onCreateView register
            // again.
            EventBus.getDefault().unregister(this);
            firstIn = true;
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each SearchPodcast event runs a new search with its key, on the main thread because the
     * search touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchPodcast(SearchPodcast searchPodcast) {
        try {
            loadPodcast(searchPodcast.getKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a podcast search for key in the stored country, limited to 100 results; the key goes
     * through GlobalFunctions.reformatString before it becomes the term parameter.
     */
    private void loadPodcast(String key) {
        try {
            linearlayout_no_result.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // Cancelling the previous call keeps an older search from delivering a response over
            // the newer one's results.
            calliTunesSearch.cancel();
            calliTunesSearch = myRetrofitParser.searchOnITunes("http://itunes.apple.com/" +
                     pref.getString("COUNTRY_CODE", "IT").toLowerCase() +
                    "/search?entity=podcast&limit=100&term=" + GlobalFunctions.reformatString(key) +
                    "&country=" + pref.getString("COUNTRY_CODE", "IT"));
            calliTunesSearch.enqueue(new Callback<ITunesResult>() {
                @Override
                public void onResponse(Call<ITunesResult> call, Response<ITunesResult> response) {
                    try {
                        // A null body leaves the previous result and adapter in place; each body
                        // gets a new adapter because the result object is replaced, not updated.
                        if (response.body() != null) {
                            iTunesResult = response.body();
                            adapter = new PodcastiTunesAdapter(getActivity(), iTunesResult);
                            my_recycler_view.setAdapter(adapter);
                        }
                        progressBar.setVisibility(View.GONE);
                        linearlayout_no_result.setVisibility(View.GONE);
                        // Zero results, whether new or kept from before, show the no-podcast
                        // panel.
                        if (iTunesResult.resultCount == 0) {
                            showLayoutError();
                        }
                    } catch (Exception e) {
                        showLayoutError();
                    }
                }

                @Override
                public void onFailure(Call<ITunesResult> call, Throwable t) {
                    try {
                        Log.e("error", " " + t.getMessage());
                        progressBar.setVisibility(View.GONE);
                        showLayoutError();
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
            showLayoutError();
        }
    }

    /**
     * Reuses the shared no-result panel with the podcast icon and message for every failure case.
     */
    private void showLayoutError() {
        try {
            linearlayout_no_result.setVisibility(View.VISIBLE);
            ic_no_result.setImageResource(R.drawable.ic_podcast);
            txt_no_result.setText(getString(R.string.no_podcast));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_void, menu);
    }

    /**
     * Clears the view bindings when the view goes; the fragment and its last result stay alive as
     * the shared instance.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

}
