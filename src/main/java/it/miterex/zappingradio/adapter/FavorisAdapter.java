/*
 * Shows a list of Station objects, each row with the station name and image. Tapping either the
 * row layout or its card posts a "play_radio" RadioEvent for that station and position on the
 * default EventBus. The event is posted only when CheckNetwork reports the device online;
 * otherwise a no-connection alert is shown. The list is held by reference, so the caller must
 * notify the adapter after changing it.
 */
package it.miterex.zappingradio.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.global.GlobalFunctions;
import it.miterex.zappingradio.model.RadioEvent;
import it.miterex.zappingradio.model.Station;
import it.miterex.zappingradio.utils.CheckNetwork;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FavorisAdapter extends RecyclerView.Adapter<FavorisAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy; its size is the row count.
     */
    private ArrayList<Station> listStations;
    /**
     * Used for the connectivity check and the no-connection alert.
     */
    public Context mContext;

    public FavorisAdapter(Context mContext, ArrayList<Station> listStations) {
        this.mContext = mContext;
        this.listStations = listStations;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            Station stationItem = listStations.get(position);

            holder.name_station.setText(stationItem.name);
            // Relative image paths get the asset host prefix, while anything starting with "http"
            // (https included) is used as is. For example, "/logo/a.png" becomes prefix +
            // "/logo/a.png". A null image throws and is caught, leaving the row's image and click
            // listeners from its previous binding.
            if (!stationItem.image.startsWith("http"))
                ImageLoader.getInstance().displayImage("http://radio-assets.example" + stationItem.image, holder.ic_station, Constants.UILOptions);
            else
                ImageLoader.getInstance().displayImage(stationItem.image, holder.ic_station, Constants.UILOptions);

            // Both the layout and the card get the same listener, so a tap on either starts
            // playback.
            holder.layout_item_station.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the station at click time, using the position captured when this
                    // row was bound.
                    sendEventToPlayRadio(new RadioEvent(listStations.get(position), "play_radio", position));
                }
            });

            holder.card_view_station.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendEventToPlayRadio(new RadioEvent(listStations.get(position), "play_radio", position));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gates playback on connectivity. Offline taps show the alert instead of posting the event.
     */
    private void sendEventToPlayRadio(RadioEvent event) {

        try {
            if (CheckNetwork.isOnline(mContext))
                EventBus.getDefault().post(event);
            else
                GlobalFunctions.showAlertNoConnection(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the list's current size, so additions show only after a notify call.
     */
    @Override
    public int getItemCount() {
        return listStations.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_item_station)
        LinearLayout layout_item_station;
        @BindView(R.id.ic_station)
        ImageView ic_station;
        @BindView(R.id.name_station)
        TextView name_station;
        @BindView(R.id.framelayout_item_station)
        FrameLayout framelayout_item_station;
        @BindView(R.id.card_view_station)
        CardView card_view_station;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
