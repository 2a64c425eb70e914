/*
 * Two-tab pager for one category. Both tabs show a GenreFragment for the same category_id, the
 * first with the flag false and the second with it true. The first tab's title is the stored
 * selected state name, and the second's is a fixed all-countries label.
 */
package it.miterex.zappingradio.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.fragment.GenreFragment;

@SuppressWarnings("deprecation")
public class GenrePagerAdapter extends FragmentStatePagerAdapter
{

    private Context mContext;
    private int category_id = 0 ;

  public GenrePagerAdapter(FragmentManager fm, Context context, int category_id) {
    super(fm);
    mContext = context;
    this.category_id = category_id;

  }

  private void setSelectedCategory(int category_id) {

    this.category_id = category_id;

  }

  @Override
  public Fragment getItem(int position) {
    switch (position) {

      case 0:
        return GenreFragment.newInstance(category_id , false);
      case 1:
        return GenreFragment.newInstance(category_id , true);
    }
    // Positions other than 0 and 1 fall back to the first tab's fragment, though getCount keeps
    // the pager to two pages.
    return  GenreFragment.newInstance(category_id , false);
  }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Any exception from restoring saved fragment state is dropped, so the pager starts
        // without that state instead of crashing.
        try {
            super.restoreState(state, loader);
        } catch (Exception e) {
        }
    }


  @Override
  public CharSequence getPageTitle(int position) {
    switch (position) {

      case 0:
          // The title is read from preferences on each call. A changed SELECTED_STATE_NAME appears
          // once titles are requested again, and "stations" is shown when none is stored.
          SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        return  pref.getString("SELECTED_STATE_NAME",mContext.getString(R.string.stations));
      case 1:
        return  mContext.getString(R.string.all_countries);
    }
    return  mContext.getString(R.string.genre);
  }

  @Override
  public int getCount() {
    return 2;
  }
}
