/*
 * Manages a set of prebuilt SQLite files for a cheats app: a main catalogue of games, cheats,
 * platforms and parameters, plus separate achievement (logros) and trophy (trofeos) files in
 * Spanish and English variants. createDataBase compares the stored dbversion with DBVERSION and,
 * when it is absent or different, deletes the old files and copies fresh ones from the app assets;
 * copyDataBaseFromSD installs the Spanish files from a downloaded zip. Query methods open the
 * handles they need lazily into shared fields and pick a language variant through getLanguage and
 * forceEnglish. They read rows into Game, Cheat or Logro objects and close the main handle in
 * finally, so each call reopens it.
 */
package com.torleto.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torleto.datatypes.Cheat;
import com.torleto.datatypes.Game;
import com.torleto.datatypes.Logro;
import com.torleto.datatypes.Param;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The SQLiteOpenHelper base is used through getReadableDatabase, which makes the helper open or
 * create torleto.db before copyDataBase overwrites it; onCreate and onUpgrade are empty, so the
 * schema comes entirely from the copied files.
 */
public class DBHelper extends SQLiteOpenHelper{
	/**
	 * Handle to the main catalogue. Query methods open it by name when null and set it back to
	 * null after closing; checkDataBase stores its read-only handle here, and the fetchParams call
	 * that follows reads through that handle and then closes it.
	 */
	private SQLiteDatabase db;
	/**
	 * Three achievement files, each opened in either its Spanish or English variant;
	 * logrosGamesPlat reads all three, while fetchLogro tries them in order 1, 2, 3 until one has
	 * rows for the game.
	 */
	private SQLiteDatabase logrosdb;
	private SQLiteDatabase logrosdb_2;
	private SQLiteDatabase logrosdb_3;
	/**
	 * Trophy files: trofeosdb has Spanish and English variants, while trofeosdb_2 exists only in
	 * English, so it is opened only on the English path in trofeosGamesPlat, or in fetchTrofeo
	 * whenever the first file has no rows.
	 */
	private SQLiteDatabase trofeosdb;
	private SQLiteDatabase trofeosdb_2;
	private static final String TAG = "DBHelper";
	/**
	 * Folder that copyDataBase and copyDataBaseFromSD write into, and that checkDataBase,
	 * openDataBase and the presence checks read by full path.
	 */
	private static final String DB_PATH = "/data/data/com.torleto.trucos/databases/";
	/**
	 * Staging folder one level above DB_PATH: copyDataBaseFromSD expects spanish.zip here,
	 * extracts the Spanish files beside it, then moves them into DB_PATH and deletes the staged
	 * copies and the zip.
	 */
	public static final String DOWNLOAD_PATH = "/data/data/com.torleto.trucos/";
	/**
	 * Set by getLanguage to true exactly when the chosen language code is 2; copyDataBase can only
	 * clear it.
	 */
	public boolean spanish = false;
	/**
	 * Set to true by the query methods when Spanish is selected but logros_1.db is absent from
	 * DB_PATH, making every later open in this instance use the English file names; no method here
	 * sets it back to false.
	 */
	public boolean forceEnglish = false;
	
	private static final String DATABASE_NAME = "torleto.db";
	/**
	 * Expected value of axl_params.dbversion; createDataBase recopies all bundled files when the
	 * installed catalogue reports a different or null version.
	 */
	public static final String DBVERSION = "2.7";
	/**
	 * Spanish and English (eng) file names. The Spanish achievement and trophy files are never
	 * copied from assets; they come only from the zip handled by copyDataBaseFromSD.
	 */
	private static final String LOGROSDB_NAME = "logros_1.db";
	private static final String LOGROSDB_NAME_EN = "logroseng_1.db";
	private static final String LOGROSDB_2_NAME = "logros_2.db";
	private static final String LOGROSDB_2_NAME_EN = "logroseng_2.db";
	private static final String LOGROSDB_3_NAME = "logros_3.db";
	private static final String LOGROSDB_3_NAME_EN = "logroseng_3.db";
	private static final String TROFEOSDB_NAME = "trofeos.db";
	private static final String TROFEOSDB_NAME_EN = "trofeoseng_1.db";
	private static final String TROFEOSDB_2_NAME_EN = "trofeoseng_2.db";
	

	/**
	 * Context used for assets, the locale, shared preferences and opening databases by name.
	 */
	Context myCtx;

	/**
	 * Registers torleto.db at schema version 1 with no cursor factory; no file is touched until
	 * createDataBase or a query runs.
	 */
	public DBHelper(Context ctx) {
		super(ctx, DATABASE_NAME, null, 1);
		myCtx = ctx;

	}
	/**
	 * Ensures the bundled files are installed and current. When the catalogue opens, its stored
	 * version is read through fetchParams, and only a mismatch triggers a delete-and-copy; when it
	 * does not open, the files are copied without deleting anything first. Copy failures are
	 * rethrown as Error rather than IOException.
	 */
	public void createDataBase() {
		boolean dbExist = checkDataBase();

		if (dbExist)
		{
			Param par = fetchParams();
			//if versión base distinta
			if (par.dbversion == null || !par.dbversion.equals(DBHelper.DBVERSION))
			{
				// getReadableDatabase lets the helper open or create torleto.db before the raw
				// byte copy replaces its contents.
				this.getReadableDatabase();
				try {
					copyDataBase(dbExist);
				} catch (IOException e) {
					throw new Error("Error copying database");
				}
			}

		}
		else
		{
			// Fresh install path: existe is false, so copyDataBase skips the deletion block and
			// writes the asset files directly.
			this.getReadableDatabase();
			try {
				copyDataBase(dbExist);
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}

	}
	/**
	 * Reports whether the catalogue file opens read-only at its full path. The handle is kept in
	 * db rather than closed, so the next fetchParams reads through it; when the open throws, db
	 * keeps its previous value, which is null on a new instance and gives false.
	 */
	private boolean checkDataBase() {
		boolean existe = true;

		try {
			db = SQLiteDatabase.openDatabase(DBHelper.DB_PATH + DBHelper.DATABASE_NAME, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			//database does't exist yet.
		}

		if (db == null)
		{
			existe = false;
		}

		return existe;
	}
	/**
	 * With existe true, first deletes each known Spanish and English file present in DB_PATH,
	 * throwing IllegalArgumentException if one is read-only or its delete returns false; absent
	 * files are skipped. Then it streams torleto.db and the five English achievement and trophy
	 * files from assets into DB_PATH in 1024-byte chunks. The Spanish files are deleted but not
	 * recopied, so after a version change the query methods use English until copyDataBaseFromSD
	 * runs again.
	 */
	private void copyDataBase(boolean existe) throws IOException{

		// getDisplayName renders the name in the default locale, so on a Spanish device it reads
		// like "español (España)", which the check further down looks for.
		String language = myCtx.getResources().getConfiguration().locale.getDisplayName();

		if (existe)
		{
			// The catalogue goes first; each block below repeats the same check for one more file,
			// and the first failure aborts the method before any copying starts.
			String fileName = DBHelper.DB_PATH + DBHelper.DATABASE_NAME;
			File f = new File(fileName);
			if (f.exists())
			{
				boolean gone = false;
				// canWrite is checked first so a read-only file gives a message naming its path,
				// while a failed delete of a writable file gives a generic one.
				if ( f.canWrite() )
				{
					gone = f.delete();
				}
				else
				{
					throw new IllegalArgumentException("Delete: write protected: " + fileName);
				}
				if ( !gone ) {
					throw new IllegalArgumentException("Delete: deletion failed");
				}
			}
			fileName = DBHelper.DB_PATH + LOGROSDB_NAME;
			f = new File(fileName);
			if (f.exists())
			{
				boolean gone = false;
				if ( f.canWrite() )
				{
					gone = f.delete();
				}
				else
				{
					throw new IllegalArgumentException("Delete: write protected: " + fileName);
				}
				if ( !gone ) {
					throw new IllegalArgumentException("Delete: deletion failed");
				}
			}
			fileName = DBHelper.DB_PATH + LOGROSDB_2_NAME;
			f = new File(fileName);
			if (f.exists())
			{
				boolean gone = false;
				if ( f.canWrite() )
				{
					gone = f.delete();
				}
				else
				{
					throw new IllegalArgumentException("Delete: write protected: " + fileName);
				}
				if ( !gone ) {
					throw new IllegalArgumentException("Delete: deletion failed");
				}
			}
			fileName = DBHelper.DB_PATH + LOGROSDB_3_NAME;
			f = new File(fileName);
			if (f.exists())
			{
				boolean gone = false;
				if ( f.canWrite() )
				{
					gone = f.delete();
				}
				else
				{
					throw new IllegalArgumentException("Delete: write protected: " + fileName);
				}
				if ( !gone ) {
					throw new IllegalArgumentException("Delete: deletion failed");
				}
			}
			fileName = DBHelper.DB_PATH + TROFEOSDB_NAME;
			f = new File(fileName);
			if (f.exists())
			{
				boolean gone = false;
				if ( f.canWrite() )
				{
					gone = f.delete();
				}
				else
				{
					throw new IllegalArgumentException("Delete: write protected: " + fileName);
				}
				if ( !gone ) {
					throw new IllegalArgumentException("Delete: deletion failed");
				}
			}

			fileName = DBHelper.DB_PATH + LOGROSDB_NAME_EN;
			f = new File(fileName);
			if (f.exists())
			{
				boolean gone = false;
				if ( f.canWrite() )
				{
					gone = f.delete();
				}
				else
				{
					throw new IllegalArgumentException("Delete: write protected: " + fileName);
				}
				if ( !gone ) {
					throw new IllegalArgumentException("Delete: deletion failed");
				}
			}
			fileName = DBHelper.DB_PATH + LOGROSDB_2_NAME_EN;
			f = new File(fileName);
			if (f.exists())
			{
				boolean gone = false;
				if ( f.canWrite() )
				{
					gone = f.delete();
				}
				else
				{
					throw new IllegalArgumentException("Delete: write protected: " + fileName);
				}
				if ( !gone ) {
					throw new IllegalArgumentException("Delete: deletion failed");
				}
			}
			fileName = DBHelper.DB_PATH + LOGROSDB_3_NAME_EN;
			f = new File(fileName);
			if (f.exists())
			{
				boolean gone = false;
				if ( f.canWrite() )
				{
					gone = f.delete();
				}
				else
				{
					throw new IllegalArgumentException("Delete: write protected: " + fileName);
				}
				if ( !gone ) {
					throw new IllegalArgumentException("Delete: deletion failed");
				}
			}
			fileName = DBHelper.DB_PATH + TROFEOSDB_NAME_EN;
			f = new File(fileName);
			if (f.exists())
			{
				boolean gone = false;
				if ( f.canWrite() )
				{
					gone = f.delete();
				}
				else
				{
					throw new IllegalArgumentException("Delete: write protected: " + fileName);
				}
				if ( !gone ) {
					throw new IllegalArgumentException("Delete: deletion failed");
				}
			}
			fileName = DBHelper.DB_PATH + TROFEOSDB_2_NAME_EN;
			f = new File(fileName);
			if (f.exists())
			{
				boolean gone = false;
				if ( f.canWrite() )
				{
					gone = f.delete();
				}
				else
				{
					throw new IllegalArgumentException("Delete: write protected: " + fileName);
				}
				if ( !gone ) {
					throw new IllegalArgumentException("Delete: deletion failed");
				}
			}
		}
		
		// Only clears the flag; a Spanish locale leaves spanish as it was, and getLanguage sets it
		// either way on its next call.
		if (!language.toLowerCase().contains("español"))
		{
			spanish = false;
		}
		
		InputStream myInput = null;
		String outFileName;
		OutputStream myOutput = null;
		int length;
		byte[] buffer;

		// Each copy is a raw byte copy of the asset; the loop ends when read returns -1 at the end
		// of the stream.
		myInput = myCtx.getAssets().open(DATABASE_NAME);
		//Path to the just created empty db
		outFileName = DB_PATH + DATABASE_NAME;

		//Open the empty db as the output stream
		myOutput = new FileOutputStream(outFileName);
		//transfer bytes from the inputfile to the outputfile
		buffer = new byte[1024];

		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();


		// English achievement files 1 to 3 and both English trophy files follow the same pattern,
		// each overwriting any file of that name in DB_PATH.
		myInput = myCtx.getAssets().open(LOGROSDB_NAME_EN);
		outFileName = DB_PATH + LOGROSDB_NAME_EN;
		myOutput = new FileOutputStream(outFileName);
		buffer = new byte[1024];
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();

		myInput = myCtx.getAssets().open(LOGROSDB_2_NAME_EN);
		outFileName = DB_PATH + LOGROSDB_2_NAME_EN;
		myOutput = new FileOutputStream(outFileName);
		buffer = new byte[1024];
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();

		myInput = myCtx.getAssets().open(LOGROSDB_3_NAME_EN);
		outFileName = DB_PATH + LOGROSDB_3_NAME_EN;
		myOutput = new FileOutputStream(outFileName);
		buffer = new byte[1024];
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();

		myInput = myCtx.getAssets().open(TROFEOSDB_NAME_EN);
		outFileName = DB_PATH + TROFEOSDB_NAME_EN;
		myOutput = new FileOutputStream(outFileName);
		buffer = new byte[1024];
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();

		myInput = myCtx.getAssets().open(TROFEOSDB_2_NAME_EN);
		outFileName = DB_PATH + TROFEOSDB_2_NAME_EN;
		myOutput = new FileOutputStream(outFileName);
		buffer = new byte[1024];
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * Opens the catalogue read-write into db by full path; the catch only rethrows, so an open
	 * failure reaches the caller as the same SQLException.
	 */
	public void openDataBase() throws SQLException{

		String myPath = DB_PATH + DATABASE_NAME;

		try {
			db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLException sqle) {
			throw sqle;
		}
	}

	/**
	 * Returns the language code: by default 2 when the locale's display name contains español and
	 * 1 otherwise, but a stored listPref preference overrides it with whatever string it holds.
	 * For example, an English device whose user picked 2 gets 2. The spanish field is set from the
	 * result, true only for 2.
	 */
	public String getLanguage() throws SQLException{

		// Obtener el idioma del dispositivo
		String locale = myCtx.getResources().getConfiguration().locale.getDisplayName();
		String lang = "1";

		if (locale.toLowerCase().contains("español"))
		{
			lang = "2";
		}
		
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(myCtx);

		// listPref holds the user's language choice as a string code; getString returns the
		// locale-based default only when the key is unset.
		lang = prefs.getString( "listPref", lang );

		if (lang.equals("2"))
			spanish = true;
		else 
			spanish = false;

		return lang;

	}

	/**
	 * Lists the games with at least one cheat linked to the platform through axl_cheat_plat,
	 * ordered by name; distinct on the game id collapses games that have several cheats there. On
	 * SQLException the error is logged and the rows read so far are returned; db is closed and
	 * nulled in finally.
	 */
	public ArrayList<Game> fetchGamesPlat(String id_plataforma) {

		ArrayList<Game> ret = new ArrayList<Game>();

		try {

			if (db == null)
				db = myCtx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_WORLD_READABLE,  null);



			Cursor c = db.rawQuery("select distinct(j._id), j.nombre, j.caratula " + 
					" from axl_juegos j, axl_cheats c, axl_cheat_plat cp " + 
					" where cp.id_plat = ? and cp.id_cheat = c._id and j._id = c.id_juego " +
					" order by j.nombre", new String[] { String.valueOf(id_plataforma) });

			// The loop runs by count from moveToFirst, so an empty cursor yields an empty list
			// without reading a row.
			final int numRows = c.getCount();
			c.moveToFirst();
			for (int i=0; i<numRows; ++i){
				Game row = new Game();

				row._id = c.getInt(0);
				row.NOMBRE = c.getString(1);
				row.CARATULA = c.getString(2);

				ret.add(row);

				c.moveToNext();
			}

			c.close();

		} catch (SQLException e) {
			Log.d(TAG, "SQLite exception: " + e.getLocalizedMessage());
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}

		return ret;

	}

	/**
	 * Lists games that have achievements in any of the three achievement files. It gathers the
	 * distinct id_juego values from each file into one comma-separated text, then selects those
	 * ids from axl_juegos sorted by name. All four handles are closed and nulled in finally, so
	 * every call reopens them with the current language choice.
	 */
	public ArrayList<Game> logrosGamesPlat(String id_plataforma) {

		ArrayList<Game> ret = new ArrayList<Game>();

		try {

			// Spanish is selected but the Spanish file is not in DB_PATH, so this instance
			// switches to the English files until copyDataBaseFromSD installs it.
			if (getLanguage().equals("2"))
			{
				String fileName = DBHelper.DB_PATH + DBHelper.LOGROSDB_NAME;
				File f = new File(fileName);
				if (!f.exists())
				{
					forceEnglish = true;
				}
			}

			if (db == null)
				db = myCtx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_WORLD_READABLE,  null);
			// Each achievement handle is opened only when null, taking the Spanish name only when
			// the code is 2 and forceEnglish is false.
			if (logrosdb == null)
			{
				String language = getLanguage();
				if ((language.equals("2") && forceEnglish == false))
					logrosdb = myCtx.openOrCreateDatabase(LOGROSDB_NAME, Context.MODE_WORLD_READABLE,  null);
				else
					logrosdb = myCtx.openOrCreateDatabase(LOGROSDB_NAME_EN, Context.MODE_WORLD_READABLE,  null);
			}
			if (logrosdb_2 == null)
			{
				String language = getLanguage();
				if ((language.equals("2") && forceEnglish == false))
					logrosdb_2 = myCtx.openOrCreateDatabase(LOGROSDB_2_NAME, Context.MODE_WORLD_READABLE,  null);
				else
					logrosdb_2 = myCtx.openOrCreateDatabase(LOGROSDB_2_NAME_EN, Context.MODE_WORLD_READABLE,  null);
			}
			if (logrosdb_3 == null)
			{
				String language = getLanguage();
				if ((language.equals("2") && forceEnglish == false))
					logrosdb_3 = myCtx.openOrCreateDatabase(LOGROSDB_3_NAME, Context.MODE_WORLD_READABLE,  null);
				else
					logrosdb_3 = myCtx.openOrCreateDatabase(LOGROSDB_3_NAME_EN, Context.MODE_WORLD_READABLE,  null);
			}
			// Ids are read as strings and later inlined into the IN list rather than bound, since
			// one bound parameter supplies a single value, not a list.
			Cursor c = logrosdb.rawQuery("select distinct(id_juego)" + 
					" from logros ", null);

			int numRows = c.getCount();
			c.moveToFirst();
			StringBuffer sb = new StringBuffer();
			for (int i=0; i<numRows; ++i){
				String row;

				row = c.getString(0);

				sb.append(row);
				sb.append(',');
				c.moveToNext();
			}

			c.close();


			Cursor e = logrosdb_2.rawQuery("select distinct(id_juego)" + 
					" from logros ", null);

			numRows = e.getCount();
			e.moveToFirst();
			for (int i=0; i<numRows; ++i){
				String row;

				row = e.getString(0);

				sb.append(row);
				sb.append(',');
				e.moveToNext();
			}

			e.close();
			

			Cursor f = logrosdb_3.rawQuery("select distinct(id_juego)" + 
					" from logros ", null);

			numRows = f.getCount();
			f.moveToFirst();
			for (int i=0; i<numRows; ++i){
				String row;

				row = f.getString(0);

				sb.append(row);
				if ( (i < numRows-1) &&  numRows > 1)
					sb.append(',');
				f.moveToNext();
			}

			f.close();
			

			// The first two loops put a comma after every id and the third only between ids. For
			// example, files holding {3,5}, {7} and {9,12} give "3,5,7,9,12". With an empty third
			// file the text ends in a comma, which is dropped.
			String lista = sb.toString().replaceAll(",$", "");

			// UPPER makes the ordering ignore case for ASCII letters; fetchGamesPlat and
			// trofeosGamesPlat sort by the raw name instead.
			Cursor d = db.rawQuery("select distinct(j._id), j.nombre, j.caratula " + 
					" from axl_juegos j " + 
					" where j._id in ("+lista+") " +
					" order by UPPER(j.nombre)", null);

			numRows = d.getCount();
			d.moveToFirst();
			for (int i=0; i<numRows; ++i){
				Game row = new Game();

				row._id = d.getInt(0);
				row.NOMBRE = d.getString(1);
				row.CARATULA = d.getString(2);

				ret.add(row);

				d.moveToNext();
			}

			d.close();


		} catch (SQLException e) {
			Log.d(TAG, "SQLite exception: " + e.getLocalizedMessage());
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
			if (logrosdb != null) {
				logrosdb.close();
				logrosdb = null;
			}
			if (logrosdb_2 != null) {
				logrosdb_2.close();
				logrosdb_2 = null;
			}
			if (logrosdb_3 != null) {
				logrosdb_3.close();
				logrosdb_3 = null;
			}
		}

		return ret;

	}

	/**
	 * Same id-list approach as logrosGamesPlat, for trophies: reads distinct id_juego from
	 * trofeosdb and, on the English path, also from trofeosdb_2, then fetches those games ordered
	 * by name. The Spanish path reads a single trophy file. The presence check tests the
	 * achievement file logros_1.db, so achievements and trophies switch to English together.
	 */
	public ArrayList<Game> trofeosGamesPlat(String id_plataforma) {

		ArrayList<Game> ret = new ArrayList<Game>();

		try {

			if (getLanguage().equals("2"))
			{
				String fileName = DBHelper.DB_PATH + DBHelper.LOGROSDB_NAME;
				File f = new File(fileName);
				if (!f.exists())
				{
					forceEnglish = true;
				}
			}

			if (db == null)
				db = myCtx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_WORLD_READABLE,  null);
			if (trofeosdb == null)
			{
				String language = getLanguage();
				if ((language.equals("2") && forceEnglish == false))
					trofeosdb = myCtx.openOrCreateDatabase(TROFEOSDB_NAME, Context.MODE_WORLD_READABLE,  null);
				else
					trofeosdb = myCtx.openOrCreateDatabase(TROFEOSDB_NAME_EN, Context.MODE_WORLD_READABLE,  null);
			}
			// With a stored code other than 1 or 2, the first trophy handle opens in English but
			// this one is not opened, so only one file is read.
			if (trofeosdb_2 == null && (getLanguage().equals("1") || forceEnglish == true))
			{
				trofeosdb_2 = myCtx.openOrCreateDatabase(TROFEOSDB_2_NAME_EN, Context.MODE_WORLD_READABLE,  null);
			}
			Cursor c = trofeosdb.rawQuery("select distinct(id_juego)" +
					" from trofeos ", null);

			int numRows = c.getCount();
			c.moveToFirst();
			StringBuffer sb = new StringBuffer();
			for (int i=0; i<numRows; ++i){
				String row;

				row = c.getString(0);

				sb.append(row);
				if ( (i < numRows-1) &&  numRows > 1)
					sb.append(',');
				c.moveToNext();
			}

			c.close();
			
			// The comma between the two lists is added only when the second file is open. For
			// example, {4,8} and {15} give "4,8,15"; the comma left at either end by an empty file
			// is dropped. trofeosdb_2 is not closed in finally, so a later call reuses the open handle.
			if (trofeosdb_2 != null)
			{
				sb.append(',');
				Cursor e = trofeosdb_2.rawQuery("select distinct(id_juego)" +
						" from trofeos ", null);

				numRows = e.getCount();
				e.moveToFirst();
				for (int i=0; i<numRows; ++i){
					String row;

					row = e.getString(0);

					sb.append(row);
					if ( (i < numRows-1) &&  numRows > 1)
						sb.append(',');
					e.moveToNext();
				}

				e.close();
			}

			String lista = sb.toString().replaceAll("^,|,$", "");

			Cursor d = db.rawQuery("select distinct(j._id), j.nombre, j.caratula " +
					" from axl_juegos j " +
					" where j._id in ("+lista+") " +
					" order by j.nombre", null);

			numRows = d.getCount();
			d.moveToFirst();
			for (int i=0; i<numRows; ++i){
				Game row = new Game();

				row._id = d.getInt(0);
				row.NOMBRE = d.getString(1);
				row.CARATULA = d.getString(2);

				ret.add(row);

				d.moveToNext();
			}

			d.close();


		} catch (SQLException e) {
			Log.d(TAG, "SQLite exception: " + e.getLocalizedMessage());
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
			if (trofeosdb != null) {
				trofeosdb.close();
				trofeosdb = null;
			}
		}

		return ret;

	}

	/**
	 * Returns every cheat of one game that is available on one platform, each carrying the game's
	 * name and cover from axl_juegos. The game id is bound twice, once for the cheats and once for
	 * the game row. Errors are logged, and an empty or partial list is returned.
	 */
	public List<Cheat> fetchCheat(String id_juego, String id_plataforma) {

		ArrayList<Cheat> ret = new ArrayList<Cheat>();
		Cheat cheat;
		try {

			if (db == null)
				db = myCtx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_WORLD_READABLE,  null);

			Cursor c = db.rawQuery("select c._id, c.titulo, c.texto, c.id_juego, c.id_tipo_cheat, j.nombre, j.caratula " + 
					" from axl_cheats c, axl_cheat_plat cp, axl_juegos j " + 
					" where c.id_juego = ? and cp.id_cheat = c._id and cp.id_plat = ? and j._id = ?",
					new String[] { String.valueOf(id_juego), String.valueOf(id_plataforma), String.valueOf(id_juego) });


			final int numRows = c.getCount();
			c.moveToFirst();
			for (int i=0; i<numRows; ++i){
				cheat = new Cheat();

				cheat._id = c.getInt(0);
				cheat.titulo = c.getString(1);
				cheat.texto = c.getString(2);
				cheat.id_juego = c.getInt(3);
				cheat.id_tipo_cheat = c.getInt(4);
				cheat.juego = c.getString(5);
				cheat.caratula = c.getString(6);

				ret.add(cheat);

				c.moveToNext();
			}

			c.close();

		} catch (SQLException e) {
			Log.d(TAG, "SQLite exception: " + e.getLocalizedMessage());
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}

		return ret;

	}

	/**
	 * Returns the achievements of one game from the first achievement file, in order 1, 2, 3, that
	 * has any row for it; later files are not queried once one has rows. The game's name is read
	 * from the catalogue first and copied into each Logro. For example, a game with no rows in
	 * file 1 and four in file 2 gives four Logro objects from file 2, and file 3 is never opened.
	 */
	public List<Logro> fetchLogro(String id_juego) {

		Logro logro;
		ArrayList<Logro> ret = new ArrayList<Logro>();
		String language;
		String juego;
		Cursor c;
		int numRows;
		try {

			if (getLanguage().equals("2"))
			{
				String fileName = DBHelper.DB_PATH + DBHelper.LOGROSDB_NAME;
				File f = new File(fileName);
				if (!f.exists())
				{
					forceEnglish = true;
				}
			}

			if (db == null)
				db = myCtx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_WORLD_READABLE,  null);

			// The name query expects the game id to exist in axl_juegos; column 0 is read from the
			// first row after moveToFirst.
			c = db.rawQuery("select j.nombre " + 
					" from axl_juegos j" + 
					" where j._id = ?", new String[] { String.valueOf(id_juego) });
			c.moveToFirst();
			juego = c.getString(0);
			c.close();

			if (logrosdb == null)
			{
				language = getLanguage();
				if ((language.equals("2") && forceEnglish == false))
					logrosdb = myCtx.openOrCreateDatabase(LOGROSDB_NAME, Context.MODE_WORLD_READABLE,  null);
				else
					logrosdb = myCtx.openOrCreateDatabase(LOGROSDB_NAME_EN, Context.MODE_WORLD_READABLE,  null);
			}

			c = logrosdb.rawQuery("select id_cheat, titulo, texto, puntuacion " + 
					" from logros where id_juego = ?", new String[] { String.valueOf(id_juego) });
			
			c.moveToFirst();

			// No rows in file 1: fall through to file 2, keeping c open until the close after the
			// branches, which runs on every path.
			if (c.getCount() < 1 )
			{
				if (logrosdb_2 == null)
				{
					language = getLanguage();
					if ((language.equals("2") && forceEnglish == false))
						logrosdb_2 = myCtx.openOrCreateDatabase(LOGROSDB_2_NAME, Context.MODE_WORLD_READABLE,  null);
					else
						logrosdb_2 = myCtx.openOrCreateDatabase(LOGROSDB_2_NAME_EN, Context.MODE_WORLD_READABLE,  null);
				}

				Cursor e = logrosdb_2.rawQuery("select id_cheat, titulo, texto, puntuacion " + 
						" from logros where id_juego = ?", new String[] { String.valueOf(id_juego) });
				
				e.moveToFirst();
				
				numRows = e.getCount();
				
				// Still none: try file 3; if it also has no rows the result stays empty.
				if (numRows < 1 )
				{
					if (logrosdb_3 == null)
					{
						language = getLanguage();
						if ((language.equals("2") && forceEnglish == false))
							logrosdb_3 = myCtx.openOrCreateDatabase(LOGROSDB_3_NAME, Context.MODE_WORLD_READABLE,  null);
						else
							logrosdb_3 = myCtx.openOrCreateDatabase(LOGROSDB_3_NAME_EN, Context.MODE_WORLD_READABLE,  null);
					}

					Cursor f = logrosdb_3.rawQuery("select id_cheat, titulo, texto, puntuacion " + 
							" from logros where id_juego = ?", new String[] { String.valueOf(id_juego) });
					
					f.moveToFirst();
					numRows = f.getCount();


					for (int i=0; i<numRows; ++i){
						logro = new Logro();

						logro.id_cheat = f.getInt(0);
						logro.titulo = f.getString(1);
						logro.texto = f.getString(2);
						logro.puntuacion = f.getInt(3);
						logro.juego = juego;

						ret.add(logro);

						f.moveToNext();
					}

					f.close();
					e.close();
				}
				else
				{
					for (int i=0; i<numRows; ++i){
						logro = new Logro();

						logro.id_cheat = e.getInt(0);
						logro.titulo = e.getString(1);
						logro.texto = e.getString(2);
						logro.puntuacion = e.getInt(3);
						logro.juego = juego;

						ret.add(logro);

						e.moveToNext();
					}

					e.close();
				}

			}
			else //has logros
			{

				numRows = c.getCount();
				for (int i=0; i<numRows; ++i){
					logro = new Logro();

					logro.id_cheat = c.getInt(0);
					logro.titulo = c.getString(1);
					logro.texto = c.getString(2);
					logro.puntuacion = c.getInt(3);
					logro.juego = juego;

					ret.add(logro);

					c.moveToNext();
				}

				
			}
			
			c.close();
			

		} catch (SQLException e) {
			Log.d(TAG, "SQLite exception: " + e.getLocalizedMessage());
		} finally {
			// Closing is wrapped so an exception while closing is swallowed and the list is still
			// returned. logrosdb_3 is not closed here; it stays open for reuse until close() is
			// called.
			try {
				if (db != null) {
					db.close();
					db = null;
				}
				if (logrosdb != null) {
					logrosdb.close();
					logrosdb = null;
				}
				if (logrosdb_2 != null) {
					logrosdb_2.close();
					logrosdb_2 = null;
				}
			} catch (Exception e) {
			}
		}

		return ret;

	}

	/**
	 * Returns the trophies of one game from the first trophy file, or from the English second
	 * trophy file when the first has no rows for it, each tagged with the game's name. The second
	 * file is opened in English whatever the language, since it has no Spanish variant. db and
	 * trofeosdb are closed in finally; trofeosdb_2 is left open for reuse until close().
	 */
	public List<Logro> fetchTrofeo(String id_juego) {

		Logro logro;
		ArrayList<Logro> ret = new ArrayList<Logro>();
		String language;
		String juego;
		Cursor c;
		Cursor d;
		Cursor e;
		int numRows;
		try {

			if (getLanguage().equals("2"))
			{
				String fileName = DBHelper.DB_PATH + DBHelper.LOGROSDB_NAME;
				File f = new File(fileName);
				if (!f.exists())
				{
					forceEnglish = true;
				}
			}

			if (db == null)
				db = myCtx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_WORLD_READABLE,  null);

			if (trofeosdb == null)
			{
				language = getLanguage();
				if ((language.equals("2") && forceEnglish == false))
					trofeosdb = myCtx.openOrCreateDatabase(TROFEOSDB_NAME, Context.MODE_WORLD_READABLE,  null);
				else
					trofeosdb = myCtx.openOrCreateDatabase(TROFEOSDB_NAME_EN, Context.MODE_WORLD_READABLE,  null);
			}

			c = db.rawQuery("select j.nombre " + 
					" from axl_juegos j" + 
					" where j._id = ?", new String[] { String.valueOf(id_juego) });
			c.moveToFirst();
			juego = c.getString(0);
			c.close();

			d = trofeosdb.rawQuery("select id_cheat, titulo, texto, puntuacion " + 
					" from trofeos where id_juego = ?", new String[] { String.valueOf(id_juego) });
			d.moveToFirst();
			
			
			numRows = d.getCount();
			// For example, a game with 0 rows in the first file and 3 in the second yields 3 Logro
			// objects from trofeosdb_2.
			if (numRows < 1 )
			{
				if (trofeosdb_2 == null)
				{
					trofeosdb_2 = myCtx.openOrCreateDatabase(TROFEOSDB_2_NAME_EN, Context.MODE_WORLD_READABLE,  null);
				}

				e = trofeosdb_2.rawQuery("select id_cheat, titulo, texto, puntuacion " + 
						" from trofeos where id_juego = ?", new String[] { String.valueOf(id_juego) });
				e.moveToFirst();
				numRows = e.getCount();


				for (int i=0; i<numRows; ++i){
					logro = new Logro();

					logro.id_cheat = e.getInt(0);
					logro.titulo = e.getString(1);
					logro.texto = e.getString(2);
					logro.puntuacion = e.getInt(3);
					logro.juego = juego;

					ret.add(logro);

					e.moveToNext();
				}

				e.close();
			}
			else
			{

				for (int i=0; i<numRows; ++i){
					logro = new Logro();

					logro.id_cheat = d.getInt(0);
					logro.titulo = d.getString(1);
					logro.texto = d.getString(2);
					logro.puntuacion = d.getInt(3);
					logro.juego = juego;

					ret.add(logro);

					d.moveToNext();
				}

				
			}

			d.close();
			

		} catch (SQLException ex) {
			Log.d(TAG, "SQLite exception: " + ex.getLocalizedMessage());
		} finally {
			try {
				if (db != null) {
					db.close();
					db = null;
				}
				if (trofeosdb != null) {
					trofeosdb.close();
					trofeosdb = null;
				}
			} catch (Exception ex) {
			}
		}

		return ret;

	}


	/**
	 * Installs the Spanish achievement and trophy files from spanish.zip in DOWNLOAD_PATH. The
	 * first pass extracts the four wanted entries beside the zip, skipping directories and any
	 * other entry; the second pass copies each extracted file into DB_PATH and deletes the staged
	 * copy, then the zip. FileInputStream throws FileNotFoundException when a staged file is
	 * absent, which stops the method with the earlier copies already in place.
	 */
	public void copyDataBaseFromSD() throws IOException
	{
		File root;
		ZipFile zipFile;
		Enumeration<? extends ZipEntry> zipEntries;
		ZipEntry zipEntry;


		root = new File(DBHelper.DOWNLOAD_PATH);
		zipFile = new ZipFile(new File(root,"spanish.zip"));
		zipEntries = zipFile.entries();

		while( zipEntries.hasMoreElements() ) {
			zipEntry = zipEntries.nextElement();
			if(zipEntry.isDirectory())
			{
				continue;
			}
			// Entry names are compared to the bare file names, so an entry stored inside a folder
			// of the zip does not match and is not extracted.
			if (zipEntry.getName().equals(LOGROSDB_NAME)) {
				BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(zipEntry));
				int currentByte;
				// establish buffer for reading file
				byte data[] = new byte[1024];

				//read the current entry from zip file and extract it to internal storage
				File outFile = new File(root, LOGROSDB_NAME); 
				FileOutputStream fos = new FileOutputStream(outFile);
				BufferedOutputStream dest = new BufferedOutputStream(fos,1024);
				// read returns -1 at the end of the entry; each chunk of up to 1024 bytes is
				// written as soon as it is read.
				while((currentByte = is.read(data, 0, 1024) ) != -1)
					dest.write(data,0,currentByte);
				dest.flush();
				dest.close();
				is.close();
			}
			if (zipEntry.getName().equals(LOGROSDB_2_NAME)) {
				BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(zipEntry));
				int currentByte;
				// establish buffer for reading file
				byte data[] = new byte[1024];

				//read the current entry from zip file and extract it to internal storage
				File outFile = new File(root, LOGROSDB_2_NAME); 
				FileOutputStream fos = new FileOutputStream(outFile);
				BufferedOutputStream dest = new BufferedOutputStream(fos,1024);
				while((currentByte = is.read(data, 0, 1024) ) != -1)
					dest.write(data,0,currentByte);
				dest.flush();
				dest.close();
				is.close();
			}
			if (zipEntry.getName().equals(LOGROSDB_3_NAME)) {
				BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(zipEntry));
				int currentByte;
				// establish buffer for reading file
				byte data[] = new byte[1024];

				//read the current entry from zip file and extract it to internal storage
				File outFile = new File(root, LOGROSDB_3_NAME); 
				FileOutputStream fos = new FileOutputStream(outFile);
				BufferedOutputStream dest = new BufferedOutputStream(fos,1024);
				while((currentByte = is.read(data, 0, 1024) ) != -1)
					dest.write(data,0,currentByte);
				dest.flush();
				dest.close();
				is.close();
			}
			if (zipEntry.getName().equals(TROFEOSDB_NAME)) {
				BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(zipEntry));
				int currentByte;
				// establish buffer for reading file
				byte data[] = new byte[1024];

				//read the current entry from zip file and extract it to internal storage
				File outFile = new File(root, TROFEOSDB_NAME); 
				FileOutputStream fos = new FileOutputStream(outFile);
				BufferedOutputStream dest = new BufferedOutputStream(fos,1024);
				while((currentByte = is.read(data, 0, 1024) ) != -1)
					dest.write(data,0,currentByte);
				dest.flush();
				dest.close();
				is.close();
			}
		}
		zipFile.close();


		InputStream myInput = null;
		String outFileName;
		OutputStream myOutput = null;
		int length;
		byte[] buffer;


		// Copy then delete, not a rename, between the two folders. Once logros_1.db is in DB_PATH,
		// Spanish queries stop forcing English, though an instance that already set forceEnglish
		// keeps it.
		myInput = new FileInputStream(DOWNLOAD_PATH + LOGROSDB_NAME);
		outFileName = DBHelper.DB_PATH + LOGROSDB_NAME;
		myOutput = new FileOutputStream(outFileName);
		buffer = new byte[1024];
		while ((length = myInput.read(buffer)) > 0){
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();

		File staged = new File(DOWNLOAD_PATH + LOGROSDB_NAME);
		staged.delete();

		myInput = new FileInputStream(DOWNLOAD_PATH + LOGROSDB_2_NAME);
		outFileName = DBHelper.DB_PATH + LOGROSDB_2_NAME;
		myOutput = new FileOutputStream(outFileName);
		buffer = new byte[1024];
		while ((length = myInput.read(buffer)) > 0){
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();

		staged = new File(DOWNLOAD_PATH + LOGROSDB_2_NAME);
		staged.delete();
		
		myInput = new FileInputStream(DOWNLOAD_PATH + LOGROSDB_3_NAME);
		outFileName = DBHelper.DB_PATH + LOGROSDB_3_NAME;
		myOutput = new FileOutputStream(outFileName);
		buffer = new byte[1024];
		while ((length = myInput.read(buffer)) > 0){
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();

		staged = new File(DOWNLOAD_PATH + LOGROSDB_3_NAME);
		staged.delete();

		myInput = new FileInputStream(DOWNLOAD_PATH + TROFEOSDB_NAME);
		outFileName = DBHelper.DB_PATH + TROFEOSDB_NAME;
		myOutput = new FileOutputStream(outFileName);
		buffer = new byte[1024];
		while ((length = myInput.read(buffer)) > 0){
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();

		staged = new File(DOWNLOAD_PATH + TROFEOSDB_NAME);
		staged.delete();

		// The zip is removed last, so an exception earlier in the method leaves it in place for
		// another attempt.
		staged = new File(DOWNLOAD_PATH + "spanish.zip");
		staged.delete();


	}

	/**
	 * Reads the first row of axl_params into a Param: fecha from column 0 and dbversion from
	 * column 1. It reuses db if checkDataBase left it open, else opens the catalogue by name, and
	 * closes it in finally. On SQLException the error is logged and the Param is returned without
	 * the read values.
	 */
	public Param fetchParams() {

		Param par = new Param();
		try {

			if (db == null)
				db = myCtx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_WORLD_READABLE,  null);

			Cursor c = db.rawQuery("select fecha, dbversion " + 
					" from axl_params ", null);



			c.moveToFirst();

			par.dbversion = c.getString(1);
			par.fecha = c.getString(0);

			c.close();

		} catch (SQLException e) {
			Log.d(TAG, "SQLite exception: " + e.getLocalizedMessage());
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}

		return par;

	}

	/**
	 * Hex MD5 of the string's bytes in the platform default charset, in lowercase, left-padded
	 * with zeros to 32 digits. BigInteger with signum 1 treats the digest as unsigned, and
	 * toString(16) drops leading zero nibbles, so a digest whose first byte is 0x0a gives 31
	 * digits and one 0 is prepended. Returns an empty string if MD5 is unavailable.
	 */
	public static String getMd5Hash(String string)
	{
		try
		{
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(string.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			string = new BigInteger(1, messageDigest).toString(16);
			while (string.length()<32) string = "0"+string;

		}
		catch(NoSuchAlgorithmException e) { string = ""; }

		return string;
	} 

	/**
	 * Fetches a cover image by name from a fixed remote folder, encoding the name with URLEncoder,
	 * which turns a space into +, so "Halo 3" is requested as Halo+3. Returns the response stream
	 * only for HTTP 200; any other status returns null, which callers must check. Failures inside
	 * the try become a generic IOException without the original cause; redirects are followed.
	 */
	public InputStream OpenHttpConnection(String h) throws IOException 
	{ 
		InputStream in = null; 
		int response = -1; 

		URL url = new URL("http://www.gamecovers.example/img/caratulas/" + URLEncoder.encode(h)); 
		URLConnection conn = url.openConnection(); 

		if (!(conn instanceof HttpURLConnection)) 
			throw new IOException("Not an HTTP connection"); 

		try{ 
			HttpURLConnection httpConn = (HttpURLConnection) conn; 
			httpConn.setAllowUserInteraction(false); 
			httpConn.setInstanceFollowRedirects(true); 
			httpConn.setRequestMethod("GET"); 
			httpConn.connect(); 
			response = httpConn.getResponseCode(); 

			if (response == HttpURLConnection.HTTP_OK) 
			{ 
				in = httpConn.getInputStream(); 
			} 
		} 
		catch (Exception ex) 
		{ 
			throw new IOException("Error connecting"); 
		} 
		return in; 
	} 

	/**
	 * Closes every handle that is still set, including trofeosdb_2 and logrosdb_3, which some
	 * query methods leave open, and then the helper's own database through super.close().
	 */
	@Override
	public synchronized void close(){
		if (db!=null)
			db.close();
		if (logrosdb!=null)
			logrosdb.close();
		if (logrosdb_2!=null)
			logrosdb_2.close();
		if (logrosdb_3!=null)
			logrosdb_3.close();
		if (trofeosdb!=null)
			trofeosdb.close();
		if (trofeosdb_2!=null)
			trofeosdb_2.close();
		super.close();
	}

	// We're using a preinstalled db.
	@Override
	public void onCreate(SQLiteDatabase db) {}

	/**
	 * The helper version stays at 1 and content updates go through DBVERSION in createDataBase, so
	 * this hook has nothing to migrate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, 
			int newVersion) {}

}
