/*
 * Carries a podcast search key that is set once, at construction.
 */
package it.miterex.zappingradio.model;

public class SearchPodcast {
    private String key;

    public SearchPodcast(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
