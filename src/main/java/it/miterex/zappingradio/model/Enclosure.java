/*
 * Wraps one URL string that is set once at construction and never changed. It may be null.
 */
package it.miterex.zappingradio.model;

/**
 * A URL: an RSS item's media file, or, posted as an event, the audiobook search term (null
 * reloads the chart).
 */
public class Enclosure {

    private final String url;

    public Enclosure(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
