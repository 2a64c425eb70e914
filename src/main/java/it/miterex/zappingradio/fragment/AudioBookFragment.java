/*
 * Shows a grid of audiobooks fetched from iTunes web endpoints. The country's top chart loads at
 * start-up, when the stored country has changed by onResume, and on a search event with no URL; an
 * Enclosure event that carries a URL runs a term search instead. Both loaders clear the shared
 * iTunesResult list, show the spinner and replace the single calliTunesSearch call; when the
 * answer arrives they refill the list and push it to the adapter, or fall back to showLayoutError.
 * Tapping a tile runs a second look-up by artist and title, and its first hit is posted as a
 * Station inside a "play_radio" RadioEvent. Views are bound by ButterKnife and nulled in
 * onDestroyView, while the list and flags stay on the instance that newInstance keeps.
 */
package it.miterex.zappingradio.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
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
import butterknife.Unbinder;

import com.wang.avi.AVLoadingIndicatorView;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.adapter.AudioBooksAdapter;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.global.GlobalFunctions;
import it.miterex.zappingradio.model.Category;
import it.miterex.zappingradio.model.Enclosure;
import it.miterex.zappingradio.model.ITunesResult;
import it.miterex.zappingradio.model.RadioEvent;
import it.miterex.zappingradio.model.Station;
import it.miterex.zappingradio.parser.MyRetrofitParser;
import it.miterex.zappingradio.utils.ItemClickSupport;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AudioBookFragment extends Fragment {
    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;
    @BindView(R.id.linearlayout_no_result)
    LinearLayout linearlayout_no_result;
    @BindView(R.id.txt_no_result)
    TextView txt_no_result;
    @BindView(R.id.ic_no_result)
    ImageView ic_no_result;
    @BindView(R.id.txt_tap_reload)
    TextView txt_tap_reload;
    @BindView(R.id.aviLoadingView)
    AVLoadingIndicatorView aviLoadingView;
    private MyRetrofitParser myRetrofitParser;

    private Unbinder unbinder;
    /**
     * Set once by newInstance and never reset in this class, so a rebuilt view on this instance
     * finds the list and flags left by the last showing.
     */
    private static AudioBookFragment _AudioBookFragment;
    private AudioBooksAdapter adapter;
    /**
     * The same list object is handed to the adapter and refilled in place by every loader;
     * showLayoutError empties it as well.
     */
    private ArrayList<ITunesResult.Results> iTunesResult = new ArrayList<>();
    private SharedPreferences pref;
    /**
     * Holds only the most recent request, whether it is a chart load, a term search or a tap
     * look-up, so a cancel always targets the latest one.
     */
    Call<ITunesResult> calliTunesSearch;
    /**
     * Country code used in search URLs, such as "IT" in both the host path (lowercased) and the
     * country parameter; the chart loader re-reads it from preferences.
     */
    private String country_iso = "IT";
    /**
     * True while a tap look-up is pending; it blocks further taps and stops search events from
     * cancelling that look-up.
     */
    private boolean isSearching = false;
    /**
     * Guards EventBus registration; onDestroy sets it back to true after unregistering.
     */
    private boolean firstLoad = true;

    public AudioBookFragment() {

    }

    /**
     * Returns the same object on every call after the first, created under the class lock so two
     * threads cannot each create one.
     */
    public static AudioBookFragment newInstance() {
        synchronized (AudioBookFragment.class) {
            if (_AudioBookFragment == null) {
                _AudioBookFragment = new AudioBookFragment();
            }
            return _AudioBookFragment;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stations, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        try {
            pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            getActivity().setTitle(getString(R.string.audiobooks));
            adapter = new AudioBooksAdapter(getActivity(), iTunesResult);
            my_recycler_view.setAdapter(adapter);
            my_recycler_view.setLayoutManager(new GridLayoutManager(getActivity(),
                    getResources().getInteger(R.integer.num_colunm)));
            my_recycler_view.setHasFixedSize(true);
            myRetrofitParser = Constants.getMyRetrofitForiTunes().create(MyRetrofitParser.class);
            // A kept instance that already holds items reuses them without a new request.
            if (iTunesResult.size() == 0) {
                country_iso = pref.getString("COUNTRY_CODE", "IT");
                // A stored single-space code counts as no country, so the error layout is shown
                // without any request.
                if (!country_iso.equals(" ")) {
                    loadAudioBooks();
                } else {
                    showLayoutError(getString(R.string.error_message), getString(R.string.no_audiobook), R.drawable.no_connection);
                }
            } else {
                my_recycler_view.setAdapter(adapter);
            }
            // Tapping the error area always reloads the top chart, not the last search term.
            linearlayout_no_result.setOnClickListener(v -> loadAudioBooks());

            ItemClickSupport.addTo(my_recycler_view).setOnItemClickListener(
                    new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView, int position,
                                                  View v) {
                            if (!isSearching) {
                                try {
                                    ITunesResult.Results result = iTunesResult.get(position);
                                    // Uses name when present, otherwise collectionName, together
                                    // with the artist as the look-up text.
                                    searchAudioBookOniTunes(result.name != null ? result.name : result.collectionName, result.artistName, result.artworkUrl100);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
            // onCreateView runs again each time the view is recreated on the same instance, and
            // EventBus rejects registering a subscriber twice. It is unregistered only in
            // onDestroy, which sets firstLoad again for the next showing of this instance.
            if (firstLoad) {
                EventBus.getDefault().register(this);
                firstLoad = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchAudioBooksListener(Enclosure search) {
        // A search event with a null URL reloads the top chart; otherwise the URL text is the
        // search term. A pending load or search, not a look-up, is cancelled first, and reports
        // through onFailure until the new response replaces its error.
        if (calliTunesSearch != null && !isSearching) calliTunesSearch.cancel();
        if (search.getUrl() != null) {
            loadAudioBooks(search.getUrl());
        } else {
            loadAudioBooks();
        }
    }

    /**
     * Any Category event rebuilds the layout manager so the column count is read again from
     * R.integer.num_colunm, which can differ between configurations.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orientationChanged(Category event) {
        try {
            my_recycler_view.setLayoutManager(new GridLayoutManager(getActivity(),
                    getResources().getInteger(R.integer.num_colunm)));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Reloads only when the stored country differs from the one used for the last load.
            // The pending call, if any, is cancelled before the new one replaces it. Exceptions
            // here are dropped without logging.
            if (!country_iso.equals(pref.getString("COUNTRY_CODE", "IT"))) {
                country_iso = pref.getString("COUNTRY_CODE", "IT");
                if (calliTunesSearch != null) calliTunesSearch.cancel();
                loadAudioBooks();
            }

        } catch (Exception e) {
        }
    }

    private void searchAudioBookOniTunes(String name, String artistName, String albumImage) {
        //Search an track on iTunes for get extra information about track
        try {
            // Set before the request is built, so taps that arrive while it is pending are
            // ignored.
            isSearching = true;
            aviLoadingView.setVisibility(View.VISIBLE);
            aviLoadingView.show();
            calliTunesSearch = myRetrofitParser.searchOnITunes(
                    "http://itunes.apple.com/" + country_iso.toLowerCase() + "/search?entity=audiobook&term="
                            + GlobalFunctions.reformatString(artistName + "+" + name)
                            + "&country=" + country_iso);
            calliTunesSearch.enqueue(new Callback<ITunesResult>() {
                @Override
                public void onResponse(Call<ITunesResult> call,
                                       Response<ITunesResult> response) {
                    try {
                        if (response.body() != null) {
                            ITunesResult result = response.body();
                            if (result.results.size() > 0) {
                                //We found the track on iTunes
                                Station station = new Station();
                                // The first hit's preview URL serves as both the station id and
                                // its stream.
                                station.station_id = result.results.get(0).previewUrl;
                                station.image = albumImage;
                                station.stream = result.results.get(0).previewUrl;
                                station.name = artistName;
                                station.setType(2);
                                // The tracking parameters are joined with "&" when the collection
                                // URL already has a query string, and with "?" otherwise.
                                station.setiTunes_url(result.results.get(0).collectionViewUrl.contains("?") ?
                                        result.results.get(0).collectionViewUrl + "&at=YOUR_AFFILIATE_TOKEN&ct=zappingandroid" :
                                        result.results.get(0).collectionViewUrl + "?at=YOUR_AFFILIATE_TOKEN&ct=zappingandroid");
                                // Ampersands become spaces so the title cannot split the store
                                // query into extra parameters.
                                station.setGoogle_url("https://play.google.com/store/search?c=audiobooks&q=" + (artistName + " " + name).replace("&", " "));
                                station.description = name;
                                EventBus.getDefault().post(new RadioEvent(station, "play_radio", -1));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The views are unbound when the screen was left before the answer.
                    if (aviLoadingView != null) aviLoadingView.hide();
                    // Reset on both callback paths; the spinner is hidden only while its view is
                    // still bound.
                    isSearching = false;

                }

                @Override
                public void onFailure(Call<ITunesResult> call, Throwable t) {
                    Log.e("error", " " + t.getMessage());
                    if (aviLoadingView != null) aviLoadingView.hide();
                    isSearching = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            // Reset when the call could not be built, so that tiles accept taps again.
            isSearching = false;
        }
    }

    /**
     * Uses country_iso as it currently stands and does not re-read preferences, unlike the chart
     * loader.
     */
    private void loadAudioBooks(String searchTerm) {
        //Load audiobooks matching the search term
        try {
            // Clearing and notifying before the request removes stale tiles while the spinner
            // runs.
            iTunesResult.clear();
            adapter.notifyDataSetChanged();
            linearlayout_no_result.setVisibility(View.GONE);
            aviLoadingView.setVisibility(View.VISIBLE);
            aviLoadingView.show();
            calliTunesSearch = myRetrofitParser.searchOnITunes(
                    "http://itunes.apple.com/" + country_iso.toLowerCase() + "/search?entity=audiobook&term="
                            + GlobalFunctions.reformatString(searchTerm)
                            + "&country=" + country_iso);
            calliTunesSearch.enqueue(new Callback<ITunesResult>() {
                @Override
                public void onResponse(Call<ITunesResult> call,
                                       Response<ITunesResult> response) {
                    try {
                        if (response.body() != null) {
                            // Search answers keep their items at the top-level results, whereas
                            // the chart answer nests them under feed.
                            iTunesResult.addAll(response.body().results);
                            linearlayout_no_result.setVisibility(View.GONE);
                            // A reply with zero items shows the "not found" message under a search
                            // icon.
                            if (iTunesResult.size() == 0) {
                                showLayoutError(getString(R.string.no_audiobook_found), "", R.drawable.ic_search);
                            }
                        }
                        // A null body skips the block above, leaving an empty grid with no error
                        // layout.
                        aviLoadingView.hide();
                        adapter.updateData(iTunesResult);
                    } catch (Exception e1) {
                        // getString throws too once the screen has been left.
                        if (isAdded()) showLayoutError(getString(R.string.no_audiobook_found), "", R.drawable.ic_search);
                    }
                }

                @Override
                public void onFailure(Call<ITunesResult> call, Throwable t) {

                    // Also reached when the call is cancelled; exceptions from unbound views are
                    // dropped here.
                    try {
                        Log.e("error", " " + t.getMessage());
                        aviLoadingView.hide();
                        showLayoutError(getString(R.string.no_audiobook_found), "", R.drawable.ic_search);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building or enqueueing the call throws.
            e.printStackTrace();
            aviLoadingView.hide();
            showLayoutError(getString(R.string.no_audiobook_found), "", R.drawable.ic_search);
        }
    }

    /**
     * Example: with stored code "IT" the request goes to
     * ".../api/v1/it/audiobooks/top-audiobooks/all/100/explicit.json", the top 100 chart for that
     * country.
     */
    private void loadAudioBooks() {
        //Load audiobooks  using country code
        try {
            // Re-read here so that later term searches and onResume comparisons use the same code
            // as this load.
            country_iso = pref.getString("COUNTRY_CODE", "IT");
            iTunesResult.clear();
            adapter.notifyDataSetChanged();
            linearlayout_no_result.setVisibility(View.GONE);
            aviLoadingView.setVisibility(View.VISIBLE);
            aviLoadingView.show();
            Log.e("loadAudioBooks","https://rss.itunes.apple.com/api/v1/" + pref.getString("COUNTRY_CODE", "IT").toLowerCase() + "/audiobooks/top-audiobooks/all/100/explicit.json");
            calliTunesSearch = myRetrofitParser.searchOnITunes(
                    "https://rss.itunes.apple.com/api/v1/" + pref.getString("COUNTRY_CODE", "IT").toLowerCase() + "/audiobooks/top-audiobooks/all/100/explicit.json");
            calliTunesSearch.enqueue(new Callback<ITunesResult>() {
                @Override
                public void onResponse(Call<ITunesResult> call,
                                       Response<ITunesResult> response) {
                    try {
                        if (response.body() != null) {
                            // Chart items sit under feed.results rather than at the top level.
                            iTunesResult.addAll(response.body().feed.results);
                            linearlayout_no_result.setVisibility(View.GONE);
                            if (iTunesResult.size() == 0) {
                                showLayoutError(getString(R.string.error_message), getString(R.string.no_audiobook), R.drawable.no_connection);
                            }
                        } else {
                            // Unlike the search loader, a null body shows the error layout here.
                            showLayoutError(getString(R.string.error_message), getString(R.string.no_audiobook), R.drawable.no_connection);
                        }
                        aviLoadingView.hide();
                        adapter.updateData(iTunesResult);
                    } catch (Exception e1) {
                        // getString throws too once the screen has been left.
                        if (isAdded()) showLayoutError(getString(R.string.error_message), getString(R.string.no_audiobook), R.drawable.no_connection);
                    }
                }

                @Override
                public void onFailure(Call<ITunesResult> call, Throwable t) {

                    try {
                        aviLoadingView.hide();
                        showLayoutError(getString(R.string.error_message), getString(R.string.no_audiobook), R.drawable.no_connection);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            aviLoadingView.hide();
            // Failing to start the request shows the tap-to-reload text, not the no-audiobook
            // text.
            showLayoutError(getString(R.string.error), getString(R.string.tap_to_reload), R.drawable.no_connection);
        }
    }

    /**
     * Clears the list too, so any items already shown are dropped until the next load succeeds. An
     * empty message still leaves the reload line visible but blank. Exceptions, such as those from
     * views already unbound, are dropped.
     */
    private void showLayoutError(String error, String message, int idIcon) {
        try {
            iTunesResult.clear();
            linearlayout_no_result.setVisibility(View.VISIBLE);
            txt_tap_reload.setVisibility(View.VISIBLE);
            txt_tap_reload.setText(message);
            ic_no_result.setImageResource(idIcon);
            txt_no_result.setText(error);
            adapter.updateData(iTunesResult);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; callbacks that arrive later meet nulls, which their null
        // checks or catch blocks absorb.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering runs before super.onDestroy and before firstLoad is reset.
            EventBus.getDefault().unregister(this);
            firstLoad = true;
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }
}
