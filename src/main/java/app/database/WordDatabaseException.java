/*
 * A checked wrapper for a failure to open or fill the word database.
 */
package app.database;

public class WordDatabaseException extends Exception {

	public WordDatabaseException(Throwable cause) {
		super(cause);
	}
}
