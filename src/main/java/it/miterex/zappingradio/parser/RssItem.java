/*
 * Holds what RssConverterFactory's handler reads from one item element: its title, its pubDate
 * text and its enclosure.
 */
package it.miterex.zappingradio.parser;

import it.miterex.zappingradio.model.Enclosure;

/**
 * One feed item. Fields the feed lacks stay null.
 */
public class RssItem {

    /** The item's media file, from its enclosure url. */
    public Enclosure mEnclosure;

    private String title;
    private String publishDate;

    public String getTitle() {
        return title;
    }

    /**
     * Package-private, so only code in the parser package, the RSS handler among it, sets the
     * title. The text arrives already trimmed.
     */
    void setTitle(String title) {
        this.title = title;
    }

    /**
     * The pubDate text as the feed gives it (RFC 822, e.g. "Mon, 01 Jan 2024 10:00:00 +0000").
     */
    public String getPublishDate() {
        return publishDate;
    }

    void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }
}
