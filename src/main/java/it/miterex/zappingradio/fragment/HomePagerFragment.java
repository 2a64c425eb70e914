/*
 * Builds the home screen. A single shared fragment inflates a layout that pairs a TabLayout with a
 * ViewPager fed by HomePagerAdapter, and it sets the activity title to the home string. The
 * ButterKnife binding is kept in unbinder so that onDestroyView can clear the view fields and drop
 * the adapter when the view goes away.
 */
package it.miterex.zappingradio.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.adapter.HomePagerAdapter;

public class HomePagerFragment extends Fragment {

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.view_pager)
    ViewPager view_pager;
    public static HomePagerFragment _HomePagerFragment;
    private HomePagerAdapter adapter = null;
    private Unbinder unbinder;



    public HomePagerFragment() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards; the class
     * lock stops concurrent first calls from creating two.
     */
    public static HomePagerFragment newInstance() {
        synchronized (HomePagerFragment.class) {
            if (_HomePagerFragment == null) {
                _HomePagerFragment = new HomePagerFragment();
            }
            return _HomePagerFragment;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts a fixed entry into outState before the superclass saves, so the bundle always holds
        // at least this key.
        outState.putString("WORKAROUND_BUG_19917", "VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_countries_list, container, false);
        // Each onCreateView replaces the Unbinder with one for the new view, which is the one
        // onDestroyView must release.
        unbinder = ButterKnife.bind(this, view);

        try {


            getActivity().setTitle(getString(R.string.home));


            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            adapter = new HomePagerAdapter(getChildFragmentManager(), getActivity());
            view_pager.setAdapter(adapter);
            tabLayout.setupWithViewPager(view_pager);
            // Keeps up to three pages on each side of the current one alive, so switching tabs
            // does not recreate them.
            view_pager.setOffscreenPageLimit(3);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared instance outlives its activity, so it lets go of the views and of the
        // adapter, which holds the activity.
        unbinder.unbind();
        adapter = null;
    }
}
