/*
 * Shows one podcast's RSS feed as a list of episodes under a header with the radio name, podcast
 * name, genre and artwork. newInstance packs five strings into the arguments Bundle. onCreateView
 * reads them back, binds the views, attaches an adapter over an empty feed and starts fetchRss.
 * When the response arrives, fetchRss swaps in an adapter over the parsed feed; a null body, a
 * failed call or an exception shows the no-connection panel instead. Tapping an episode turns it
 * into a Station and posts a "play_radio" RadioEvent on the default EventBus, and the back text
 * pops the fragment back stack.
 */
package it.miterex.zappingradio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.nostra13.universalimageloader.core.ImageLoader;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.adapter.RSSPodcastAdapter;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.model.RadioEvent;
import it.miterex.zappingradio.model.RecordStream;
import it.miterex.zappingradio.model.Station;
import it.miterex.zappingradio.parser.MyRetrofitParser;
import it.miterex.zappingradio.parser.RssConverterFactory;
import it.miterex.zappingradio.parser.RssFeed;
import it.miterex.zappingradio.parser.RssItem;
import it.miterex.zappingradio.utils.ItemClickSupport;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PodcastRSSFragment extends Fragment {

    @BindView(R.id.podcast_recycler_view)
    RecyclerView my_recycler_view;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.txt_no_result)
    TextView txt_no_result;

    @BindView(R.id.ic_no_result)
    ImageView ic_no_result;

    @BindView(R.id.img_podcastiTunes)
    ImageView img_podcastiTunes;

    @BindView(R.id.podcastiTunes_radioName)
    TextView podcastiTunes_radioName;

    @BindView(R.id.podcastiTunes_Name)
    TextView podcastiTunes_Name;

    @BindView(R.id.podcastiTunes_Genre)
    TextView podcastiTunes_Genre;

    @BindView(R.id.txt_goback)
    TextView txt_goback;

    @BindView(R.id.linearlayout_no_result)
    LinearLayout linearlayout_no_result;

    private RSSPodcastAdapter adapter;
    /**
     * The feed whose items are on screen: an empty RssFeed at first, then the response body. The
     * click handler indexes into this field, so it must stay the same object the current adapter
     * was built on.
     */
    private RssFeed rssFeed;
    private Unbinder unbinder;
    private RecordStream recordStream;

    /**
     * These five values are read from the arguments in onCreateView; a missing key becomes a
     * single space rather than null.
     */
    private String rss_url;
    private String radio_name;
    private String podcast_name;
    private String podcast_image;
    private String podcast_genre;

    /**
     * Builds a new fragment on every call. The Bundle keys used here must match the ones
     * onCreateView reads, or that value falls back to " ".
     */
    public synchronized static PodcastRSSFragment newInstance(String rss_url, String radio_name,
                                                              String podcast_name, String podcast_image, String podcast_genre) {
        PodcastRSSFragment appPodcastsRSS = new PodcastRSSFragment();
        Bundle args = new Bundle();
        args.putString("rss_url", rss_url);
        args.putString("radio_name", radio_name);
        args.putString("podcast_name", podcast_name);
        args.putString("podcast_image", podcast_image);
        args.putString("podcast_genre", podcast_genre);
        appPodcastsRSS.setArguments(args);
        return appPodcastsRSS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rss_podcasts, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // A 700 ms change animation for item updates.
        my_recycler_view.getItemAnimator().setChangeDuration(700);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        my_recycler_view.setHasFixedSize(true);

        Bundle args = getArguments();
        // Bundle.getString with a default returns " " when the key is absent or maps to null, so
        // later setText and getRss calls never receive null from here.
        rss_url = args.getString("rss_url", " ");
        radio_name = args.getString("radio_name", " ");
        podcast_name = args.getString("podcast_name", " ");
        podcast_image = args.getString("podcast_image", " ");
        podcast_genre = args.getString("podcast_genre", " ");

        getActivity().setTitle(podcast_name);

        // An empty feed is attached first so the RecyclerView has an adapter before the network
        // result, which arrives later.
        rssFeed = new RssFeed();
        adapter = new RSSPodcastAdapter(rssFeed);
        my_recycler_view.setAdapter(adapter);

        // The request is only queued here; the header below is filled straight away, while the
        // list fills when the callback runs.
        fetchRss();

        podcastiTunes_radioName.setText(radio_name);
        podcastiTunes_Name.setText(podcast_name);
        podcastiTunes_Genre.setText(podcast_genre);
        ImageLoader.getInstance().displayImage(podcast_image, img_podcastiTunes, Constants.UILOptions);

        txt_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from popBackStack is swallowed, so a tap that cannot go back
                // simply does nothing.
                try {
                    getFragmentManager().popBackStack();
                } catch (Exception e) {
                }
            }
        });

        ItemClickSupport.addTo(my_recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                try {
                    // The position indexes rssFeed, the same feed the adapter shows. An item
                    // without an enclosure throws a NullPointerException, which is caught below,
                    // so nothing is posted.
                    RssItem rssItem = rssFeed.getItems().get(position);
                    Station station = new Station();
                    // The enclosure URL serves as both the station id and the stream to play,
                    // while the podcast's own name and image stand for the station.
                    station.station_id = rssItem.mEnclosure.getUrl();
                    station.image = podcast_image;
                    station.stream = rssItem.mEnclosure.getUrl();
                    station.name = podcast_name;
                    station.setType(1);
                    station.description = rssItem.getTitle();
                    EventBus.getDefault().post(new RadioEvent(station, "play_radio", -1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    private void fetchRss() {
        try {
            linearlayout_no_result.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // Retrofit.Builder refuses to build without a base URL; the feed address itself is
            // handed to getRss as rss_url.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://github.com")
                    .addConverterFactory(RssConverterFactory.create())
                    .build();

            MyRetrofitParser service = retrofit.create(MyRetrofitParser.class);

            // enqueue returns at once and runs the request off the main thread. The try blocks in
            // both callbacks keep an exception from view updates inside the callback.
            service.getRss(rss_url).enqueue(new Callback<RssFeed>() {
                @Override
                public void onResponse(Call<RssFeed> call, Response<RssFeed> response) {
                    try {
                        // body() is null for non-2xx HTTP responses, such as a missing feed, which
                        // shows the error panel.
                        rssFeed = response.body();
                        if (rssFeed != null) {
                            // rssFeed and the new adapter both point at the response body, so
                            // click positions line up with what is shown.
                            adapter = new RSSPodcastAdapter(rssFeed);
                            my_recycler_view.setAdapter(adapter);
                        } else
                            showLayoutError();
                        progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        showLayoutError();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<RssFeed> call, Throwable t) {
                    try {
                        // Reached on a network error or when the converter cannot produce an
                        // RssFeed.
                        progressBar.setVisibility(View.GONE);
                        showLayoutError();
                    } catch (Exception e1) {
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures while building the Retrofit client or queuing the call, before any
            // callback can run.
            progressBar.setVisibility(View.GONE);
            showLayoutError();
        }
    }

    /**
     * Shows the no-connection icon and error title. It leaves the list and the progress bar as
     * they are, so callers hide the progress bar themselves.
     */
    private void showLayoutError() {
        try {
            linearlayout_no_result.setVisibility(View.VISIBLE);
            ic_no_result.setImageResource(R.drawable.no_connection);
            txt_no_result.setText(getString(R.string.error_connection_title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_void, menu);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. The binding's unbind throws IllegalStateException if
        // called a second time on the same Unbinder.
        unbinder.unbind();
    }

}
