/*
 * Creates the cache table on first open. On a version change it drops the table and creates it
 * again, so every cached payload is lost.
 */
package exp.droid.pmo.storage.offline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the offline cache database, whose table "offline" holds one payload per screen_api_name.
 */
public class OfflineSqlOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "pmo_offline.db";
	/**
	 * Raising this runs onUpgrade, which empties the cache.
	 */
	private static final int DATABASE_VERSION = 1;

	public OfflineSqlOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Nothing in the schema makes screen_api_name unique; keeping one row per name is up to
		// the callers.
		db.execSQL("CREATE TABLE offline (id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "screen_api_name TEXT NOT NULL, data TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS offline");
		onCreate(db);
	}
}
