/*
 * Gson target for one JSON entry that has an id, a name and its list of countries.
 */
package it.miterex.zappingradio.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Continente {

    @SerializedName("id")
    public int continenteId;
    @SerializedName("name")
    public String continenteName;
    @SerializedName("countries")
    public List<Country> countries;
}
