/*
 * Gson target for one entry in a Country's states list: its id, name, flag and station file.
 */
package it.miterex.zappingradio.model;

import com.google.gson.annotations.SerializedName;

public class State {


    @SerializedName("state_id")
    public int state_id;
    @SerializedName("state_name")
    public String state_name;
    @SerializedName("flag_state")
    public String flag_state;
    @SerializedName("state_station_file")
    public String state_station_file;
}
