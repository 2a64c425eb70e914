/*
 * Stores recordings in the records table and reads them back as RecordStream objects. Each one
 * carries a Station holding the id, name and image that were copied into the row at insert time.
 * Callers must call open() before any other method, because every query uses the database field it
 * sets, and close() afterwards. Failures are logged and yield an empty list or no change instead
 * of an exception.
 */
package it.miterex.zappingradio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import it.miterex.zappingradio.model.RecordStream;
import it.miterex.zappingradio.model.Station;

import java.util.ArrayList;

public class RecordDataSource {

	private SQLiteDatabase database;
	private ManageDataBase dbHelper;
	public static final String TABLE_RECORD = "records";
	private static final String COLUMN_ID = "record_id";
	private static final String COLUMN_NAME = "record_name";
	private static final String COLUMN_STATION_ID = "station_id";
	private static final String COLUMN_PATH = "path";
	private static final String COLUMN_DATE = "date";
	private static final String COLUMN_DURATION = "duration";
	private static final String COLUMN_iTunesImage = "itunes_image";
	private static final String COLUMN_iTunesLink = "itunes_link";

	/**
	 * The station name and image columns reuse StationDataSource's column names and keep their own
	 * copy of that data, so a recording does not depend on the station tables to show its station.
	 */
	public static final String CREATE_TABLE_RECORD = "create table "
			+ TABLE_RECORD + "(" + COLUMN_ID + " text primary key,"
			+ COLUMN_NAME + " text, " + COLUMN_STATION_ID + " text, "
			+ COLUMN_PATH + " text, " + COLUMN_DATE + " text, " + COLUMN_DURATION
			+ " text, " + StationDataSource.COLUMN_NAME + " text, "
			+ StationDataSource.COLUMN_IMAGE + " text, " + COLUMN_iTunesImage
			+ " text, " + COLUMN_iTunesLink + " text)";

	public RecordDataSource(Context context) {
		dbHelper = new ManageDataBase(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void insertRecord(String id, String playingSong, String stationId, String path, String dateRecord, String duration,
                             String stationName, String stationImage) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, id);
		values.put(COLUMN_NAME, playingSong);
		values.put(COLUMN_STATION_ID, stationId);
		values.put(COLUMN_PATH, path);
		values.put(COLUMN_DATE, dateRecord);
		values.put(COLUMN_DURATION, duration);
		values.put(StationDataSource.COLUMN_NAME, stationName);
		values.put(StationDataSource.COLUMN_IMAGE, stationImage);
		// The iTunes columns start as a single space and are filled in later by updateRecord.
		values.put(COLUMN_iTunesImage, " ");
		values.put(COLUMN_iTunesLink, " ");
		try {
			database.insert(TABLE_RECORD, null, values);
		} catch (Exception e) {
			Log.e("insert record", e.getMessage());
		}
	}

	/**
	 * page is a row offset, not a page number: page 20 gives LIMIT 20,20, which returns rows 21 to
	 * 40 in the order below.
	 */
	public ArrayList<RecordStream> getListRecord(int page) {
		ArrayList<RecordStream> listRecordStream = new ArrayList<RecordStream>();
		try {
			// record_id is a text column, so the DESC sort compares strings: "9" comes before
			// "10".
			Cursor c = database.rawQuery("SELECT * FROM " + TABLE_RECORD
					+ " order by " + COLUMN_ID + " DESC LIMIT " + page + ",20",
					null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				listRecordStream.add(cursorToRecordStream(c));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Log.e("select all records", e.getMessage());
		}
		return listRecordStream;
	}

	/**
	 * Runs the same query with no LIMIT, so it returns every recording.
	 */
	public ArrayList<RecordStream> getListRecord() {
		ArrayList<RecordStream> listRecordStream = new ArrayList<RecordStream>();
		try {
			Cursor c = database.rawQuery("SELECT * FROM " + TABLE_RECORD
					+ " order by " + COLUMN_ID + " DESC", null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				listRecordStream.add(cursorToRecordStream(c));
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Log.e("select all records", e.getMessage());
		}
		return listRecordStream;
	}

	public void updateRecordName(String id, String name){
		try {
			// Bound parameters keep name and id out of the SQL text; an unknown id updates
			// nothing.
			database.execSQL("update " + TABLE_RECORD + " set "
					+ COLUMN_NAME + "=? where "+COLUMN_ID+"=?", new Object[]{name, id});
		} catch (Exception e) {
			Log.e("updateRecordName", e.getMessage());
		}
	}

	public void updateRecord(String id, String iTunesImage, String iTunesLink){
		try {
			database.execSQL("update " + TABLE_RECORD + " set "
					+ COLUMN_iTunesImage + "=?,"+COLUMN_iTunesLink+"=? where "+COLUMN_ID+"=?",
					new Object[]{iTunesImage, iTunesLink, id});
		} catch (Exception e) {
			Log.e("updateRecord", e.getMessage());
		}
	}

	/**
	 * The indexes follow the column order in CREATE_TABLE_RECORD, so any column added or moved
	 * there must be mirrored here. Index 2 is station_id, and 6 and 7 are the copied station name
	 * and image.
	 */
	private RecordStream cursorToRecordStream(Cursor cursor) {
		RecordStream recordStream = new RecordStream();
		recordStream.record_id =cursor.getString(0);
		recordStream.record_name = cursor.getString(1);
		recordStream.path_file = cursor.getString(3);
		recordStream.date_recording = cursor.getString(4);
		recordStream.duration = cursor.getString(5);
		Station station = new Station();
		station.station_id = cursor.getString(2);
		station.name=cursor.getString(6);
		station.image=cursor.getString(7);
		recordStream.station = station;
		recordStream.iTunesImage = cursor.getString(8);
		recordStream.iTunesLink = cursor.getString(9);
		// type is set to 0 for every row read from this table.
		recordStream.type = 0;
		return recordStream;
	}

	public void deleteRecord(String id) {
		try {
			// Deletes only the database row; the file at the stored path is not touched here.
			database.execSQL("delete from " + TABLE_RECORD + " where "
					+ COLUMN_ID + "=?", new Object[]{id});
		} catch (Exception e) {
			Log.e("delete record", e.getMessage());
		}
	}

}
