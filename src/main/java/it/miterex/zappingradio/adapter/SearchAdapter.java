/*
 * Lists search results as single-column rows, each showing a station's name in Roboto Medium and
 * its image, with backgrounds alternating between two colors. It extends the raw
 * RecyclerView.Adapter, so onBindViewHolder casts each holder back to ViewHolderStation, the only
 * holder type onCreateViewHolder makes.
 */
package it.miterex.zappingradio.adapter;

import android.content.Context;
import android.graphics.Typeface;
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

import com.nostra13.universalimageloader.core.ImageLoader;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.model.Station;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter {

    public Context mContext ;
    private ArrayList<Station> listStations ;

    private Typeface robotMedium;

    public SearchAdapter(Context mContext, ArrayList<Station> listStations){
        this.mContext = mContext ;
        this.listStations = listStations ;
        robotMedium = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Medium.ttf");
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_station_search, parent, false);
        return new ViewHolderStation(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

      try{
          ViewHolderStation holderStation = (ViewHolderStation) holder;
          Station item_station = listStations.get(position);

          holderStation.name_station.setText(item_station.name);
          holderStation.name_station.setTypeface(robotMedium);
          // Binding also writes type 0 into the Station object itself, so the element in the
          // shared list changes, not just the row shown.
          item_station.setType(0);
          // The image URL is a fixed host prefix followed by the station's image path.
          ImageLoader.getInstance().displayImage("http://media-host.example" + item_station.image , holderStation.img_station , Constants.UILOptions);
          // Even positions use bg_color and odd ones bg_color2, so rows 0, 2 and 4 share one
          // shade; setting the color on every bind keeps a recycled row from showing its previous
          // color.
          holderStation.linearlayout_station_search.setBackgroundColor(position %2 == 0 ?  ContextCompat.getColor(mContext , R.color.bg_color) : ContextCompat.getColor(mContext , R.color.bg_color2)) ;
      }catch (Exception e){
          e.printStackTrace();
      }

    }

    @Override
    public int getItemCount() {
        return listStations.size();
    }


    static class ViewHolderStation extends RecyclerView.ViewHolder {
        @BindView(R.id.name_station)
        TextView name_station;
        @BindView(R.id.linearlayout_station_search)
        LinearLayout linearlayout_station_search;
        @BindView(R.id.img_station)
        ImageView img_station;
        /**
         * Binding here fills the three fields through SearchAdapter$ViewHolderStation_ViewBinding.
         */
        public ViewHolderStation(View itemView){
            super(itemView);
            ButterKnife.bind(this , itemView);
        }
    }
}
