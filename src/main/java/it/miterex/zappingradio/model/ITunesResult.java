/*
 * Gson target for iTunes answers. A search answer fills resultCount and results at the top level,
 * while a chart answer nests its entries inside feed, so readers look in whichever list the
 * request returns. Results carries the fields of one entry, and any key missing from the JSON
 * stays null or zero.
 */
package it.miterex.zappingradio.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ITunesResult {

    @SerializedName("resultCount")
    public int resultCount;

    @SerializedName("results")
    public List<Results> results;

    /** The chart answer holds its results in feed. */
    @SerializedName("feed")
    public Feed feed;

    public ITunesResult() {
    }

    /**
     * Gives an empty answer whose results list is non-null and empty; feed stays null.
     */
    public ITunesResult(int nbr) {
        resultCount = 0;
        results = new ArrayList<>();

    }

    public static class Feed {
        @SerializedName("results")
        public List<Results> results;
    }

    public static class Results {

        @SerializedName("name")
        public String name;

        @SerializedName("collectionViewUrl")
        public String collectionViewUrl;

        @SerializedName("previewUrl")
        public String previewUrl;

        @SerializedName("trackId")
        public int trackId;

        @SerializedName("artworkUrl100")
        public String artworkUrl100;

        @SerializedName("artistId")
        public int artistId;

        @SerializedName("trackName")
        public String trackName;

        @SerializedName("feedUrl")
        public String feedUrl;

        @SerializedName("trackViewUrl")
        public String trackViewUrl;

        @SerializedName("collectionName")
        public String collectionName;

        @SerializedName("artistName")
        public String artistName;

        @SerializedName("primaryGenreName")
        public String primaryGenreName;
    }
}
