/*
 * Creates the app's SQLite file with the four tables whose definitions live in the data-source
 * classes. On any version change it drops and rebuilds them all, so no rows survive an upgrade.
 */
package it.miterex.zappingradio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ManageDataBase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "zappingradio.db";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which wipes every table.
	 */
	private static final int DATABASE_VERSION = 7;

	public ManageDataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(StationDataSource.CREATE_TABLE_STATION);
		database.execSQL(UtenteDataSource.CREATE_TAB_UTENTE);
		database.execSQL(RecordDataSource.CREATE_TABLE_RECORD);
        database.execSQL(StationDataSource.CREATE_TABLE_RADIO);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(ManageDataBase.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + StationDataSource.TABLE_STATION);
		db.execSQL("DROP TABLE IF EXISTS " + UtenteDataSource.TABLE_UTENTE);
		db.execSQL("DROP TABLE IF EXISTS " + RecordDataSource.TABLE_RECORD);
        db.execSQL("DROP TABLE IF EXISTS " + StationDataSource.TABLE_RADIO);
		// The tables are recreated only after all four drops, so the schema matches the CREATE
		// strings again.
		onCreate(db);
	}

}
