/*
 * Stores or looks up one username and password per domain in an SQLite file named vod under a
 * configured path, working on an AsyncTask background thread. The caller sets the path, domain,
 * credentials and operation type before execute. doInBackground sends the work to storeUser or
 * retrieveUser, and onPostExecute reports the outcome through the TaskCallback. Storing replaces
 * the domain's row, records the domain as last used in the CONFIGURATION table and in Constants,
 * then preloads app-specific variables for the path.
 */
package p40fa73c9.pd27f5a16.pbea71c4f.layout;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.io.File;

import net.mivitia.smv.utility.Constants;
import net.mivitia.smv.utility.ConstantsManager;

import app.media.player.TaskCallback;

public class UserStoreTask extends AsyncTask<String, Void, String> {

	private String username;
	private String password;
	private String thePath;
	private String domain;
	private String[] retrievedUser;

	public enum UserOperation {
		STOREUSER, RETRIEVEUSER
	}

	/**
	 * Must be set through setType before execute; a null value makes both switches throw, and only
	 * the one in doInBackground catches it.
	 */
	private UserOperation selectedMethod;

	public TaskCallback delegate = null;

	public UserStoreTask(TaskCallback callback) {
		delegate = callback;
	}

	@Override
	public String doInBackground(String... params) {
		try {

			switch (selectedMethod) {

			case STOREUSER:
				storeUser();
				break;
			case RETRIEVEUSER:
				retrieveUser();
				break;
			}

		} catch (Exception exception) {

			exception.printStackTrace();

		}

		// The result string is not used; outcomes are passed back through retrievedUser and the
		// callback.
		return "";
	}

	private void preLoadDomainSpecificVariables() {


			ConstantsManager.preloadAppSpecificVariables(thePath);


	}

	private void createUserTableIfNotAlreadyExists(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE IF NOT EXISTS " + "users"
				+ "(username VARCHAR,password VARCHAR, domain VARCHAR)");
		boolean isAvailable = false;

		// tables created by older versions may lack the domain column
		Cursor cursor = db.rawQuery(
				"PRAGMA table_info(" + "users" + ")", null);
		// Column 1 of each table_info row is the column name; the loop checks every row until it
		// finds domain or runs out of rows.
		cursor.moveToFirst();
		while (true) {
			String value = cursor.getString(1);
			if (value.equals("domain")) {
				isAvailable = true;
				break;
			}
			if (!cursor.moveToNext())
				break;
		}
		if (!isAvailable)
			db.execSQL(String.format(
					"alter table %s ADD %s VARCHAR",
					"users", "domain"));


	}

	private SQLiteDatabase getDB() {

		return SQLiteDatabase
				.openOrCreateDatabase(
						new File(String.format(
								"%s/vod",
								thePath))
								.getAbsoluteFile(), null);

	}

	private void retrieveUser() {

		try {
			SQLiteDatabase db = getDB();

			// If no row matches, both slots stay null; if several rows match, the last one read
			// wins.
			String[] users = new String[2];

			Cursor cursor = db.rawQuery(
					"select username, password from USERS where domain = ?",
					new String[] { String.valueOf(domain) });

			while (cursor.moveToNext()) {
				users[0] = cursor.getString(0);
				users[1] = cursor.getString(1);

			}

			cursor.close();
			db.close();

			// Stays null only when an exception is thrown, for example when storeUser has not yet
			// created the users table, and in that case onPostExecute skips the callback.
			retrievedUser = users;

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	private void storeUser() {

		try {
			SQLiteDatabase db = getDB();

			createUserTableIfNotAlreadyExists(db);

			// Deleting before inserting leaves at most one row per domain; String.valueOf turns a
			// null domain into the text "null".
			db.execSQL("delete from USERS where domain = ?",
					new Object[] { String.valueOf(domain) });

			db.execSQL("INSERT INTO USERS VALUES(?, ?, ?)",
					new Object[] { String.valueOf(username),
							String.valueOf(password), String.valueOf(domain) });

			// The CONFIGURATION row is found by its key and the fixed domain value lastused, and
			// it is replaced the same way.
			db.execSQL(String.format("delete from %s where key = '%s' and domain = '%s'", "CONFIGURATION", "LAF_USERS_LAST_USED_DOMAIN", "lastused"));

			db.execSQL(String.format("insert into %s VALUES('%s', ?, '%s')", "CONFIGURATION", "LAF_USERS_LAST_USED_DOMAIN", "lastused"),
					new Object[] { String.valueOf(domain) });

			Constants.LAF_USERS_LAST_USED_DOMAIN = domain;

			db.close();

		} catch (Exception e) {

			e.printStackTrace();

		}

		// This runs even when the database work above failed, because it sits outside the try
		// block.
		preLoadDomainSpecificVariables();

	}

	@Override
	public void onPostExecute(String result) {

		switch (selectedMethod) {

		case STOREUSER:
			// A store always reports completion with a null argument, whether or not it succeeded.
			delegate.processFinish(null);
			break;
		case RETRIEVEUSER:
			if (retrievedUser != null) {
				delegate.processFinish(retrievedUser[0], retrievedUser[1]);
			}
			break;
		}

	}

	public String[] getRetrievedUser() {
		return retrievedUser;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getPath() {
		return thePath;
	}

	public String getDomain() {
		return domain;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPath(String path) {
		thePath = path;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setType(UserOperation type) {
		this.selectedMethod = type;
	}

}
