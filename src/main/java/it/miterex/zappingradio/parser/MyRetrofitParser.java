/*
 * Retrofit interface for the app's HTTP calls. Retrofit generates the implementation, and each
 * method returns a Call that the caller must execute or enqueue. Paths that start with a slash
 * resolve from the host root of the base URL, and paths without one are appended to the base URL's
 * path. The @Url methods take a full address, so the same client can reach iTunes searches, charts
 * and RSS feeds on other hosts.
 */
package it.miterex.zappingradio.parser;

import it.miterex.zappingradio.model.Category;
import it.miterex.zappingradio.model.Classification;
import it.miterex.zappingradio.model.Continente;
import it.miterex.zappingradio.model.Country;
import it.miterex.zappingradio.model.ITunesResult;
import it.miterex.zappingradio.model.Station;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface MyRetrofitParser {

    /**
     * Only this POST sets Content-Type explicitly; the body is turned into JSON by the converter
     * configured on the Retrofit instance.
     */
    @POST("api/v1/register")
    @Headers("Content-Type: application/json")
    Call<Integer> sendFCMToken(@Body Object body);

    @POST("api/v1/registerUser")
    Call<Integer> sendUserData(@Body Object body);

    @GET("/json_file/{file_name}")
    Call<List<Station>> getListStations(@Path("file_name") String file_name);

    @GET
    Call<ITunesResult> searchOnITunes(@Url String url);

    /**
     * The server receives the literal query key in the annotation, whatever the Java parameter is
     * called.
     */
    @GET("/mobileapp/getCountry.php")
    Call<Country> getCountry(@Query("coutry_iso") String countryIso);

    @GET("/json_file/mobile/{countries_file}")
    Call<List<Continente>> getMyCountryStations(@Path("countries_file") String countries_file);

    /**
     * Returns RssFeed, so the Retrofit instance used here needs a converter that can build RssFeed
     * from the response body.
     */
    @GET
    Call<RssFeed> getRss(@Url String url);

    @GET("/json_file/sponsored")
    Call<List<Station>> getSponsoredStations();

    @GET("/json_file/{categories_file}")
    Call<List<Category>> getListCategoryGenre(@Path("categories_file") String categories_file);

    @GET("api/v1/stationsByCategory")
    Call<List<Station>> getListStationsByCategory(@Query("category_id") int category_id);

    @GET
    Call<Classification> rssiTunes(@Url String url);

}
