/*
 * Lists the stations from Constants.listRadios whose names contain a search key, in a grid whose
 * column count comes from resources. The static searchStations refills the shared list and adapter
 * that onCreateView creates, so it needs the view to exist first. Any failure is caught and
 * printed. A tap on a station posts a RadioEvent with action "play_radio" through EventBus and
 * hides the soft keyboard.
 */
package it.miterex.zappingradio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.adapter.StationAdapter;
import it.miterex.zappingradio.global.Constants;
import it.miterex.zappingradio.model.RadioEvent;
import it.miterex.zappingradio.model.Station;
import it.miterex.zappingradio.utils.ItemClickSupport;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SearchFragment extends Fragment {

	public static SearchFragment _SearchFragment;

	private static ArrayList<Station> listStations;
	private static StationAdapter adapter;

	@BindView(R.id.my_recycler_view)
	RecyclerView my_recycler_view;

	@BindView(R.id.progressBar)
	ProgressBar progressBar;

	public static LinearLayout linearlayout_no_result;

	public static synchronized SearchFragment newInstance() {
		if (_SearchFragment == null)
			_SearchFragment = new SearchFragment();
		return _SearchFragment;
	}

	/**
	 * Matching ignores case after "radio" and "Radio" are cut from the key. "Radio Deejay" becomes
	 * " Deejay" and matches "Radio Deejay" through " DEEJAY". A key of just "radio" becomes empty,
	 * and an empty string is contained in every name, so all stations are listed. A key that is
	 * empty on entry gives an empty list and shows the no-result panel.
	 */
	public static synchronized void searchStations(String key) {
		try {
			listStations.clear();
			if (key.length() > 0) {
				key = key.replace("radio", "").replace("Radio", "");
				Log.e("", "  " + key);
				for (int i = 0; i < Constants.listRadios.size(); i++) {
					Station mRadio = Constants.listRadios.get(i);
					if (mRadio.name.toUpperCase().contains(key.toUpperCase()))
						listStations.add(mRadio);
				}
			}
			// The empty panel follows the result size on every search, including an empty key.
			if (listStations.size() == 0)
				linearlayout_no_result.setVisibility(View.VISIBLE);
			else
				linearlayout_no_result.setVisibility(View.GONE);

			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_stations, container, false);
		ButterKnife.bind(this, rootView);

		linearlayout_no_result = (LinearLayout) rootView.findViewById(R.id.linearlayout_no_result);
		listStations = new ArrayList<>();
		// Row change animations last 500 ms.
		my_recycler_view.getItemAnimator().setChangeDuration(500);
		GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), getActivity().getResources().getInteger(R.integer.num_colunm));
		my_recycler_view.setLayoutManager(mLayoutManager);
		adapter = new StationAdapter(getActivity(), listStations);
		my_recycler_view.setAdapter(adapter);

		my_recycler_view.setHasFixedSize(true);
		my_recycler_view.setDrawingCacheEnabled(true);
		my_recycler_view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

		ItemClickSupport.addTo(my_recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClicked(RecyclerView recyclerView, int position, View v) {
				try {
					// Reads the station at the tapped position of the filtered list, so the
					// position must match what the adapter currently shows.
					EventBus.getDefault().post(new RadioEvent(listStations.get(position), "play_radio", -1));

					// Hides the keyboard using the root view's window token, after the play event
					// has been posted.
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return rootView;
	}
}
