/*
 * Gson mapping for a JSON document whose "feed" object holds a "results" array, each entry
 * becoming a Results with artist, name, artwork URL, collection and track view URL strings.
 */
package it.miterex.zappingradio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Classification {

    @Expose
    @SerializedName("feed")
    public Feed feed = new Feed();

    public class Results {

        @Expose
        @SerializedName("artistName")
        public String artistName;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("artworkUrl100")
        public String artworkUrl100;
        @Expose
        @SerializedName("collectionName")
        public String collectionName;
        @Expose
        @SerializedName("trackViewUrl")
        public String trackViewUrl;

    }


    public class Feed {
        @Expose
        @SerializedName("results")
        public List<Results> results = new ArrayList<>();

    }

}
