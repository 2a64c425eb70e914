/*
 * Reads the current track title from an ICY audio stream. getTrackDetails calls
 * executeToFetchData, which asks the server for inline metadata, skips icy-metaint audio bytes,
 * reads one length-prefixed metadata block and passes it to parsingMetadata to get key='value'
 * pairs. getTrackDetails then takes StreamTitle and, for a few embedded formats, splits it into
 * artist and title. The connection, the stream and the results are instance fields, so one
 * instance must not serve concurrent calls.
 */
package it.miterex.zappingradio.parser;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParsingMetaData {

    /**
     * artist and title are private to this class, so outside callers can read only streamInfo.
     */
    public class TrackData {
        public String streamInfo = "";
        private String artist = "";
        private String title = "";
    }

    private URLConnection con;

    private InputStream stream;
    private URL streamUrl;
    private TrackData trackData;

    private Map<String, String> metadata;

    private List<String> headerList;

    /**
     * Splits the block on semicolons and keeps parts shaped key='value' that have an alphanumeric
     * key. Example: StreamTitle='A - B';StreamUrl=''; gives StreamTitle=A - B and StreamUrl as an
     * empty string. A value that contains a semicolon or an apostrophe fails the pattern, so that
     * pair is dropped; for a repeated key the last value wins.
     */
    private static Map<String, String> parsingMetadata(String s) {

        Map<String, String> metadata = new HashMap<String, String>();
        String[] metaParts = s.split(";");
        Pattern p = Pattern.compile("^([a-zA-Z0-9]+)=\\'([^\\']*)\\'$");

        for (int i = 0; i < metaParts.length; i++) {
            Matcher m = p.matcher(metaParts[i]);

            if (m.find()) {
                metadata.put(m.group(1), m.group(2));
            }
        }
        return metadata;
    }

    /**
     * Resets trackData and metadata on every call so an earlier title never carries over. If no
     * StreamTitle arrives, streamInfo stays empty; if any step throws, it becomes a single space.
     */
    public TrackData getTrackDetails(URL streamUrl) {

        this.trackData = new TrackData();
        metadata = null;

        this.streamUrl = streamUrl;

        try {

            metadata = this.executeToFetchData();

            if ((metadata != null) && (metadata.containsKey("StreamTitle"))) {
                trackData.streamInfo = metadata.get("StreamTitle");

                String str = trackData.streamInfo;
                // Tagged format. The +15 and +14 skip the lengths of the opening tags. Example:
                // <mus_sng_title>Song</mus_sng_title><mus_art_name>Band</mus_art_name> gives Band
                // - Song. A missing closing tag makes indexOf return -1, and substring throws into
                // the catch.
                if (str.contains("<mus_sng_title>")) {

                    trackData.title = str.substring(str.indexOf("<mus_sng_title>") + 15, str.indexOf("</mus_sng_title>"));
                    if (str.contains("<mus_art_name>")) {
                        trackData.artist = str.substring(str.indexOf("<mus_art_name>") + 14, str.indexOf("</mus_art_name>"));
                    }
                    trackData.streamInfo = trackData.title;
                    // An artist of zero or one character counts as absent, which leaves the bare
                    // title.
                    if (trackData.artist.length() > 1) {
                        trackData.streamInfo = trackData.artist + " - " + trackData.title;
                    }

                }else if (str.contains("<songInfo>")) {
                    // This branch is chosen by <songInfo> but reads <prg_title> and <speakers>; if
                    // <prg_title> is absent, substring(10, -1) throws into the catch.
                    trackData.title = str.substring(str.indexOf("<prg_title>") + 11, str.indexOf("</prg_title>"));
                    if (str.contains("<speakers>")) {
                        trackData.artist = str.substring(str.indexOf("<speakers>") + 10, str.indexOf("</speakers>"));
                    }
                    trackData.streamInfo = trackData.title;
                    if (trackData.artist.length() > 1) {
                        trackData.streamInfo = trackData.artist + " - " + trackData.title;
                    }

                }else if (str.contains("text=")) {
                    // The artist is everything before text=, +6 skips text= plus one opening
                    // character, and the last character is dropped. Example: Band text="Song"
                    // song_spot="M" gives artist "Band " and title Song. If song_spot is absent,
                    // the end index is negative and substring throws.
                    trackData.artist = str.substring(0, str.indexOf("text="));
                    String sub = str.substring(str.indexOf("text=") + 6, str.length() - 1);
                    trackData.title = sub.substring(0, sub.indexOf("song_spot") - 2);
                    trackData.streamInfo = trackData.artist + " " + trackData.title;
                }
            }
        } catch (Exception e) {
            // A single space, unlike the empty default, marks a fetch or parse that failed.
            Log.e("ParserMetaData", " " + e.getMessage());
            trackData.streamInfo = " ";
        }
        return trackData;
    }

    /**
     * Returns null when there is no icy-metaint header or the interval is zero; otherwise it reads
     * up to the end of the first metadata block and parses it. After a logged exception it returns
     * whatever metadata holds, which getTrackDetails set to null beforehand.
     */
    private Map<String, String> executeToFetchData() throws IOException {

        try {
            con = streamUrl.openConnection();
            // Without this request header an ICY server sends plain audio with no metadata blocks.
            con.setRequestProperty("Icy-MetaData", "1");
            con.setRequestProperty("Connection", "close");
            con.connect();

            Map<String, List<String>> headers = con.getHeaderFields();

            // Opened before the header check so that the finally block also closes it on the early
            // null return.
            stream = con.getInputStream();

            if (!headers.containsKey("icy-metaint")) {return null;}

            headerList = headers.get("icy-metaint");


            if(headerList != null){
                if(headerList.size() > 0){
                    // Headers are set for metadata
                    final int metaDataOffset = Integer.parseInt(headers.get("icy-metaint").get(0));

                    if(metaDataOffset == 0){return null;}

                    int b;
                    int count = 0;
                    // Only a bound until the length byte arrives; before that, count is at most
                    // the offset, so inData stays false and the break test stays false.
                    int metaDataLength = 4080; // 4080 is the max length
                    boolean inData = false;
                    StringBuilder metaData = new StringBuilder();

                    // first retrieve metadata lenght;
                    // Stream position should be either at the beginning or right after headers.
                    while ((b = stream.read()) != -1) {
                        // count is 1-based: bytes 1 to offset are audio, byte offset+1 is the
                        // length, and the block follows it.
                        count++;

                        // Length of the metadata
                        if (count == metaDataOffset + 1) {
                            // Length is in 16-byte units. With offset 16000 and byte 3, the block
                            // is 48 bytes, kept from count 16002 to 16049. A byte of 0 ends the
                            // loop at once and gives an empty map.
                            metaDataLength = b * 16;
                        }

                        inData = (count > metaDataOffset + 1 && count <= (metaDataOffset + 1 + metaDataLength));
                        if (inData) {
                            // Zero bytes pad the block to its 16-byte size and are skipped.
                            if (b != 0) {metaData.append((char) b);}
                        }

                        // Stops right after the first block; if the stream ends earlier, the
                        // partial text is still parsed.
                        if (count >= (metaDataOffset + 1 + metaDataLength)) {break;}
                    }

                    // Set the data
                    metadata = parsingMetadata(metaData.toString());
                    stream.close();
                }
            }
        } catch (Exception e) {
            Log.e("ParserMetaData", " " + e.getMessage());
        } finally {
            // Runs on success, on the early return and on failure; close errors are ignored and
            // the field is cleared so no stream stays open between calls.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
                stream = null;
            }
        }
        return metadata;
    }
}
