/*
 * Main pager with three tabs in order: stations, favorites and categories, the last titled with
 * the genre string. Each getItem call builds a new fragment through its newInstance factory.
 * FragmentStatePagerAdapter decides when to call getItem and keeps saved state for pages it
 * removes.
 */
package it.miterex.zappingradio.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.fragment.CategoriesFragment;
import it.miterex.zappingradio.fragment.FavorisFragment;
import it.miterex.zappingradio.fragment.StationFragment;

@SuppressWarnings("deprecation")
public class HomePagerAdapter extends FragmentStatePagerAdapter
{

    private Context mContext;
    public HomePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {

            case 0:
                return StationFragment.newInstance();
            case 1:
                return FavorisFragment.newInstance();
            case 2:
                return CategoriesFragment.newInstance();
            case 3:
                return CategoriesFragment.newInstance();
        }
        // A position not matched above gets a favorites page, while the title fallback below uses
        // the stations label instead.
        return  FavorisFragment.newInstance();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Exceptions thrown while restoring saved pager state are swallowed, leaving the pages to
        // be built fresh.
        try {
            super.restoreState(state, loader);
        } catch (Exception e) {
        }
    }


    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {

            case 0:
                return  mContext.getString(R.string.stations);
            case 1:
                return  mContext.getString(R.string.favoris);
            case 2:
                return  mContext.getString(R.string.genre);
        }
        return  mContext.getString(R.string.stations);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
