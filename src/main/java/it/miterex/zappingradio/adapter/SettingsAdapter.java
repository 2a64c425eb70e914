/*
 * Shows the settings menu as a list of rows inflated from item_settings. Each row takes its title
 * text and icon resource from the SettingsItem at that position. The colour of the title and
 * whether the description appears depend on the row's position, not on the item itself. Because of
 * this, reordering or inserting items changes which entry is styled. The adapter keeps the
 * caller's list by reference and reports its size as the item count.
 */
package it.miterex.zappingradio.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.model.SettingsItem;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<SettingsItem> listSettings;

    public SettingsAdapter(Context mContext, ArrayList<SettingsItem> listSettings) {
        this.mContext = mContext;
        this.listSettings = listSettings;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings, parent, false);
        return new ViewHolderSetting(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The item is read outside the try block, so a position past the end of the list throws
        // instead of being printed.
        SettingsItem settingsItem = listSettings.get(position);

        try {

            // Every holder comes from onCreateViewHolder as a ViewHolderSetting, so the cast
            // matches the holders this adapter creates.
            final ViewHolderSetting holderSt = (ViewHolderSetting) holder;
            holderSt.title.setText(settingsItem.getTitle());
            holderSt.icon.setImageResource(settingsItem.getIcon());
            // The description is hidden first because holders are recycled; only the branch for
            // position 6 shows it again.
            holderSt.description_settings.setVisibility(View.GONE);
            // Likewise the title starts white. Row 0 gets white title text, row 1 gets the
            // primary color, and only row 6 shows its description.
            holderSt.title.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            switch (position) {

                case 0:
                    holderSt.title.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    break;
                case 1:
                    holderSt.title.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    break;
                case 6:
                    holderSt.description_settings.setText(settingsItem.getDescription());
                    holderSt.description_settings.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;

            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return listSettings.size();
    }

    /**
     * An inner class rather than a static one, so each holder keeps a reference to its adapter.
     */
    class ViewHolderSetting extends RecyclerView.ViewHolder {

        @BindView(R.id.title_settings)
        TextView title;
        @BindView(R.id.icon_settings)
        ImageView icon;
        @BindView(R.id.description_settings)
        TextView description_settings;

        public ViewHolderSetting(View v) {
            super(v);

            ButterKnife.bind(this, v);

        }
    }
}
