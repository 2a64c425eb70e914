/*
 * One station or playable entry. station_id, stream, name, image and genre map to the JSON keys
 * named in their annotations. The private counters, the type and the two links are read and
 * changed through accessors. type starts at 0 and marks other kinds of entry when it is set to
 * other values.
 */
package it.miterex.zappingradio.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Station {

    /**
     * This field has no annotation, so Gson matches it by the field name itself.
     */
    public String description;
    @SerializedName("station_id")
    public String station_id;
    @SerializedName("stream")
    public String stream;
    @SerializedName("name")
    public String name;
    @SerializedName("image")
    public String image;
    @SerializedName("genre")
    public List<String> genre;
    private int favorite;
    private int nbrViewed;
    /**
     * An explicit 0 that Gson keeps when it builds the object through the no-argument constructor,
     * unless the JSON carries a type key.
     */
    private int type = 0;
    /** Links of an iTunes preview (type 2) to its iTunes and Google Play pages. */
    private String iTunes_url, google_url;

    /**
     * Gson uses a no-argument constructor when one exists, so field initializers such as type = 0
     * still run.
     */
    public Station() {
        super();
    }

    /**
     * stream, genre and description stay null here.
     */
    public Station(String id, String name, String image) {
        this.station_id = id;
        this.image = image;
        this.name = name;
    }

    public Station(String id, String stream, String name, String image) {
        this.station_id = id;
        this.stream = stream;
        this.name = name;
        this.image = image;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getNbrViewed() {
        return nbrViewed;
    }

    public void setNbrViewed(int nbrViewed) {
        this.nbrViewed = nbrViewed;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getiTunes_url() {
        return iTunes_url;
    }

    public void setiTunes_url(String iTunes_url) {
        this.iTunes_url = iTunes_url;
    }

    public String getGoogle_url() {
        return google_url;
    }

    public void setGoogle_url(String google_url) {
        this.google_url = google_url;
    }
}
