/*
 * Shows a list of ITunesResult.Results items as grid rows, each with artwork, artist name and a
 * title cut to fit. The list is held by reference, and updateData swaps it out whole and redraws
 * every row. Rows are inflated from item_podcast_itunes and bound through ViewHolder. Only the
 * grid's first row gets extra top padding, with the column count taken from resources.
 */
package it.miterex.zappingradio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.model.ITunesResult;

import java.util.List;

public class AudioBooksAdapter extends RecyclerView.Adapter<AudioBooksAdapter.ViewHolder> {

    private List<ITunesResult.Results> listAudioBooks;
    private Context mContext;
    private Typeface robotMedium;
    /**
     * Column count of the grid; the constructor replaces the default 2 with the num_colunm
     * resource, and it decides which positions count as the first row.
     */
    private int nbrColumn = 2;

    public AudioBooksAdapter(Context mContext, List<ITunesResult.Results> listAudioBooks) {
        this.listAudioBooks = listAudioBooks ;
        this.mContext = mContext ;
        robotMedium = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Medium.ttf");
        this.nbrColumn = mContext.getResources().getInteger(R.integer.num_colunm) ;
    }
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_podcast_itunes, parent, false);
       return new ViewHolder(view);
    }
    public void updateData(List<ITunesResult.Results> listAudioBooks){

        this.listAudioBooks = listAudioBooks;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            ITunesResult.Results item_podcast = listAudioBooks.get(position);

            holder.podcastiTunes_radioName.setText(item_podcast.artistName);
            holder.podcastiTunes_radioName.setTypeface(robotMedium);

            ImageLoader.getInstance().displayImage(item_podcast.artworkUrl100 , holder.img_podcastiTunes , Constants.UILOptions);
            // Titles over 43 characters keep their first 43 and end in " ...", so a 50-character
            // name shows as 47 characters; collectionName is used instead whenever name is null.
            if(item_podcast.name != null)
                holder.podcastiTunes_Name.setText(item_podcast.name.length() > 43 ? item_podcast.name.substring(0, 43).concat(" ...") : item_podcast.name);
            else
                holder.podcastiTunes_Name.setText(item_podcast.collectionName.length() > 43 ? item_podcast.collectionName.substring(0, 43).concat(" ...") : item_podcast.collectionName);


            // Positions below nbrColumn form the top row and get padding_item_station as top
            // padding. All others get 0 explicitly, since a recycled holder would otherwise keep
            // padding from an earlier position. With 2 columns, only positions 0 and 1 are padded.
            holder.linearlayout_item.setPadding(0, (int)(position < nbrColumn ? mContext.getResources().getDimension(R.dimen.padding_item_station) : 0) , 0 , 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return listAudioBooks.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_podcastiTunes)
        ImageView img_podcastiTunes;
        @BindView(R.id.podcastiTunes_radioName)
        TextView podcastiTunes_radioName;
        @BindView(R.id.podcastiTunes_Name)
        TextView podcastiTunes_Name;
        @BindView(R.id.linearlayout_item_podcast)
        LinearLayout linearlayout_item;
        public ViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this , itemView);
        }
    }
}
