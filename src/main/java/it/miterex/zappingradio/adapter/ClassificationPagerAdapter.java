/*
 * Supplies the five pages of a tabbed pager: stations, recommended, and three chart pages that
 * differ only in the media type, feed type and entity they pass to FragmentClassification. getItem
 * and getPageTitle must agree position by position, and getCount bounds positions to 0 through 4.
 * As a state pager, it builds a page only when needed and keeps the saved state of pages it drops.
 */
package it.miterex.zappingradio.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.fragment.FavorisFragment;
import it.miterex.zappingradio.fragment.FragmentClassification;
import it.miterex.zappingradio.fragment.RecommandedFragment;
import it.miterex.zappingradio.fragment.StationFragment;

public class ClassificationPagerAdapter extends FragmentStatePagerAdapter {
    private Context mContext;

    public ClassificationPagerAdapter(FragmentManager fm, Context mContext) {
        super(fm);
        this.mContext = mContext;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return StationFragment.newInstance();
            case 1:
                return RecommandedFragment.newInstance();
            case 2:
                // The arguments are media type, feed type and entity. The first two pick the chart
                // feed, and the entity picks the search kind used when an entry is tapped.
                return FragmentClassification.newInstance("itunes-music","top-songs","song");
            case 3:
                return FragmentClassification.newInstance("audiobooks", "top-audiobooks","audiobook");
            case 4:
                return FragmentClassification.newInstance("itunes-music", "new-music","song");
            default:
                return FavorisFragment.newInstance();
        }
    }


    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Any exception while restoring saved page state is ignored, so the pager carries on
        // instead of crashing.
        try {
            super.restoreState(state, loader);

        } catch (Exception e) {

        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mContext.getString(R.string.stations);
            case 1:
                return mContext.getString(R.string.recommamded);
            case 2:
                return mContext.getString(R.string.top_music);
            case 3:
                return mContext.getString(R.string.audiobooks);
            case 4:
                return mContext.getString(R.string.new_music);
            default:
                return mContext.getString(R.string.stations);
        }
    }

    @Override
    public int getCount() {
        return 5;
    }
}
