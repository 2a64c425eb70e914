/*
 * Lists states, each with its name and a flag image, and puts a check mark on the row whose
 * position equals selectedState. The selected position comes from the caller at construction. It
 * changes only through setSelectedState, which rebinds every row so that the old mark is cleared
 * and the new one is drawn. Flags are loaded asynchronously through the shared ImageLoader with
 * Constants.UILOptions.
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
import it.miterex.zappingradio.model.State;

import java.util.List;

public class StateAdapter extends RecyclerView.Adapter<StateAdapter.ViewHolder> {

    private Context mContext;
    private List<State> listStates;
    /**
     * A position in listStates with no sentinel for "none"; a value outside 0 to size-1 marks no
     * row.
     */
    private int selectedState;

    public StateAdapter(Context mContext, int selectedState,List<State> listStates ) {
        this.mContext = mContext;
        this.listStates = listStates;
        this.selectedState = selectedState;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try {
            holder.country_name.setText(listStates.get(position).state_name);
            // flag_state is always appended to the fixed image host, so it must be a path, not a
            // full URL.
            ImageLoader.getInstance().displayImage("http://images.example" + listStates.get(position).flag_state, holder.ic_country, Constants.UILOptions);

            // INVISIBLE rather than GONE keeps the icon's space, so names on marked and unmarked
            // rows line up.
            if(position == selectedState)
                holder.ic_selected_country.setVisibility(View.VISIBLE);
            else
                holder.ic_selected_country.setVisibility(View.INVISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return listStates.size();
    }

    public void setSelectedState(int position) {

        this.selectedState = position;
        // The whole list is rebound because the adapter does not keep the previous selected
        // position, which it would need to update only two rows.
        this.notifyDataSetChanged();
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
}
