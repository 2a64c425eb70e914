/*
 * Grid adapter for categories that keeps no list of its own: names, images and the count all come
 * from the app-wide ZappingRadioApp listCategories on each call. Rows use item_category and show
 * the category name in Roboto Medium. Each image is loaded from a fixed host prefix plus the
 * category's image path. Only the first grid row gets top padding.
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
import it.miterex.zappingradio.utils.ZappingRadioApp;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolderCategory> {


    private Context mContext;
    private Typeface robotMedium;
    private int nbrColumn = 2;

    public CategoryAdapter(Context mContext) {
        this.mContext = mContext ;
        robotMedium = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Medium.ttf");
        this.nbrColumn = mContext.getResources().getInteger(R.integer.num_colunm) ;
    }
    @Override
    public ViewHolderCategory onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);
        return new CategoryAdapter.ViewHolderCategory(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolderCategory holder, final int position) {
        try {
            // Each call reads the shared list afresh, so a change to it shows once the adapter is
            // notified; position must be valid for that list at bind time.
            holder.category_name.setText(ZappingRadioApp.getInstance().listCategories.get(position).name);
            ImageLoader.getInstance().displayImage("http://media-host.example" + ZappingRadioApp.getInstance().listCategories.get(position).category_image , holder.category_image , Constants.UILOptions);
            holder.category_name.setTypeface(robotMedium);
            // As in AudioBooksAdapter, positions below the column count are the top row; with
            // num_colunm 3, positions 0 to 2 get the padding and all others are reset to 0.
            holder.linearlayout_item_category.setPadding(0, (int)(position < nbrColumn ? mContext.getResources().getDimension(R.dimen.padding_item_station) : 0) , 0 , 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return ZappingRadioApp.getInstance().listCategories.size();
    }


    static class ViewHolderCategory extends RecyclerView.ViewHolder {
        @BindView(R.id.category_name)
        TextView category_name;
        @BindView(R.id.category_image)
        ImageView category_image;
        @BindView(R.id.linearlayout_item_category)
        LinearLayout linearlayout_item_category;
        public ViewHolderCategory(View itemView){
            super(itemView);
            ButterKnife.bind(this , itemView);
        }
    }
}
