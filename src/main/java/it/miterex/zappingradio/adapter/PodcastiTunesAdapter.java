/*
 * Shows the entries of one ITunesResult, a row per element of its results list. Each row shows the
 * artist name, collection name and primary genre, with artwork loaded from artworkUrl100. The
 * result object is held as given, and its results list both sets the row count and supplies each
 * row's data.
 */
package it.miterex.zappingradio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.model.ITunesResult;

public class PodcastiTunesAdapter extends RecyclerView.Adapter<PodcastiTunesAdapter.ViewHolder> {

    /**
     * Its results list must be non-null; getItemCount reads it outside any try.
     */
    private ITunesResult listPodcastiTunes;
    private Context mContext;

    public PodcastiTunesAdapter(Context mContext, ITunesResult listPodcastiTunes) {
        this.mContext = mContext;
        this.listPodcastiTunes = listPodcastiTunes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_podcast_itunes, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // Row n shows results element n. A bad index or null field throws and is caught,
            // leaving the row partly bound.
            ITunesResult.Results iTunesResult = listPodcastiTunes.results.get(position);

            holder.podcastiTunes_radioName.setText(iTunesResult.artistName);
            holder.podcastiTunes_Name.setText(iTunesResult.collectionName);
            holder.podcastiTunes_Genre.setText(iTunesResult.primaryGenreName);
            // artworkUrl100 is used as a full URL with no host prefix, unlike the station and flag
            // images elsewhere.
            ImageLoader.getInstance().displayImage(iTunesResult.artworkUrl100, holder.img_podcastiTunes, Constants.UILOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null results list throws here, when the RecyclerView asks for the count.
        return listPodcastiTunes.results.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_podcastiTunes)
        ImageView img_podcastiTunes;
        @BindView(R.id.podcastiTunes_radioName)
        TextView podcastiTunes_radioName;
        @BindView(R.id.podcastiTunes_Name)
        TextView podcastiTunes_Name;
        @BindView(R.id.podcastiTunes_Genre)
        TextView podcastiTunes_Genre;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
