/*
 * Shows one row per item of an RssFeed, with each row's title and publish date. The date string is
 * parsed with Constants.sdf and reformatted with Constants.sdf_short. The row count is read from
 * the feed's item list on each call.
 */
package it.miterex.zappingradio.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.parser.RssFeed;
import it.miterex.zappingradio.parser.RssItem;

public class RSSPodcastAdapter extends RecyclerView.Adapter<RSSPodcastAdapter.ViewHolder> {

    private RssFeed rssFeed;

    public RSSPodcastAdapter(RssFeed rssFeed) {
        this.rssFeed = rssFeed;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_podcast_rss, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // Row n shows item n of getItems().
            RssItem rssItem = rssFeed.getItems().get(position);

            holder.rss_podcast_name.setText(rssItem.getTitle());
            // Parsing throws a ParseException when the string doesn't match Constants.sdf. The
            // title set just above stays, while the date view keeps its previous text.
            holder.rss_podcast_date.setText(Constants.sdf_short.format(Constants.sdf.parse(rssItem.getPublishDate())));
        } catch (Exception e) {
            // Logs only the message under an empty tag and drops the stack trace.
            Log.e("", "" + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // getItems() must return a non-null list; this call has no try.
        return rssFeed.getItems().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rss_podcast_date)
        TextView rss_podcast_date;
        @BindView(R.id.rss_podcast_duration)
        TextView rss_podcast_duration;
        @BindView(R.id.rss_podcast_name)
        TextView rss_podcast_name;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
