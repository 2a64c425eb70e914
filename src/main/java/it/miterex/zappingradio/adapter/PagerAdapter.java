/*
 * Feeds a ViewPager with one CountryListFragment per entry of Constants.listContinente, passing
 * the tab index so that position n shows continent n. Count and titles are read from the list at
 * each call.
 */
package it.miterex.zappingradio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import it.miterex.zappingradio.fragment.CountryListFragment;
import it.miterex.zappingradio.global.Constants;

/**
 * One country list tab per continent of Constants.listContinente, titled with its name.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return CountryListFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // The pager only notices a list that has grown or shrunk after notifyDataSetChanged.
        return Constants.listContinente.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Constants.listContinente.get(position).continenteName;
    }
}
