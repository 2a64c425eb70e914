/*
 * Holds at most one user profile in the utente table: addUtente clears the table before inserting,
 * and getUser reads the first row. The password is stored through hashPassword, so getUser returns
 * the stored salt-and-hash string, not the password that was given. open() must be called before
 * any other method.
 */
package it.miterex.zappingradio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import it.miterex.zappingradio.model.Utente;

public class UtenteDataSource {

	private SQLiteDatabase database;
	private ManageDataBase dbHelper;
	public static final String TABLE_UTENTE = "utente";
	private static final String COLUMN_FIRST_NAME = "first_name";
	private static final String COLUMN_LAST_NAME = "last_name";
	private static final String COLUMN_EMAIL = "mail";
	private static final String COLUMN_BIRTHDAY = "birthday";
	private static final String COLUMN_PHOTO = "photo";
	private static final String COLUMN_IDFB = "idfb";
	private static final String COLUMN_IDG = "idg";
	private static final String COLUMN_PASSWORD = "password";

	/**
	 * mail is the only not-null column, so inserting a null mail fails. Because addUtente has
	 * already cleared the table, that leaves no user at all.
	 */
	public static final String CREATE_TAB_UTENTE = "create table "
			+ TABLE_UTENTE + "(" + COLUMN_FIRST_NAME + " text, "
			+ COLUMN_LAST_NAME + " text, " + COLUMN_EMAIL
			+ " text not null, " + COLUMN_BIRTHDAY + " text,"
			+ COLUMN_PHOTO + " text," + COLUMN_IDFB + " text," + COLUMN_IDG
			+ " text," + COLUMN_PASSWORD + " text);";

	private String[] allColumns = { COLUMN_FIRST_NAME, COLUMN_LAST_NAME,
			COLUMN_EMAIL, COLUMN_BIRTHDAY, COLUMN_PHOTO, COLUMN_IDFB,
			COLUMN_IDG, COLUMN_PASSWORD };

	public UtenteDataSource(Context context) {
		dbHelper = new ManageDataBase(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void addUtente(String first_name, String last_name, String mail,
			String birthday, String photo, String id_fb, String id_g, String password) {
		// verifier qu'il y a pas de utilisateur dans la table
		deleteUser();
		ContentValues values = new ContentValues();
		values.put(COLUMN_FIRST_NAME, first_name);
		values.put(COLUMN_LAST_NAME, last_name);
		values.put(COLUMN_EMAIL, mail);
		values.put(COLUMN_BIRTHDAY, birthday);
		values.put(COLUMN_PHOTO, photo);
		values.put(COLUMN_IDFB, id_fb);
		values.put(COLUMN_IDG, id_g);
        values.put(COLUMN_PASSWORD, hashPassword(password));
		try {
			database.insert(TABLE_UTENTE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public Utente getUser() {
		Utente user = null;
		try {
			Cursor c = database.rawQuery(
					"SELECT * FROM " + TABLE_UTENTE, null);
			if (c.moveToFirst()) {
				// A row whose first_name is null is treated as no user, so getUser returns null
				// for it.
				if (c.getString(0) != null) {
					user = cursorToUtilisateur(c);
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	public void deleteUser() {
		try {
			// Removes every row, since the table is meant to hold only one user.
			database.execSQL("delete from " + TABLE_UTENTE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The password is kept only as "salt:hash" (PBKDF2 with a random salt, Base64), never in
	 * clear text.
	 */
	private static String hashPassword(String password) {
		try {
			byte[] salt = new byte[16];
			new SecureRandom().nextBytes(salt);
			// Uses 10000 iterations and a 256-bit output over a fresh 16-byte salt, so the same
			// password gives a different string on each call. Checking a password needs the stored
			// salt, taken from before the colon, fed back through the same parameters.
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
			return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Utente cursorToUtilisateur(Cursor cursor) {
		Utente user = new Utente();
		// The indexes follow the CREATE order; index 7 is the salt:hash string.
		user.setFirstName(cursor.getString(0));
		user.setLastName(cursor.getString(1));
		user.setMail(cursor.getString(2));
		user.setBirthday(cursor.getString(3));
		user.setPicture(cursor.getString(4));
		user.setFbid(cursor.getString(5));
		user.setGid(cursor.getString(6));
        user.setPassword(cursor.getString(7));
		return user;
	}
}
