/*
 * Shows a grid of radio categories kept in the app-wide ZappingRadioApp.listCategories, and opens
 * the genre pager for the tapped one. When that list is empty and the device is online,
 * onCreateView starts a Retrofit fetch through loadListCategories. A failed or empty result shows
 * the no-result layout, which also works as a tap-to-retry button. Tapping a category replaces
 * this fragment with GenrePagerFragment for that position and logs a "genre_clicked" analytics
 * event. The fragment subscribes to EventBus Category events to rebuild the grid, registering in
 * onCreateView and unregistering in onDestroy.
 */
package it.miterex.zappingradio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.adapter.CategoryAdapter;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.global.GlobalFunctions;
import it.miterex.zappingradio.model.Category;
import it.miterex.zappingradio.parser.MyRetrofitParser;
import it.miterex.zappingradio.utils.CheckNetwork;
import it.miterex.zappingradio.utils.ItemClickSupport;
import it.miterex.zappingradio.utils.ZappingRadioApp;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("deprecation")
public class CategoriesFragment extends Fragment {

    /**
     * Shared instance returned by newInstance, so the fields below, including firstLoad, outlive
     * any one view.
     */
    public static CategoriesFragment _CategoriesFragment;

    /**
     * Creates the instance lazily under the class lock, so concurrent callers all get the same
     * object.
     */
    public static CategoriesFragment newInstance() {

        synchronized (CategoriesFragment.class) {
            if (_CategoriesFragment == null) {
                _CategoriesFragment = new CategoriesFragment();
            }
            return _CategoriesFragment;
        }
    }


    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;
    @BindView(R.id.aviLoadingView)
    AVLoadingIndicatorView aviLoadingView;

    @BindView(R.id.txt_no_result)
    TextView txt_no_result;
    @BindView(R.id.txt_tap_reload)
    TextView txt_tap_reload;
    @BindView(R.id.ic_no_result)
    ImageView ic_no_result;
    @BindView(R.id.linearlayout_no_result)
    LinearLayout linearlayout_no_result;

    private CategoryAdapter adapter;
    /**
     * True until the first onCreateView registers with EventBus; onDestroy sets it back to true.
     */
    private Boolean firstLoad = true;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_stations, container, false);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);

        // The span count is read from a resource integer, so it can differ per configuration;
        // orientationChanged rebuilds the manager the same way.
        my_recycler_view.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.num_colunm)));
        adapter = new CategoryAdapter(getActivity());
        my_recycler_view.setAdapter(adapter);
        my_recycler_view.setHasFixedSize(true);
        my_recycler_view.setDrawingCacheEnabled(true);
        my_recycler_view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        try {

            // The category list lives in the application object, so a view recreated after a
            // successful load reuses the cached list and makes no network call.
            if (ZappingRadioApp.getInstance().listCategories.size() == 0) {
                if (!CheckNetwork.isOnline(getActivity()))
                    showLayoutError();
                else {
                    loadListCategories();
                }
            }

            // A tap on the no-result layout retries the load when online, and shows the
            // no-connection alert otherwise.
            linearlayout_no_result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CheckNetwork.isOnline(getActivity())) {
                        linearlayout_no_result.setVisibility(View.GONE);
                        loadListCategories();
                    } else
                        GlobalFunctions.showAlertNoConnection(getActivity());
                }
            });

            // This alert is shown on every view creation while offline, even when cached
            // categories are displayed.
            if (!CheckNetwork.isOnline(getActivity()))
                GlobalFunctions.showAlertNoConnection(getActivity());

            ItemClickSupport.addTo(my_recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    try {

                        if (CheckNetwork.isOnline(getActivity())) {

                            // The tapped position goes to GenrePagerFragment as an index into
                            // listCategories; the back-stack entry makes Back return to this grid.
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.main_container_fragment, GenrePagerFragment.newInstance(position), "GenreFragment")
                                    .addToBackStack(null)
                                    .commit();

                            Bundle bundle = new Bundle();
                            // The empty-string concatenation turns id_category into a String
                            // whatever its type.
                            bundle.putString("category_id", "" + ZappingRadioApp.getInstance().listCategories.get(position).id_category);
                            FirebaseAnalytics.getInstance(getActivity()).logEvent("genre_clicked", bundle);

                        } else
                            GlobalFunctions.showAlertNoConnection(getActivity());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Registers with EventBus only once until onDestroy unregisters, because onCreateView
            // runs again on each view recreation and registering the same subscriber twice throws.
            if (firstLoad) {
                EventBus.getDefault().register(this);
                firstLoad = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Runs on the main thread for any posted Category event and ignores its payload; the new
     * layout manager re-reads the span count for the current configuration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orientationChanged(Category category) {
        try {
            my_recycler_view.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.num_colunm)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        try {

            super.onResume();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Switches the empty area to the connection-error state and refreshes the adapter, so an
     * emptied list shows no stale rows.
     */
    private void showLayoutError() {

        try {
            linearlayout_no_result.setVisibility(View.VISIBLE);
            txt_tap_reload.setVisibility(View.VISIBLE);
            ic_no_result.setImageResource(R.drawable.no_connection);
            txt_no_result.setText(getString(R.string.error_connection_title));
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empties the shared list first so the grid clears while loading, then fetches the categories
     * file named by a string resource; Retrofit runs the callback later on the main thread.
     */
    private void loadListCategories() {
        try {

            ZappingRadioApp.getInstance().listCategories.clear();
            linearlayout_no_result.setVisibility(View.GONE);
            aviLoadingView.setVisibility(View.VISIBLE);
            aviLoadingView.show();

            MyRetrofitParser myParser = Constants.getMyRetrofit().create(MyRetrofitParser.class);
            myParser.getListCategoryGenre(getString(R.string.file_categories)).enqueue(new Callback<List<Category>>() {
                @Override
                public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {

                    try {

                        List<Category> list = response.body();
                        // A null body or an empty list counts as a failure, and the shared list is
                        // replaced only by a non-empty result. The adapter refresh and hiding the
                        // indicator run on both paths.
                        if (list != null && list.size() > 0) {
                            ZappingRadioApp.getInstance().listCategories.clear();
                            ZappingRadioApp.getInstance().listCategories.addAll(list);
                        } else
                            showLayoutError();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    adapter.notifyDataSetChanged();
                    aviLoadingView.hide();
                }

                @Override
                public void onFailure(Call<List<Category>> call, Throwable t) {
                    aviLoadingView.hide();
                    showLayoutError();
                }
            });

        } catch (Exception e) {
            // If building or enqueuing the call throws, only the indicator is hidden; the error
            // layout is not shown.
            aviLoadingView.hide();
        }

    }

    @Override
    public void onDestroy() {

        try {

            // Unregisters and resets firstLoad so that the next onCreateView on the reused
            // instance registers again.
            EventBus.getDefault().unregister(this);
            firstLoad = true;
            super.onDestroy();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
