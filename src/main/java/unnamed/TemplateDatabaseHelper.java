/*
 * Opens the SQLite database the caller names, at schema version 4, and creates the templates and
 * users tables on first open. Any upgrade from an older version drops both tables and recreates
 * them empty, discarding every stored template and user. The column names match those listed in
 * ContentProviderContract.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class TemplateDatabaseHelper extends SQLiteOpenHelper {
	private final String createTemplatesSql;
	private final String createUsersSql;
	public TemplateDatabaseHelper(Context context, String name) {
		// A null factory gives default cursors. Raising the version from 4 makes SQLiteOpenHelper
		// call onUpgrade on the next open.
		super(context, name, null, 4);
		createTemplatesSql = "CREATE TABLE templates (_id INTEGER PRIMARY KEY AUTOINCREMENT,  uuid TEXT,  uuid_user TEXT,  biometric_location TEXT,  biometric_modality TEXT,  type TEXT,  format TEXT,  source TEXT,  template BLOB )";
		createUsersSql = "CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT,  uuid_user TEXT,  name TEXT )";
	}
	/**
	 * Runs only when the database file does not yet exist.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(createTemplatesSql);
		db.execSQL(createUsersSql);
	}
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both tables are dropped with no migration, so upgrading wipes all existing rows before
		// onCreate rebuilds the schema.
		db.execSQL("DROP TABLE IF EXISTS templates");
		db.execSQL("DROP TABLE IF EXISTS users");
		onCreate(db);
	}
}
