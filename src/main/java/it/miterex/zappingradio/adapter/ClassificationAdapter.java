/*
 * Feeds a chart's results into a RecyclerView grid, one row per result, each showing the artist, a
 * shortened title and artwork loaded by the shared ImageLoader. The list is held by reference: the
 * owner swaps it through updateData, which redraws every row, and getItemCount reads its size on
 * each layout pass. Both fonts are loaded once in the constructor from the app's assets and reused
 * for every bind.
 */
package it.miterex.zappingradio.adapter;

import android.content.Context;
import android.graphics.Typeface;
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
import it.miterex.zappingradio.model.Classification;

public class ClassificationAdapter
        extends RecyclerView.Adapter<ClassificationAdapter.ViewHolder> {

    private Classification.Feed listClassifiche;
    private Context mContext;
    private Typeface robotBlack;
    private Typeface robotMedium;

    public ClassificationAdapter(Context mContext, Classification.Feed listClassifiche) {
        this.listClassifiche = listClassifiche;
        this.mContext = mContext;
        robotBlack = Typeface.createFromAsset(this.mContext.getAssets(), "fonts/Roboto-Black.ttf");
        robotMedium = Typeface.createFromAsset(this.mContext.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    @Override
    public ClassificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_podcast_itunes, parent, false);

        return new ClassificationAdapter.ViewHolder(view);
    }

    public void updateData(Classification.Feed listClassifiche) {
        this.listClassifiche = listClassifiche;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            Classification.Results currentChart = listClassifiche.results.get(position);

            holder.podcastiTunes_radioName.setText(currentChart.artistName);
            holder.podcastiTunes_radioName.setTypeface(robotBlack);

            // Names of 30 or more characters are cut to their first 30 and given "...", so a
            // 35-character name shows as 33 characters.
            holder.podcastiTunes_Name.setText(currentChart.name.length() < 30 ? currentChart.name : currentChart.name.substring(0, 30) + "...");
            holder.podcastiTunes_Name.setTypeface(robotMedium);

            ImageLoader.getInstance().displayImage(currentChart.artworkUrl100, holder.img_podcastiTunes, Constants.UILOptions);

        } catch (Exception e) {
            // Any failure, such as a missing position or a null name, is printed and leaves the
            // rest of this row unset instead of stopping the list.
            e.printStackTrace();

        }

    }


    @Override
    public int getItemCount() {
        // A null feed or results list throws here, so the owner must pass a feed that holds a
        // list.
        return listClassifiche.results.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_podcastiTunes)
        ImageView img_podcastiTunes;
        @BindView(R.id.podcastiTunes_radioName)
        TextView podcastiTunes_radioName;
        @BindView(R.id.podcastiTunes_Name)
        TextView podcastiTunes_Name;


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}
