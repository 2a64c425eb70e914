/*
 * Shows one category's stations as tabs. newInstance hands out a single shared fragment and stores
 * the chosen category index in its arguments. onCreateView reads that index to set the toolbar
 * title from the app's category list and to build a GenrePagerAdapter for the ViewPager, and the
 * TabLayout follows the pager's pages. The back-arrow image and the home menu item both pop the
 * fragment back stack.
 */
package it.miterex.zappingradio.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.adapter.GenrePagerAdapter;
import it.miterex.zappingradio.utils.ZappingRadioApp;

public class GenrePagerFragment extends Fragment {
    /**
     * Shared instance returned by newInstance; it is created once and then reused on every call.
     */
    public static GenrePagerFragment _GenrePagerFragment;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    @BindView(R.id.view_pager)
    ViewPager view_pager;

    @BindView(R.id.toolbar_fragment)
    Toolbar toolbar_genre;

    @BindView(R.id.img_go_back)
    ImageView img_go_back;

    @BindView(R.id.txt_title_toolbar)
    TextView txt_title_toolbar;


    private int categorySelected;

    public GenrePagerFragment() {
    }

    /**
     * Replaces the arguments on every call, so the shared instance shows the most recently
     * requested category. For example, newInstance(3) after newInstance(1) leaves
     * "categorySelected" at 3. The lock on the class stops two first callers from each creating an
     * instance.
     */
    public static GenrePagerFragment newInstance(int selectedCategory) {
        synchronized (GenrePagerFragment.class) {
            if (_GenrePagerFragment == null) {
                _GenrePagerFragment = new GenrePagerFragment();
            }

            Bundle bundle = new Bundle();
            bundle.putInt("categorySelected", selectedCategory);

            _GenrePagerFragment.setArguments(bundle);

            return _GenrePagerFragment;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stations_genre, container, false);

        ButterKnife.bind(this, view);

        try {
            setHasOptionsMenu(true);

            if (getArguments() != null) {
                // Falls back to index 0 when the key is absent. The index must lie inside
                // listCategories; otherwise get throws, and the catch below skips the rest of the
                // setup, including the pager.
                categorySelected = getArguments().getInt("categorySelected", 0);
                txt_title_toolbar.setText(ZappingRadioApp.getInstance().listCategories.get(categorySelected).name);

            }

            img_go_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        getFragmentManager().popBackStack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            // The adapter gets the same category index, so its pages belong to the category named
            // in the title.
            GenrePagerAdapter adapter = new GenrePagerAdapter(getChildFragmentManager(), getActivity(), categorySelected);

            view_pager.setAdapter(adapter);
            tabLayout.setupWithViewPager(view_pager);
            // Keeps up to two pages on each side of the current one alive instead of recreating
            // them while swiping.
            view_pager.setOffscreenPageLimit(2);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This callback runs only because setHasOptionsMenu(true) was called in onCreateView.
        inflater.inflate(R.menu.menu_void, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the toolbar's up button; it pops the back stack just as img_go_back
        // does.
        if (item.getItemId() == android.R.id.home) {
            getFragmentManager().popBackStack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
