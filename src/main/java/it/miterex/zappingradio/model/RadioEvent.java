/*
 * Event that describes a radio request: a fixed action string plus, depending on the constructor,
 * a full station with its list position, only a station id, or nothing.
 */
package it.miterex.zappingradio.model;

public class RadioEvent {

    private final String action;
    private Station station;
    private int playingRadioPosition;

    public RadioEvent(Station station, String action, int playingRadioPosition) {
        this.station = station;
        this.action = action;
        this.playingRadioPosition = playingRadioPosition;
    }

    /**
     * With this constructor the station stays null and the position stays 0, so receivers must
     * check for null before using the station.
     */
    public RadioEvent(String action) {
        this.action = action;
    }

    /**
     * Wraps the id in a new Station so receivers can read getStation().station_id the same way;
     * all other station fields stay null.
     */
    public RadioEvent(String action, String stationId) {
        this.action = action;
        station = new Station();
        station.station_id = stationId;
    }

    public Station getStation() {
        return station;
    }

    public String getAction() {
        return action;
    }

    public int getPlayingRadioPosition() {
        return playingRadioPosition;
    }
}
