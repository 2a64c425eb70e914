/*
 * Holds process-wide state in static fields: the two lazily built Retrofit clients for the app
 * server and the iTunes API, the shared station and continent lists, the image display options and
 * the date formats. Callers get a client through getMyRetrofit or getMyRetrofitForiTunes and
 * create service interfaces from it. Both clients come from build, so both honour the same server
 * override.
 */
package it.miterex.zappingradio.global;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.model.Continente;
import it.miterex.zappingradio.model.Station;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app server's address, the Retrofit clients, the shared lists and formats.
 */
public class Constants {

    public static final String BASE_URL = "http://radio-app.example/";
    public static final String ITUNES_URL = "https://itunes.apple.com/";

    /**
     * The stations of the saved country and the continents with their countries. ZappingRadioApp
     * holds the same list objects under the same names.
     */
    public static final ArrayList<Station> listRadios = new ArrayList<>();
    public static final ArrayList<Continente> listContinente = new ArrayList<>();

    /**
     * Loading, an empty URI and a failed load all show bg_img_station. Images are cached both in
     * memory and on disk.
     */
    public static final DisplayImageOptions UILOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.bg_img_station)
            .showImageForEmptyUri(R.drawable.bg_img_station)
            .showImageOnFail(R.drawable.bg_img_station)
            .cacheInMemory(true).cacheOnDisk(true).build();

    /** RSS publish dates, e.g. "Tue, 10 Jun 2003 04:00:00 GMT", and their short form. */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
    /**
     * Uses the device locale, so month names follow the phone's language, unlike sdf, which fixes
     * English to match the feed text.
     */
    public static final SimpleDateFormat sdf_short = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

    private static Retrofit myRetrofit, myRetrofitForiTunes;

    /**
     * Built on the first call and reused afterwards. synchronized keeps two threads from building
     * two clients. The override property is read only at that first build.
     */
    public static synchronized Retrofit getMyRetrofit() {
        if (myRetrofit == null) {
            myRetrofit = build(BASE_URL);
        }
        return myRetrofit;
    }

    public static synchronized Retrofit getMyRetrofitForiTunes() {
        if (myRetrofitForiTunes == null) {
            myRetrofitForiTunes = build(ITUNES_URL);
        }
        return myRetrofitForiTunes;
    }

    /**
     * When the system property zappingradio.server is set (e.g. http://127.0.0.1:8080/), every
     * request goes to that server with its path and query kept, whatever host it names.
     */
    private static Retrofit build(String baseUrl) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // When the property is missing or is not an http or https URL, parse gives null and no
        // interceptor is added.
        final HttpUrl server = HttpUrl.parse(System.getProperty("zappingradio.server", ""));
        if (server != null) {
            // Only the scheme, host and port are swapped. A request for path /search with query
            // term=a keeps both and only changes where it is sent.
            client.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url().newBuilder().scheme(server.scheme())
                            .host(server.host()).port(server.port()).build())
                    .build()));
        }
        return new Retrofit.Builder().baseUrl(baseUrl).client(client.build())
                .addConverterFactory(GsonConverterFactory.create()).build();
    }
}
