/*
 * Plain holder for one recorded or looked-up track: file path, names, store links, recording date,
 * duration, source station and a type code.
 */
package it.miterex.zappingradio.model;

public class RecordStream {

    public String path_file;
    public String iTunesImage;
    public String record_id;
    public String record_name;
    public String artistName;
    public String trackName;
    public String iTunesLink;
    public String date_recording;
    public String duration;
    public String action;
    public Station station;
    public int type;
    public String googleMusicLink;
}
