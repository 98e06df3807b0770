/*
 * Keeps the word list in a SQLite table and answers the game's queries on it: a word's clue, a use
 * count per word, and the next word down the pyramid. The open helper creates the table and loads
 * every asset line as one row, but only when the database file is first made. open must be called
 * before any query, since db stays null until then. A failure to load or open reaches the caller
 * as WordDatabaseException.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The word table pirabras (lema, pista, acceso), filled on first open from assets/palabras.txt,
 * one "WORD;clue" line per word.
 */
public class WordDatabase {

	public SQLiteDatabase db;
	public SQLiteOpenHelper dbHelper;

	public WordDatabase(final Context context) {
		dbHelper = new SQLiteOpenHelper(context, "palabras.db", null, 1) {

			@Override
			public void onCreate(SQLiteDatabase database) {
				database.execSQL("CREATE TABLE pirabras (lema TEXT PRIMARY KEY, pista TEXT, acceso INTEGER DEFAULT 0)");
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("palabras.txt"), "UTF-8"));
					String line;
					while ((line = reader.readLine()) != null) {
						// The limit of 2 keeps any further ';' inside the clue.
						String[] parts = line.split(";", 2);
						database.execSQL("INSERT INTO pirabras (lema, pista) VALUES (?, ?)", parts);
					}
					reader.close();
				} catch (IOException e) {
					throw new SQLException("palabras.txt", e);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
			}
		};
	}

	public void open() throws WordDatabaseException {
		try {
			db = dbHelper.getWritableDatabase();
		} catch (SQLException e) {
			throw new WordDatabaseException(e);
		}
	}

	public String getHint(String word) {
		Cursor cursor = db.query("pirabras", new String[] {"pista"}, "lema=?", new String[] {word}, null, null, null);
		// A word not in the table gives "" rather than null.
		String hint = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();
		return hint;
	}

	public void markUsed(String word) {
		db.execSQL("UPDATE pirabras SET acceso = acceso + 1 WHERE lema = ?", new Object[] {word});
	}

	/**
	 * A word one letter shorter made of the letters of word less one, in any order; the least used
	 * first and random among equals. "" when there is none.
	 */
	public String getNextWord(String word) {
		// CAST makes the length, bound as text, compare as a number with LENGTH; for example
		// "CASA" asks for 3-letter words.
		Cursor cursor = db.query("pirabras", new String[] {"lema"}, "LENGTH(lema)=CAST(? AS INTEGER)",
				new String[] {String.valueOf(word.length() - 1)}, null, null, "acceso ASC, RANDOM()");
		String next = "";
		// Candidates come least used first, so the first one that fits wins; if none fits, next
		// stays "".
		while (next.isEmpty() && cursor.moveToNext()) {
			if (madeOf(cursor.getString(0), word)) next = cursor.getString(0);
		}
		cursor.close();
		return next;
	}

	/**
	 * Takes each letter of shorter out of a copy of longer, so a repeated letter needs as many
	 * copies. "OSA" in "CASA": there is no O, so false; "ASA" in "CASA": A, S and A come out,
	 * leaving "C", so true.
	 */
	private static boolean madeOf(String shorter, String longer) {
		StringBuilder rest = new StringBuilder(longer);
		for (char letter : shorter.toCharArray()) {
			int at = rest.indexOf(String.valueOf(letter));
			if (at < 0) return false;
			rest.deleteCharAt(at);
		}
		return true;
	}
}
