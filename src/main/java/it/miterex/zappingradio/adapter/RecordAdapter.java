/*
 * Lists recorded streams in a RecyclerView and highlights at most one selected row. The list is
 * kept by reference, so removing an item in deleteRecord also shrinks the caller's list. Each row
 * is inflated from item_record and filled in onBindViewHolder from the RecordStream at that
 * position. The selection is held in selectedRecord and changed by setSelectedRecord,
 * unselectedRecord and deleteRecord. Each of these notifies the rows it touches so that they bind
 * again and show the new state.
 */
package it.miterex.zappingradio.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nostra13.universalimageloader.core.ImageLoader;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.global.GlobalFunctions;
import it.miterex.zappingradio.model.RecordStream;

import java.util.ArrayList;

public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {

    /**
     * -1 means no row is selected; any other value is an adapter position that gets the check icon
     * and tinted background when bound.
     */
    private int selectedRecord = -1;
    private Context mContext;
    private ArrayList<RecordStream> listRecords;

    public RecordAdapter(Context mContext, ArrayList<RecordStream> listRecords) {
        this.mContext = mContext;
        this.listRecords = listRecords;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Any exception while binding, for example from a null station or station image, is
        // printed and the row keeps whatever its views already showed from an earlier bind.
        try {

            RecordStream recordItem = listRecords.get(position);

            holder.name_station.setText(recordItem.station.name);
            holder.date_record.setText(recordItem.date_recording);
            holder.record_duration.setText(GlobalFunctions.getStringDuration(recordItem.duration));

            // iTunes artwork is used only if it is longer than 5 characters. A shorter value such
            // as "" or "n/a" puts the station image in the main slot and hides the small station
            // badge. Otherwise the artwork fills the main slot and the station logo appears in the
            // badge.
            if (recordItem.iTunesImage == null || recordItem.iTunesImage.length() <= 5) {
                // An http or https URL is used as it is; any other value is treated as a path on
                // the image host.
                if (recordItem.station.image.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(recordItem.station.image, holder.img_record, Constants.UILOptions);
                    holder.img_station.setVisibility(View.GONE);
                } else {
                    ImageLoader.getInstance().displayImage("http://images.example" + recordItem.station.image, holder.img_record, Constants.UILOptions);
                    holder.img_station.setVisibility(View.GONE);
                }

            } else {
                ImageLoader.getInstance().displayImage(recordItem.iTunesImage, holder.img_record, Constants.UILOptions);
                ImageLoader.getInstance().displayImage(recordItem.station.image.startsWith("http") ? recordItem.station.image : "http://images.example" + recordItem.station.image, holder.img_station, Constants.UILOptions);
                holder.img_station.setVisibility(View.VISIBLE);
            }

            // A name of 0 or 1 characters hides the name line. Visibility is set in both branches
            // because a recycled holder may still show the previous row's name.
            if(recordItem.record_name!=null && recordItem.record_name.length()>1) {
                holder.name_record.setText(recordItem.record_name);
                holder.name_record.setVisibility(View.VISIBLE);
            }
            else
                holder.name_record.setVisibility(View.GONE);

            // The selected row shows the check icon on a tinted background and plays a 500 ms Tada
            // animation each time it is bound. Other rows reset both the icon and the background,
            // because a recycled holder may still carry the highlight.
            if (selectedRecord == position) {
                holder.icon_checked.setVisibility(View.VISIBLE);
                holder.layout_item_record.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimaryTransparent));
                YoYo.with(Techniques.Tada)
                        .duration(500)
                        .playOn(holder.icon_checked);

            } else {
                holder.icon_checked.setVisibility(View.GONE);
                holder.layout_item_record.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Moves the selection to a new row. When a row was already selected, selectedRecord is updated
     * before the old position is notified, so that row rebinds without the highlight. Example:
     * moving from 2 to 5 rebinds row 2 without the highlight and row 5 with it. Choosing the row
     * that is already selected notifies it twice.
     */
    public void setSelectedRecord(int position) {

        if (this.selectedRecord != -1) {
            int lastPosition = this.selectedRecord;
            this.selectedRecord = position;
            notifyItemChanged(lastPosition);
        }
        this.selectedRecord = position;
        notifyItemChanged(position);
    }

    /**
     * Clears the selection but rebinds only the given position, so the caller must pass the row
     * that is currently selected.
     */
    public void unselectedRecord(int position) {
        this.selectedRecord = -1;
        notifyItemChanged(position);

    }

    /**
     * Clears the selection and removes the item. Only the removal is notified, so rows already on
     * screen are not rebound by this call.
     */
    public void deleteRecord(int position)
    {
        this.selectedRecord =-1;
        listRecords.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return listRecords.size();
    }


    /**
     * The fields are package-visible so that the generated binding class can write them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_record)
        ImageView img_record;
        @BindView(R.id.img_station)
        ImageView img_station;
        @BindView(R.id.icon_checked)
        ImageView icon_checked;
        @BindView(R.id.name_station)
        TextView name_station;
        @BindView(R.id.date_record)
        TextView date_record;
        @BindView(R.id.record_duration)
        TextView record_duration;
        @BindView(R.id.name_record)
        TextView name_record;
        @BindView(R.id.layout_item_record)
        LinearLayout layout_item_record;

        public ViewHolder(View v) {
            super(v);

            ButterKnife.bind(this, v);

        }

    }
}
