/*
 * Shows the countries of one continent, taken from Constants.listContinente by the position given
 * at construction. Each row shows the country name, a flag image and a marker that is visible only
 * for the country whose iso_name equals selectedCountryIso. setSelectedCountry swaps that ISO code
 * and redraws every row.
 */
package it.miterex.zappingradio.adapter;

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
import it.miterex.zappingradio.model.Continente;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.ViewHolder> {
    /**
     * Fixed at construction; the row count follows its countries list.
     */
    private Continente continente;
    private String selectedCountryIso;

    public CountryAdapter(int position, String selectedCountryIso) {
        // A position outside Constants.listContinente throws here, from the constructor.
        continente = Constants.listContinente.get(position);
        this.selectedCountryIso = selectedCountryIso;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            holder.country_name.setText(continente.countries.get(position).country_name);

            // The country's flag path is appended to a fixed asset host prefix. The image then
            // loads asynchronously with the shared Constants.UILOptions.
            ImageLoader.getInstance().displayImage("http://radio-assets.example" + continente.countries.get(position).flag, holder.ic_country, Constants.UILOptions);

            // A null selectedCountryIso matches no row. A null iso_name throws and is caught
            // below, leaving that row partly bound.
            if (continente.countries.get(position).iso_name.equals(selectedCountryIso)) {
                holder.ic_selected_country.setVisibility(View.VISIBLE);
            } else
                holder.ic_selected_country.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return continente.countries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ic_country)
        ImageView ic_country;
        @BindView(R.id.ic_done_country)
        ImageView ic_selected_country;
        @BindView(R.id.country_name)
        TextView country_name;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    public void setSelectedCountry(String iso) {
        selectedCountryIso = iso;
        // Refreshes all rows because both the previously and newly selected rows change.
        notifyDataSetChanged();
    }
}
