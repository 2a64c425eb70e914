/*
 * Keeps two station tables. The station table tracks stations the user has opened, with a view
 * count and a favourite flag. The radio table holds a full station list that is replaced in bulk.
 * getStation bumps the view count of a known station, or inserts a new one with one view, and
 * returns its favourite flag. Recommendations are the 15 most viewed rows, and
 * deleteUnusedRecomendedStation prunes every other row that is not a favourite. open() must be
 * called before any query, and close() releases the helper.
 */
package it.miterex.zappingradio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import it.miterex.zappingradio.model.Station;

import java.util.ArrayList;

public class StationDataSource {

	private SQLiteDatabase database;
	private ManageDataBase dbHelper;
	public static final String TABLE_STATION = "station";
    public static final String TABLE_RADIO = "radio";
	private static final String COLUMN_ID = "id_radio";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_IMAGE = "image";
	private static final String COLUMN_STREAM = "stream";
	private static final String COLUMN_NBR_VIEW = "nbr_view";
	private static final String COLUMN_FAVORITE = "favorite";

	/**
	 * cursorToStation's indexes 0 to 5 rely on this column order; new rows default to zero views
	 * and not favourite.
	 */
	public static final String CREATE_TABLE_STATION = "create table "
			+ TABLE_STATION + "(" + COLUMN_ID + " text primary key,"
			+ COLUMN_NAME + " text, " + COLUMN_IMAGE + " text, "
			+ COLUMN_STREAM + " text, " + COLUMN_NBR_VIEW + " integer default 0, "
			+ COLUMN_FAVORITE + " integer default 0)";

    /**
     * The radio table has only the first four columns, which cursorToRadio reads.
     */
    public static final String CREATE_TABLE_RADIO = "create table "
            + TABLE_RADIO + "(" + COLUMN_ID + " text primary key,"
            + COLUMN_NAME + " text, " + COLUMN_IMAGE + " text, "
            + COLUMN_STREAM + " text)";

	public StationDataSource(Context context) {
		dbHelper = new ManageDataBase(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void insertStationView(String id, String name, String image,
			String stream) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, id);
		values.put(COLUMN_NAME, name);
		values.put(COLUMN_IMAGE, image);
		values.put(COLUMN_STREAM, stream);
		// A station seen for the first time starts at one view, so it already qualifies for
		// getRecommandedStations.
		values.put(COLUMN_NBR_VIEW, 1);
		values.put(COLUMN_FAVORITE, 0);
		try {
			database.insert(TABLE_STATION, null, values);
		} catch (Exception e) {
			Log.e("insert station", e.getMessage());
		}
	}

    /**
     * Synchronized like deleteAllStation, so a single insert and a wipe of radio on the same
     * instance never run at once. A duplicate station_id makes the insert fail, and that row is
     * skipped.
     */
    public synchronized void insertStation(Station station) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, station.station_id);
		values.put(COLUMN_NAME, station.name);
		values.put(COLUMN_IMAGE, station.image);
		values.put(COLUMN_STREAM, station.stream);
		try {
			database.insert(TABLE_RADIO, null, values);
		} catch (Exception e) {
			Log.e("insert station", e.getMessage());
		}
	}

    public ArrayList<Station> getListStation() {
        ArrayList<Station> listStations = new ArrayList<Station>();
        try {
            Cursor c = database.rawQuery("SELECT * FROM " + TABLE_RADIO, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                listStations.add(cursorToRadio(c));
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            Log.e("select all Stations", e.getMessage());
        }
        return listStations;
    }

	public ArrayList<Station> getFavorisesStation() {
		ArrayList<Station> listFav = new ArrayList<Station>();
		try {
			Cursor c = database.rawQuery("SELECT * FROM " + TABLE_STATION
					+ " where " + COLUMN_FAVORITE + "=1 order by "
					+ COLUMN_NBR_VIEW + " DESC", null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				listFav.add(cursorToStation(c));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Log.e("select all favs", e.getMessage());
		}
		return listFav;
	}

	public ArrayList<Station> getRecommandedStations() {
		ArrayList<Station> listRecommanded = new ArrayList<Station>();
		try {
			Cursor c = database
					.rawQuery(
							"SELECT * FROM "
									+ TABLE_STATION + " where " + COLUMN_NBR_VIEW + " !=0 order by "
									+ COLUMN_NBR_VIEW + " DESC LIMIT 0,15", null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				listRecommanded.add(cursorToStation(c));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Log.e("select recommanded", e.getMessage());
		}
		return listRecommanded;
	}

	/**
	 * Looks a station up by id. An existing row has its count raised by one and its favourite flag
	 * returned. A missing row is inserted with one view and 0 is returned. 0 is also the result on
	 * any error.
	 */
	public int getStation(String id, String name, String image, String stream) {
		int isFavorite = 0;
		Cursor cursor = null;
		Station resStation = null;
		try {
			cursor = database.rawQuery("SELECT * FROM " + TABLE_STATION
					+ " WHERE " + COLUMN_ID + "=?", new String[]{String.valueOf(id)}
			);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				resStation = cursorToStation(cursor);
			}
			cursor.close();

			if (resStation != null) {
				isFavorite = resStation.getFavorite();
				addViewed(id);
			}
			else insertStationView(id, name, image, stream);

		} catch (Exception e) {
			if (cursor != null) cursor.close();
			Log.e("select fav", e.getMessage());
			e.printStackTrace();
		}
		return isFavorite;
	}

	private Station cursorToStation(Cursor cursor) {
		Station station = new Station();
		station.setStation_id(cursor.getString(0));
		station.name = cursor.getString(1);
		station.image = cursor.getString(2);
		station.stream = cursor.getString(3);
		station.setNbrViewed(cursor.getInt(4));
		station.setFavorite(cursor.getInt(5));
		return station;
	}

    private Station cursorToRadio(Cursor cursor) {
        Station station = new Station();
        station.setStation_id(cursor.getString(0));
        station.name = cursor.getString(1);
        station.image = cursor.getString(2);
        station.stream = cursor.getString(3);
        return station;
    }

	private void addViewed(String station_id) {
		try {
			database.execSQL("update "+TABLE_STATION+" set " + COLUMN_NBR_VIEW
					+ "=" + COLUMN_NBR_VIEW + "+1 where " + COLUMN_ID + "=?",
					new Object[]{station_id});
		} catch (Exception e) {
			Log.e("addViewed station", e.getMessage());
		}
	}

	public void updateFavoriteStation(String id, int status) {
		try {
			// status is concatenated into the SQL; getFavorisesStation only matches the value 1.
			database.execSQL("update "+TABLE_STATION+" set " + COLUMN_FAVORITE + "="
					+ status + " where " + COLUMN_ID + "=?", new Object[]{id});
		} catch (Exception e) {
			Log.e("delete station", e.getMessage());
		}
	}

    public synchronized void deleteAllStation() {
        try {
            // Empties only the radio table; view history and favourites in the station table stay.
            database.execSQL("delete from " + TABLE_RADIO);
        } catch (Exception e) {
            Log.e("delete station", e.getMessage());
        }
    }

	public void deleteUnusedRecomendedStation() {
		try {
			// Deletes every non-favourite row outside the current top 15 by views, so favourites
			// and recommendations survive. For example, with 20 viewed non-favourite rows, the 5
			// least viewed are removed.
			database.execSQL("delete from " + TABLE_STATION + " where "+COLUMN_FAVORITE+"!=1 AND "+COLUMN_ID+" NOT IN (SELECT "+COLUMN_ID+" FROM "+TABLE_STATION+" where "+COLUMN_NBR_VIEW+" !=0 order by "+COLUMN_NBR_VIEW+" DESC LIMIT 0,15)");
        } catch (Exception e) {
            Log.e("delete station", e.getMessage());
        }
    }

}
