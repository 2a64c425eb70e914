/*
 * Gson target for one country entry: its names, flag, stations file name, a numeric continente
 * value and a nested list of states.
 */
package it.miterex.zappingradio.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Country {

    @SerializedName("country_name")
    public String country_name;
    @SerializedName("iso_name")
    public String iso_name;
    @SerializedName("flag")
    public String flag;
    @SerializedName("stations_file")
    public String stations_file;
    @SerializedName("continente")
    public int continente;

    @SerializedName("states")
    public List<State> statesList;
}
