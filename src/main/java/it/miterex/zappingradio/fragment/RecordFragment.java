/*
 * Shows the saved recordings in a list, filters them by a search key, and lets the user play,
 * rename or delete them. Two static lists hold the state: listRecords is every loaded record, and
 * listSearchedRecords is the list handed to the adapter, so a change to it is followed by an
 * adapter notification. LoadRecords fills both lists with the first rows, and LoadMoreRecords
 * appends rows as the user scrolls. The static methods use those lists, the adapter and the
 * no-result panel from outside the fragment, so they only work between onCreateView and onDestroy.
 * Outside that window the lists are null and the resulting exception is caught and printed.
 */
package it.miterex.zappingradio.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import it.miterex.zappingradio.R;
import it.miterex.zappingradio.adapter.RecordAdapter;
import it.miterex.zappingradio.database.RecordDataSource;
import it.miterex.zappingradio.model.RadioEvent;
import it.miterex.zappingradio.model.RecordStream;
import it.miterex.zappingradio.ui.listener.EndlessRecyclerOnScrollListener;
import it.miterex.zappingradio.ui.sweetalert.SweetAlertDialog;
import it.miterex.zappingradio.utils.ItemClickSupport;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RecordFragment extends Fragment {

    public static RecordFragment _RecordFragment;

    private static ArrayList<RecordStream> listRecords;
    private static ArrayList<RecordStream> listSearchedRecords;
    private static RecordAdapter adapter;

    @BindView(R.id.my_recycler_view)
    RecyclerView my_recycler_view;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.txt_no_result)
    TextView txt_no_records;

    @BindView(R.id.ic_no_result)
    ImageView ic_no_result;

    public static LinearLayout linearlayout_no_result;

    private Unbinder unbinder;
    private int page = 0;

    /**
     * Returns one shared instance, creating it on the first call. The method is synchronized, so
     * two threads cannot each create one.
     */
    public static synchronized RecordFragment newInstance() {
        if (_RecordFragment == null)
            _RecordFragment = new RecordFragment();
        return _RecordFragment;
    }

    /**
     * Rebuilds the shown list from the full list. A record matches when its name or its station
     * name contains the key, ignoring case: key "rock" matches a record named "Rock Hits" because
     * "ROCK HITS" contains "ROCK". An empty key leaves the shown list empty rather than showing
     * everything.
     */
    public static synchronized void searchRecord(String key) {
        try {
            listSearchedRecords.clear();
            if (key.length() > 0) {
                for (int i = 0; i < listRecords.size(); i++) {
                    RecordStream mRecordStream = listRecords.get(i);

                    // record_name may be null, so it is checked before use. The station name is
                    // read without a null check.
                    if ((mRecordStream.record_name != null && mRecordStream.record_name.toUpperCase().contains(key.toUpperCase())) || mRecordStream.station.name.toUpperCase().contains(key.toUpperCase())) {
                        listSearchedRecords.add(mRecordStream);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts every loaded record back in the shown list, for example when a search ends.
     */
    public static synchronized void resetListRecord() {
        try {
            listSearchedRecords.clear();
            listSearchedRecords.addAll(listRecords);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts a new recording at the top of both lists. When the full list was empty before the call,
     * the no-result panel is hidden first.
     */
    public static synchronized void addNewRecordToList(RecordStream mRecordStream) {
        try {
            if (listRecords.size() == 0)
                linearlayout_no_result.setVisibility(View.GONE);

            listSearchedRecords.add(0, mRecordStream);
            listRecords.add(0, mRecordStream);
            adapter.notifyItemInserted(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selection state for the contextual action bar. selectedPosition indexes the shown list and
     * is set by the long-press listener before the action bar opens.
     */
    RecordStream selectedRecord;
    ActionMode mActionMode;
    private int selectedPosition;

    private boolean isActionModeStarted = false;

    /**
     * Runs the contextual action bar for one selected record and offers delete and rename, both of
     * which ask for confirmation in a dialog.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_records, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Stays false for any item other than delete or rename, so those clicks are reported
            // as not handled.
            boolean result = false;
            switch (item.getItemId()) {
                case R.id.action_delete_record:

                    try {
                        new SweetAlertDialog(getActivity(), 3)
                                .setTitleText(getString(R.string.delete))
                                .setContentText(getString(R.string.delete_msg))
                                .setCancelText(getString(android.R.string.cancel))
                                .setConfirmText(getString(R.string.si))
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }


                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        try {
                                            sDialog.changeAlertType(2);

                                            // The record leaves the full list, the shown list goes
                                            // by position through the adapter, then other
                                            // listeners get the id, then the row and file are
                                            // deleted off the UI thread. The row vanishes from the
                                            // screen even if the background delete later fails.
                                            listRecords.remove(selectedRecord);
                                            adapter.deleteRecord(selectedPosition);

                                            EventBus.getDefault().post(new RadioEvent("delete_record", selectedRecord.record_id));

                                            // The record is passed as a task argument, so the
                                            // background delete works on this record even if
                                            // selectedRecord changes later.
                                            new DeleteRecord().execute(selectedRecord);

                                            sDialog.dismiss();
                                            // Finishing the mode runs onDestroyActionMode, which
                                            // clears the row highlight.
                                            mActionMode.finish(); // Action picked, so close the CAB
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result = true;
                    break;

                case R.id.action_rename_record:
                    try {
                        new SweetAlertDialog(getActivity(), 6)
                                .setTitleText(selectedRecord.station.name)
                                .setContentText(selectedRecord.date_recording)
                                .setCancelText(getString(android.R.string.cancel))
                                .setConfirmText(getString(R.string.rename))
                                .setEditText(selectedRecord.record_name)
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }


                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        try {
                                            // A new name must be longer than one character. "A" is
                                            // ignored and "AB" is saved; in both cases the dialog
                                            // then closes.
                                            if (sDialog.getEditText_text().toString().length() > 1) {
                                                // The list object is changed in place. Both lists
                                                // hold the same RecordStream reference, so the new
                                                // name appears wherever the record is listed.
                                                selectedRecord.record_name = sDialog.getEditText_text();

                                                // The database write runs here on the UI thread,
                                                // before the row is redrawn.
                                                RecordDataSource mDataSource = new RecordDataSource(getActivity());
                                                mDataSource.open();
                                                mDataSource.updateRecordName(selectedRecord.record_id, sDialog.getEditText_text());
                                                mDataSource.close();

                                                adapter.notifyItemChanged(selectedPosition);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // This is kept in a separate try block so the dialog and
                                        // the action bar close even when saving the name throws.
                                        try {
                                            sDialog.dismiss();
                                            mActionMode.finish(); // Action picked, so close the CAB
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    result = true;
                    break;
            }
            return result;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the highlight on selectedPosition and resets the flags so the next long press
            // starts a fresh mode.
            adapter.unselectedRecord(selectedPosition);
            isActionModeStarted = false;
            mActionMode = null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same fragment_stations layout as SearchFragment.
        View rootView = inflater.inflate(R.layout.fragment_stations, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Stored in a static field so the static methods can show or hide the panel.
        linearlayout_no_result = (LinearLayout) rootView.findViewById(R.id.linearlayout_no_result);
        setHasOptionsMenu(true);
        getActivity().setTitle(getString(R.string.record));


        try {
            // New lists and a new adapter are made each time the view is created. The static
            // methods then work on this view's data.
            listRecords = new ArrayList<>();
            listSearchedRecords = new ArrayList<>();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            my_recycler_view.setLayoutManager(linearLayoutManager);

            adapter = new RecordAdapter(getActivity(), listSearchedRecords);
            my_recycler_view.setAdapter(adapter);


            // THREAD_POOL_EXECUTOR lets the load run alongside other AsyncTasks instead of waiting
            // in the default serial queue.
            new LoadRecords().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            ItemClickSupport.addTo(my_recycler_view).setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClicked(RecyclerView recyclerView, int position, View v) {
                    try {
                        // A long press on a different row first closes the open mode.
                        // selectedPosition is updated only after that, so onDestroyActionMode
                        // unselects the old row and not the new one.
                        if (isActionModeStarted && selectedPosition != position) {
                            mActionMode.finish();
                        }

                        isActionModeStarted = true;

                        selectedPosition = position;
                        // The adapter position indexes the shown list.
                        selectedRecord = listSearchedRecords.get(position);


                        mActionMode = getActivity().startActionMode(mActionModeCallback);
                        adapter.setSelectedRecord(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            ItemClickSupport.addTo(my_recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    try {
                        // A tap closes any open action bar, then marks the record with the action
                        // "play_record" and posts it for EventBus subscribers.
                        if (isActionModeStarted)
                            mActionMode.finish();

                        selectedRecord = listSearchedRecords.get(position);
                        selectedRecord.action = "play_record";

                        EventBus.getDefault().post(selectedRecord);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            my_recycler_view.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
                @Override
                public void onLoadMore(int current_page) {
                    Log.e("onLoadMore", "" + current_page);
                    // More rows are requested only when more than 16 records are loaded. With 10
                    // records nothing happens; with 17 the next rows are fetched from offset page.
                    if (listRecords.size() > 16) {
                        new LoadMoreRecords().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_void, menu);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // unbind throws when the bindings are already cleared, and that exception is caught
            // here.
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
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
    public void onDestroy() {
        try {
            // Clears the static state. Later calls to the static methods then fail on null and
            // return without effect through their catch blocks.
            adapter = null;
            listRecords = null;
            listSearchedRecords = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_BUG_19917_KEY", "VALUE");
        super.onSaveInstanceState(outState);
    }


    /**
     * Loads the first records from the database. doInBackground reads them off the UI thread,
     * and onPostExecute puts them in listSearchedRecords and listRecords and sets page to their
     * count, the offset at which LoadMoreRecords asks for the next rows.
     */
    private class LoadRecords extends AsyncTask<Void, Void, Void> {
        /**
         * Rows are gathered here in the background and copied into the shared lists only in
         * onPostExecute, on the UI thread.
         */
        private final ArrayList<RecordStream> listFirstRecords = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressBar.setVisibility(View.VISIBLE);
                // The empty panel is hidden while loading, so it does not flash before the result
                // is known.
                linearlayout_no_result.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                RecordDataSource mDataSource = new RecordDataSource(getActivity());
                mDataSource.open();

                listFirstRecords.addAll(mDataSource.getListRecord(0));

                mDataSource.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The shown list is cleared before filling, so rows added in the meantime are not
                // kept twice.
                listSearchedRecords.clear();
                listSearchedRecords.addAll(listFirstRecords);
                if (listSearchedRecords.size() == 0) {
                    // When no records exist, the shared empty panel gets the recording icon and
                    // message.
                    ic_no_result.setImageResource(R.drawable.ic_rec);
                    linearlayout_no_result.setVisibility(View.VISIBLE);
                    txt_no_records.setText(getString(R.string.no_record));
                } else {
                    // The recycled row views are dropped before the full refresh.
                    my_recycler_view.getRecycledViewPool().clear();
                    listRecords.addAll(listSearchedRecords);
                    adapter.notifyDataSetChanged();

                    // page counts the records already loaded. It stays 0 when no records were found.
                    page = listRecords.size();
                }
                // The spinner is hidden whether or not records were found.
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the rows from offset page on and appends them to both lists. page advances only when
     * rows came back, so an empty result asks for the same rows on the next scroll.
     */
    private class LoadMoreRecords extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null when the database read throws. onPostExecute then fails on size(), the
         * exception is caught, and nothing is appended.
         */
        ArrayList<RecordStream> listMoreRecords;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                RecordDataSource mDataSource = new RecordDataSource(getActivity());
                mDataSource.open();

                listMoreRecords = mDataSource.getListRecord(page);

                mDataSource.close();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (listMoreRecords.size() > 0) {
                    // start is the shown size before appending, so the inserted range covers
                    // exactly the new rows. With 20 shown and 10 fetched, rows 20 to 29 are
                    // inserted and page goes from 20 to 30.
                    int start = listSearchedRecords.size();
                    listRecords.addAll(listMoreRecords);
                    listSearchedRecords.addAll(listMoreRecords);
                    adapter.notifyItemRangeInserted(start, listMoreRecords.size());
                    page += listMoreRecords.size();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the database row and then the audio file at path_file. execute() runs it on the
     * default serial executor. The result of File.delete is ignored, so a file that cannot be
     * removed stays on disk without notice.
     */
    private class DeleteRecord extends AsyncTask<RecordStream, Void, Void> {

        @Override
        protected Void doInBackground(RecordStream... params) {
            try {
                RecordDataSource mDataSource = new RecordDataSource(getActivity());
                mDataSource.open();

                mDataSource.deleteRecord(params[0].record_id);

                mDataSource.close();

                File mFile = new File(params[0].path_file);
                mFile.delete();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
