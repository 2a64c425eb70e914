/*
 * Shows radio stations as tiles and turns a tap into a request to play that station. Binding sets
 * the station's name and loads its logo from the image host. It also attaches click listeners to
 * the tile's inner layout and to its card. Both listeners build the same RadioEvent, made of the
 * station, "play_radio" and the bound position. sendEventToPlayRadio posts that event on the
 * default EventBus only when a network connection is present. Without a connection it shows the
 * no-connection alert, and nothing is posted. The adapter uses the raw RecyclerView.Adapter type,
 * so holders arrive untyped and are cast back.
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

public class StationAdapter extends RecyclerView.Adapter {

    private ArrayList<Station> listStations;
    /**
     * Used for the connectivity check and the alert dialog when a tile is tapped.
     */
    public Context mContext;

    public StationAdapter(Context mContext, ArrayList<Station> listRadioStations) {
        this.mContext = mContext;
        this.listStations = listRadioStations;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_station, parent, false);
        return new ViewHolderStation(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        try {

            // The cast matches because onCreateViewHolder only ever returns ViewHolderStation.
            ViewHolderStation viewHolderStation = (ViewHolderStation) viewHolder;

            final Station stationItem = listStations.get(position);

            viewHolderStation.name_station.setText(stationItem.name);

            // Each bind writes type 0 into the Station object held in the shared list, so the
            // model changes just by being displayed.
            stationItem.setType(0);

            // The image value is always appended to the host prefix. Unlike RecordAdapter, this
            // adapter does not accept a full http URL as it is.
            ImageLoader.getInstance().displayImage("http://images.example" + stationItem.image, viewHolderStation.ic_station, Constants.UILOptions);


            // New listeners replace the old ones on each bind, so a recycled holder never sends
            // the previous row's station. The position in the event is the one at bind time.
            viewHolderStation.layout_item_station.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendEventToPlayRadio(new RadioEvent(stationItem, "play_radio", position));
                }
            });

            // Tapping the card and tapping the inner layout have the same effect, so the whole
            // tile responds whichever view receives the touch.
            viewHolderStation.card_view_station.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendEventToPlayRadio(new RadioEvent(stationItem, "play_radio", position));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Connectivity is checked at tap time, not at bind time. Any exception from the check, the
     * post or the alert is only printed.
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

    @Override
    public int getItemCount() {
        return listStations.size();
    }

    /**
     * Static holder whose package-visible fields are filled by the generated binding when
     * ButterKnife.bind runs in the constructor.
     */
    static class ViewHolderStation extends RecyclerView.ViewHolder {

        @BindView(R.id.ic_station)
        ImageView ic_station;
        @BindView(R.id.name_station)
        TextView name_station;
        @BindView(R.id.layout_item_station)
        LinearLayout layout_item_station;
        @BindView(R.id.framelayout_item_station)
        FrameLayout framelayout_item_station;
        @BindView(R.id.card_view_station)
        CardView card_view_station;

        public ViewHolderStation(View v) {
            super(v);

            ButterKnife.bind(this, v);

        }
    }
}
