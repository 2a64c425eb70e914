/*
 * Runs the station-table cleanup off the main thread: it opens a StationDataSource on the passed
 * context, deletes unused entries, then closes the connection.
 */
package it.miterex.zappingradio.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import it.miterex.zappingradio.database.StationDataSource;

public class CleanDataBase extends AsyncTask<Context, Void, Void> {


    @Override
    protected Void doInBackground(Context... param) {
        try {
            StationDataSource dataSource = new StationDataSource(param[0]);
            dataSource.open();
            dataSource.deleteUnusedRecomendedStation();
            dataSource.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return null;
    }

}
