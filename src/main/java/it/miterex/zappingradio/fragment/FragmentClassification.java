/*
 * Shows one chart as a grid and turns a tapped entry into a playable preview. The media type, feed
 * type and entity come from the arguments set in newInstance, and the country comes from the
 * "COUNTRY_CODE" preference, defaulting to "IT". onCreateView binds the views, connects the
 * adapter and starts loadiTunesRSS when the chart is empty. That call clears the list, shows the
 * spinner and fetches the feed; its answer replaces chart and pushes the new feed to the adapter,
 * or else opens the error panel, where a tap retries. A tap on an entry runs searchRecordOniTunes,
 * which looks the entry up and posts a play event, and isSearching lets only one lookup run at a
 * time.
 */
package it.miterex.zappingradio.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import it.miterex.zappingradio.adapter.ClassificationAdapter;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.global.GlobalFunctions;
import it.miterex.zappingradio.model.Classification;
import it.miterex.zappingradio.model.ITunesResult;
import it.miterex.zappingradio.model.RadioEvent;
import it.miterex.zappingradio.model.Station;
import it.miterex.zappingradio.parser.MyRetrofitParser;
import it.miterex.zappingradio.utils.ItemClickSupport;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentClassification extends Fragment {
    @BindView(R.id.ic_no_result)
    ImageView ic_no_result;
    @BindView(R.id.aviLoadingView)
    AVLoadingIndicatorView aviLoadingView;
    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;
    @BindView(R.id.txt_no_result)
    TextView txt_no_result;
    @BindView(R.id.txt_tap_reload)
    TextView txt_tap_reload;
    @BindView(R.id.linearlayout_no_result)
    LinearLayout linearlayout_no_result;

    private String mediaType;
    private String feedType;
    private String entity;
    private ClassificationAdapter adapter;
    Call<Classification> calliTunesSearch;
    private Classification chart = new Classification();
    private MyRetrofitParser myRetrofitParser;
    private String country_iso = "IT";
    private SharedPreferences pref;
    private Unbinder unbinder;
    private boolean isSearching = false;

    /**
     * Takes the lock on the class while building, and each call returns a new fragment holding the
     * three values under the keys that onCreate reads.
     */
    public static FragmentClassification newInstance(String mediaType, String feedType,String entity) {
        synchronized (FragmentClassification.class) {
            FragmentClassification fragment = new FragmentClassification();
            Bundle args = new Bundle();
            args.putString("mediaType", mediaType);
            args.putString("feedType", feedType);
            args.putString("entity",entity);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key yields a single space, not null.
            mediaType = getArguments().getString("mediaType", " ");
            feedType = getArguments().getString("feedType", " ");
            entity = getArguments().getString("entity", " ");
        }
    }

    @Override
    public View onCreateView(@NonNull  LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stations, container, false);
        // The binder is kept so onDestroyView can release the views; from then on they are null.
        unbinder = ButterKnife.bind(this, view);
        try {
            pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

            if (getArguments() != null) {
                mediaType = getArguments().getString("mediaType", " ");
                feedType = getArguments().getString("feedType", " ");
                entity = getArguments().getString("entity", " ");
            }

            // The adapter shares chart.feed. Later results reach it through updateData.
            adapter = new ClassificationAdapter(getActivity(), chart.feed);
            my_recycler_view.setAdapter(adapter);
            // The column count comes from an integer resource, and rows fill vertically across
            // that many staggered columns.
            my_recycler_view.setLayoutManager(new StaggeredGridLayoutManager(getResources().getInteger(R.integer.num_colunm), StaggeredGridLayoutManager.VERTICAL));
            myRetrofitParser = Constants.getMyRetrofitForiTunes().create(MyRetrofitParser.class);
            // chart is a field, so when only the view is recreated it may still hold results,
            // which are shown again without a new request.
            if (chart.feed.results.size() == 0) {
                country_iso = pref.getString("COUNTRY_CODE", "IT");
                // A country stored as a single space counts as none, so the error panel appears
                // and no request is made.
                if (!country_iso.equals(" ")) {
                    loadiTunesRSS();
                } else {
                    showLayoutError();
                }
            } else {
                my_recycler_view.setAdapter(adapter);
            }

            // Tapping the error panel retries the load with the current preference.
            linearlayout_no_result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadiTunesRSS();
                }
            });

            ItemClickSupport.addTo(my_recycler_view).setOnItemClickListener(
                    new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                            // Taps are ignored while a lookup is pending. The position indexes
                            // chart.feed.results, the list the adapter shows, and a position out
                            // of range is caught below.
                            if( !isSearching) {
                                //Searching itunes record
                                try {
                                    Classification.Results currentRecord = chart.feed.results.get(position);
                                    searchRecordOniTunes(currentRecord.name, currentRecord.artistName, currentRecord.artworkUrl100);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // If the country preference changed while away, the running chart request is dropped
            // and the chart is reloaded for the new country, also when no request was ever made.
            if( !country_iso.equals(pref.getString("COUNTRY_CODE", "IT"))){
                country_iso = pref.getString("COUNTRY_CODE", "IT");
                if (calliTunesSearch != null) calliTunesSearch.cancel();
                loadiTunesRSS();
            }
        } catch (Exception e) {
        }
    }

    private void searchRecordOniTunes(String name, String artistName,String albumImage) {
        try {
            // The flag and the spinner are set before the request, and both are undone in either
            // callback.
            isSearching = true;
            aviLoadingView.setVisibility(View.VISIBLE);
            aviLoadingView.show();
            // Joins artist and name with "+" and turns separators into "+". For example, "Foo Bar"
            // and "Baz (Live)" become "Foo+Bar+Baz++Live+", and the final pass makes that
            // "Foo+Bar+Baz+Live+". That pass runs once, so "+++" still leaves "++". reformatString
            // then drops the characters that would end the term, such as "&" and "#".
            String superClean = (artistName + "+" + name)
                    .replace(" - ", "+")
                    .replace("~", "+")
                    .replace(" ", "+")
                    .replace("*", "+")
                    .replace("-", "+")
                    .replace("'", "+")
                    .replace("(", "+")
                    .replace(")", "+")
                    .replace("++", "+");

            MyRetrofitParser iTunesParser = Constants.getMyRetrofitForiTunes().create(MyRetrofitParser.class);

            // The country goes into the path lowercased and into the country parameter as stored,
            // so "IT" gives "it" and "IT". The entity comes from the arguments, such as "song" or
            // "audiobook".
            Call<ITunesResult> call = iTunesParser.searchOnITunes("http://itunes.apple.com/" + country_iso.toLowerCase() + "/search?entity="+entity+"&term=" + GlobalFunctions.reformatString(superClean) + "&country=" + country_iso);
            call.enqueue(new Callback<ITunesResult>() {
                @Override
                public void onResponse(Call<ITunesResult> call, Response<ITunesResult> response) {
                    try {
                        if (response.body() != null) {
                            ITunesResult result = response.body();
                            // Only the first result is used; with none, nothing is posted and the
                            // tap only shows the spinner.
                            if (result.results.size() > 0) {
                                Station station = new Station();
                                // The preview URL serves as both the station id and its stream.
                                station.station_id = result.results.get(0).previewUrl;
                                station.image = albumImage;
                                station.stream = result.results.get(0).previewUrl;
                                station.name = artistName;
                                station.setType(2);
                                String trackUrl;
                                // Audiobooks link to their collection page, and other entities to
                                // their track page.
                                if(entity.equals("audiobook")){
                                    trackUrl = result.results.get(0).collectionViewUrl;
                                } else {
                                    trackUrl = result.results.get(0).trackViewUrl;
                                }
                                // The parameters join with "&" when the link already has a query
                                // and with "?" otherwise, which keeps the link well formed.
                                if( trackUrl.contains("?") ){
                                    station.setiTunes_url( trackUrl + "&at=YOUR_AFFILIATE_TOKEN&ct=zappingandroid");
                                } else {
                                    station.setiTunes_url( trackUrl + "?at=YOUR_AFFILIATE_TOKEN&ct=zappingandroid");
                                }
                                // Any "&" in the artist or name becomes a space so it cannot split
                                // the search query.
                                station.setGoogle_url("https://play.google.com/store/search?c="+ (entity.equals("audiobook") ? "audiobooks" : "music")+"&q=" + (artistName + " " + name).replace("&"," ") );
                                station.description = name;
                                // Subscribers to "play_radio" events receive the built station.
                                EventBus.getDefault().post(new RadioEvent(station, "play_radio", -1));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs after success and after caught errors alike, so taps work again. The
                    // views are unbound when the page was left before the answer.
                    if (aviLoadingView != null) aviLoadingView.hide();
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

            // Clears the flag when the request could not even be built, so later taps are not
            // ignored.
            isSearching = false;
        }
    }

    private void loadiTunesRSS() {
        try {
            // Storing the preference here keeps onResume's comparison in step with the country
            // just requested.
            country_iso = pref.getString("COUNTRY_CODE", "IT");
            // The list shared with the adapter is emptied first, so the grid clears while the
            // request runs.
            chart.feed.results.clear();
            adapter.notifyDataSetChanged();
            linearlayout_no_result.setVisibility(View.GONE);
            aviLoadingView.setVisibility(View.VISIBLE);
            aviLoadingView.show();
            // The feed path is built from the lowercased country, the media type and the feed
            // type, such as "itunes-music" and "top-songs" for the top music page.
            calliTunesSearch = myRetrofitParser.rssiTunes("https://rss.itunes.apple.com/api/v1/" + pref.getString("COUNTRY_CODE", "IT").toLowerCase() + "/" + mediaType + "/" + feedType + "/all/100/explicit.json");
            calliTunesSearch.enqueue(new Callback<Classification>() {
                @Override
                public void onResponse(Call<Classification> call, Response<Classification> response) {
                    try {
                        if( response.body() != null ){
                            // A null body keeps the cleared chart, whose empty list then opens the
                            // error panel.
                            chart = response.body();

                        }
                        // An empty chart shows the error panel but still goes to the adapter, so
                        // the adapter's size and the grid agree.
                        if( chart.feed.results.size() == 0 ){
                            showLayoutError();
                        }
                        aviLoadingView.hide();
                        adapter.updateData(chart.feed);
                    } catch (Exception e) {
                        // Any exception while handling the answer, for example once the views are
                        // unbound, falls back to the error panel.
                        showLayoutError();
                    }
                }

                @Override
                public void onFailure(Call<Classification> call, Throwable t) {
                    // The catch covers views already unbound when the page was left before the
                    // failure arrived.
                    try {
                        Log.e("error", " " + t.getMessage());
                        aviLoadingView.hide();
                        showLayoutError();
                    } catch (Exception e) {
                    }
                }
            });
        }catch (Exception e){
            // Reached when preparing the request throws; the spinner is hidden and the error panel
            // is shown.
            aviLoadingView.hide();
            showLayoutError();
        }
    }

    /**
     * Shows the no-connection icon, the error text and the reload hint, then pushes the current
     * feed so the grid matches it. Exceptions, such as those from unbound views, are ignored.
     */
    private void showLayoutError() {
        try {
            linearlayout_no_result.setVisibility(View.VISIBLE);
            txt_tap_reload.setVisibility(View.VISIBLE);
            ic_no_result.setImageResource(R.drawable.no_connection);
            txt_no_result.setText(getString(R.string.error));
            adapter.updateData(chart.feed);
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; a second call would throw, because the binding allows only
        // one unbind.
        unbinder.unbind();
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
