/*
 * Holds parsed feed items; getItems returns a new empty list instead of null, and only code in
 * this package can set them.
 */
package it.miterex.zappingradio.parser;

import java.util.ArrayList;
import java.util.List;

public class RssFeed {

    private List<RssItem> mItems;

    public List<RssItem> getItems() {
        if(mItems!=null) {
            return mItems;
        }else{
            return new ArrayList<RssItem>();
        }

    }

    void setItems(List<RssItem> items) {
        this.mItems = items;
    }
}
