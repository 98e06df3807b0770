/*
 * Runs one six-row word-pyramid game. Each row's word comes from a local word database, and each
 * shorter word is chained from the one above it. The hint for the row in play is shown in
 * hintView. One constructor starts a fresh game; the other two rebuild a game from a Bundle or
 * from SharedPreferences, including each tile's letters and flags. Selecting a tile reveals its
 * row, moves currentRow one step along direction, and starts flip animations through
 * AnimationHelper and the TileGrid, while nextLevel loads the next pyramid and keeps best scores
 * in the "misRecords" preferences.
 */
package app.pyramid;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valnolix.palabrases.R;
import com.valnolix.palabrases.activities.GameActivity;
import com.valnolix.palabrases.game.AjustableTextView;
import com.valnolix.palabrases.game.ChronometerBerni;

import app.animation.AnimationHelper;
import app.database.WordDatabase;
import app.database.WordDatabaseException;

public class PyramidGame {
	
	public Cell[][] cells;
	public AjustableTextView hintView;	
	public String[] words = new String[6];
	public String[] hints = new String[6];
	/**
	 * Index of the row whose clue is on screen, kept within 0..5 by stepRow; the saved
	 * constructors read it back from "filaActual".
	 */
	public int currentRow;
	public TileGrid grid;
	public GameListener listener;
	public int difficulty;
	public int mode;
	/**
	 * -1 walks the rows from 5 down to 0 and 0 walks from 0 up to 5; a requested value of 1 is
	 * stored as -1 with flipFlop set.
	 */
	public int direction;
	/**
	 * When set, nextLevel swaps direction between 0 and -1 before each new pyramid, and records
	 * store the direction as 1.
	 */
	public boolean flipFlop = false;
	public int pyramidCount = 0;
	/**
	 * Restored from "pistasUsadas"; onTileSelected lowers it by 2 when the last row of a pyramid
	 * is selected.
	 */
	public int hintsUsed = 0;
	/**
	 * Sets the timer's maximum when a game is restored, and forms part of the record key for the
	 * timed mode.
	 */
	public int initialTime = 0;
	public Context context;
	public WordDatabase database;
	public GameActivity activity;
	public ChronometerBerni timer;
	
	public boolean animating = false;
	public boolean inputLocked = false;
	public boolean paused = false;
	public boolean solved = false;
	public PyramidGame(Context contextP, Cell[][] cellsP, GameListener listenerP, 
			AjustableTextView hintViewP, int difficultyP, int directionP, 
			int modeP, GameActivity activityP, ChronometerBerni timerP, int initialTimeP) {
		super();
		this.difficulty = difficultyP;
		this.mode = modeP;
		this.direction = directionP;
		this.activity = activityP;
		this.timer = timerP;
		this.initialTime = initialTimeP;
		if (directionP == 1) {//FLIP FLOP
			flipFlop = true;
			direction = -1;
		}
		// direction 0 starts from the shortest word (row 0), any other from the longest (row 5)
		currentRow = 5;
		if (directionP == 0) {
			currentRow = 0;
		}	
		context = contextP;
		cells = cellsP;
		hintView = hintViewP;
		// Order matters: pickWords opens the database and fills words, loadHints reads those words
		// and closes it, and only then can the grid be built from both arrays.
		words = pickWords();
		hints = loadHints();
		grid = new TileGrid(words, hints, cells, difficulty, direction);
		listener = listenerP;
		hintView.setPhrase(grid.clues[currentRow]);
	}
	/**
	 * Locks input, reveals the answer in the selected row and advances currentRow with stepRow. It
	 * then flips the selected row and the row it steps to, one tile after another, delaying each
	 * by a further 140 ms. For example, with direction -1 and rowIndex 3, row 3 flips, then row 2,
	 * and the last tile of row 2 carries the continuation animation unless grid.animationMode is
	 * 1.
	 */
	public final void onTileSelected(final int rowIndex) {
		inputLocked = true;
		for (Cell cell : this.grid.rowCells(rowIndex)) {
			cell.reveal(cell.answer);
			cell.revealed = false;
		}
		final int nextRow = stepRow(currentRow);
		currentRow = nextRow;
		// stepRow clamps to 0..5, so this holds whenever rowIndex itself is in range.
		if (nextRow >= 0 && nextRow <= 5) {
			hintView.setPhrase(grid.clues[currentRow]);
			for (final Cell cell : grid.rowCells(currentRow)) {
				cell.revealed = false;
			}
			int rowMovedIndex = stepRow(rowIndex);
			FlipDirection flipDirection = FlipDirection.LEFT_RIGHT;
			long delay = 0L;
			for (final Cell cell : grid.rowCells(rowIndex)) {
				if (rowIndex == cell.row) {
					// A tile already flipped once is reset first, so the next flip starts from its
					// front face.
					if (cell.moved) {
						AnimationHelper.resetFlip(cell.flipper, flipDirection, delay);
					}
					cell.moved = true;
					AnimationHelper.flip(cell.flipper, flipDirection, delay);
					delay += 140L;
				}
			}
			for (final Cell cell : grid.rowCells(rowMovedIndex)) {
				if (cell.moved) {
					AnimationHelper.resetFlip(cell.flipper, flipDirection, delay);
				}
				cell.moved = true;
				// the last tile of the row gets the animation that continues the game
				if (cell.index == grid.rows[rowMovedIndex].cellCount - 1 && grid.animationMode != 1) {
					AnimationHelper.flipLastTile(cell.flipper, flipDirection, delay, grid, rowIndex, rowMovedIndex, this);
				} else {
					AnimationHelper.flip(cell.flipper, flipDirection, delay);
					delay += 140L;
				}
			}
		}
		// previousRow is not clamped, so rows outside 0..5 are skipped here.
		if (previousRow(rowIndex) < 6 && previousRow(rowIndex) > -1) {
			int nextToRowMovedIndex = previousRow(rowIndex);
			for (final Cell cell : grid.rowCells(nextToRowMovedIndex)) {
				if (!cell.revealed) {
					cell.hide();
					cell.revealed = true;
				}
			}
		}
		// Selecting the final row of the pyramid (row 0 going down, row 5 going up) unlocks input
		// and plays the whole board in order through grid.animateOrder.
		if (rowIndex == 0 && direction == -1) {
			inputLocked = false;
			animating = true;
			hintsUsed = hintsUsed-2;
			grid.animateOrder(new int[] {0, 1, 2, 3, 4, 5}, this);
		}
		if (rowIndex == 5 && direction == 0) {
			hintsUsed = hintsUsed -2;
			inputLocked = false;
			animating = true;
			grid.animateOrder(new int[] {5, 4, 3, 2, 1, 0}, this);
		}
		
	}
	/**
	 * Joins the current letters and the answer letters of the row and compares them ignoring case;
	 * an empty row compares "" with "" and counts as solved.
	 */
	public final boolean isRowSolved(final int rowIndex) {
		String current = "";
		String answer = "";

		for (final Cell cell : grid.rowCells(rowIndex)) {
			current += cell.current;
		}
		for (final Cell cell : grid.rowCells(rowIndex)) {
			answer += cell.answer;
		}

		return current.equalsIgnoreCase(answer);
	}
    /**
     * Needs the database left open by pickWords; besides fetching hints, it marks all six words as
     * used. When it did not open, the hints stay as they are.
     */
    public final String[] loadHints() {
        // When the open in pickWords failed, db stays null and neither hints nor the used marks
        // are touched.
        if (database.db == null) return hints;
        hints[5] = this.database.getHint(words[5]);
		hints[4] = this.database.getHint(words[4]);
		hints[3] = this.database.getHint(words[3]);
		hints[2] = this.database.getHint(words[2]);
		hints[1] = this.database.getHint(words[1]);
		hints[0] = this.database.getHint(words[0]);
		database.markUsed(words[5]);
		database.markUsed(words[4]);
		database.markUsed(words[3]);
		database.markUsed(words[2]);	
		database.markUsed(words[1]);
		database.markUsed(words[0]);
        if (database != null) {
            database.dbHelper.close();
        }
        return hints;
    }
	/**
	 * Reads hints for the words already in the array, as the restore constructors need, without
	 * marking those words as used. It opens and closes its own connection.
	 */
	public final String[] loadWordsFromDatabase() {
        database = new WordDatabase(context);
        try {
            database.open();
        }
        catch(WordDatabaseException e) {
            try {
                Toast.makeText(context, context.getString(R.string.error_database), Toast.LENGTH_LONG).show();
            } catch (RuntimeException ignored) {
            }
            // without the database the game can't go on: the screen closes, the saved game stays
            activity.finish();
            // The hints array is returned unchanged, so a restored grid is built with whatever
            // hints it held before.
            return hints;
        }
        hints[5] = this.database.getHint(words[5]);
		hints[4] = this.database.getHint(words[4]);
		hints[3] = this.database.getHint(words[3]);
		hints[2] = this.database.getHint(words[2]);
		hints[1] = this.database.getHint(words[1]);
		hints[0] = this.database.getHint(words[0]);
        if (database != null) {
            database.dbHelper.close();
        }
        return hints;
    }
  //Picks a random nine-letter word and chains each shorter word from the one above it
    public final String[] pickWords() {
        database = new WordDatabase(context);
        try {
            database.open();
        }
        catch(WordDatabaseException e) {
            try {
                Toast.makeText(context, context.getString(R.string.error_database), Toast.LENGTH_LONG).show();
            } catch (RuntimeException ignored) {
            }
            // without words the game can't go on: the screen closes, on empty rows if there were none
            activity.finish();
            // Only a first pick, with no earlier words, is blanked; a later failed pick keeps the
            // previous pyramid's words.
            if (words[5] == null) java.util.Arrays.fill(words, "");
            return words;
        }
        // Takes one nine-letter "lema", preferring the lowest "acceso" value and breaking ties at
        // random; with no match the word becomes "" and the chain starts from an empty string.
        Cursor cursor = this.database.db.query("pirabras", new String[] {"lema"}, "LENGTH(lema)=9", null, null, null,
                "acceso ASC, RANDOM()", "1");
        String word = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("lema")) : "";
        cursor.close();
        words[5] = word;
		// Each shorter row is taken from the word above it, so row i depends on row i+1; the
		// database is left open for loadHints.
		words[4] = this.database.getNextWord(words[5]);
		words[3] = this.database.getNextWord(words[4]);
		words[2] = this.database.getNextWord(words[3]);
		words[1] = this.database.getNextWord(words[2]);
		words[0] = this.database.getNextWord(words[1]);
		return words;
    }
    /**
     * Builds the preference key from the difficulty name and the mode, and stores the count only
     * when it is positive and beats the stored value, which defaults to 0. For example, difficulty
     * 0 with mode 0 writes "NormalInfi", and difficulty 1 with mode -1 and initialTime 300 writes
     * "Hard5m300".
     */
    public final void saveRecord(int ModoDeJuego, int direction, int difficulty, int PiramidesCompletadas) {
		String dificultad = "";
		if (difficulty == 1) dificultad = "Hard";
		else if (difficulty == 0) dificultad = "Normal";
		else dificultad = "Easy";
		String clave = "";
		if (ModoDeJuego == -1) {
			clave = dificultad + "5m" + initialTime;
		} else clave = dificultad + "Infi";
		SharedPreferences misRecords = context.getSharedPreferences("misRecords", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = misRecords.edit();
		int recordActual = misRecords.getInt(clave, 0);
		if (PiramidesCompletadas > 0 && PiramidesCompletadas > recordActual) {
			editor.putInt(clave, PiramidesCompletadas);
			editor.commit();
		}
	}
    /**
     * Ends the pyramid just played and starts the next one. In mode 1 the record is saved after
     * every pyramid; in mode 0 the fourth pyramid shows a closing board instead and returns early.
     * Otherwise it flips the direction when flipFlop is set, resets currentRow to the starting row
     * of that direction and loads fresh words, hints and grid.
     */
    public void nextLevel(boolean refreshCurrentRow) 
    { 
    animating = false;
    pyramidCount++;  
    	if (mode == 1) {
    		int direccion = direction;
    		if (flipFlop) direccion = 1;
    		timer.getIntTime();
    		saveRecord(mode, direccion, difficulty, pyramidCount);
		}
    	if (mode == 0 && pyramidCount == 4) {
    		// These texts are 9, 8, 7, 6, 5 and 4 characters long, one per row from 5 down to 0. A
    		// five-character timer text becomes seven with "T=", a seven-character one is used as
    		// is, and any other length leaves that row empty.
    		words[5] = "DADES!!!!";
    		words[4] = "¡¡FELICI";
    		String tiempo = timer.getText().toString();
    		if (tiempo.length() == 5) words[3] = "T=" + tiempo;
    		else if (tiempo.length() == 7) words[3] = tiempo;
    		else words[3] = "";
    		words[2] = "JUEGO ";
    		words[1] = " DEL ";
    		words[0] = " FIN";
    		hints[5] = "";
    		hints[4] = "";
    		hints[3] = "";
    		hints[2] = "";
    		hints[1] = "";
    		hints[0] = "";
    		grid = new TileGrid(words, hints, cells, difficulty, direction);
			hintView.setPhrase("¡¡¡FELICIDADES COMPLETASTE 4 PIRÁMIDES EN " + timer.getText() + " !!!");
			// GUARDAR EL RECORD localmente
			int direccion = direction;
    		if (flipFlop) direccion = 1;
    		timer.getIntTime();
    		saveRecord(mode, direccion, difficulty, pyramidCount);
    		solved = true;
    		grid.setOrder(new int[] {0, 1, 2, 3, 4, 5});
			return ;
		}
    	if (flipFlop) {
    		if (direction == 0) direction = -1;
    		else if (direction == -1) direction = 0;
    	}
    	currentRow = 5;
		if (direction == 0) {
			currentRow = 0;
		}	
        words = pickWords();
        hints = loadHints();
        grid = new TileGrid(words, hints, cells, difficulty, direction);
        hintView.setPhrase(grid.clues[currentRow]);
    	if (refreshCurrentRow) {
			Cell.refreshRow(currentRow);
		}
    }
  //-----HELPER METHODS
	public final int previousRow(int rowIndex) {
		int nextRow = 0;
		if (direction == -1) nextRow = rowIndex+1;
		else if (direction == 0) nextRow = rowIndex-1;
		else nextRow = rowIndex+1;
		return nextRow;
	}
	/**
	 * Moves one row along direction, clamped to 0..5. With direction 0, row 5 stays 5; with -1,
	 * row 0 stays 0.
	 */
	public final int stepRow(int rowIndex) {
		int nextRow = 0;
		if (direction == -1) nextRow = Math.max(0, rowIndex -1);
		else if (direction == 0) nextRow = Math.min(rowIndex + 1, 5);
		else nextRow = Math.max(0, rowIndex -1);
		return nextRow;
	}

	//---restores a game from a saved instance state
	public PyramidGame(Context contextP, Cell[][] cellsP, GameListener listenerP, 
			AjustableTextView hintViewP, int difficultyP, int directionP, 
			int modeP, GameActivity activityP, ChronometerBerni timerP, Bundle saveState) {
		// Each saved value falls back to the matching argument, so a Bundle without these keys
		// behaves like a new game with the same settings.
		difficulty = saveState.getInt("dificultad", difficultyP);
		mode = saveState.getInt("modo", modeP);
		direction = saveState.getInt("direccion", directionP);
		hintsUsed = saveState.getInt("pistasUsadas", 0);
		this.initialTime = saveState.getInt("tiempoIniPartida", 120);
		this.activity = activityP;
		this.timer = timerP;
		timer.setMaxTime(initialTime);
		if (direction == 1) {//FLIP FLOP
			flipFlop = true;
			direction = -1;
		}
		// A saved "flipflop" value, when present, replaces the one derived from direction just
		// above.
		flipFlop = saveState.getBoolean("flipflop", flipFlop);
		pyramidCount = saveState.getInt("piramides", 0);
		currentRow = saveState.getInt("filaActual");
		context = contextP;
		cells = cellsP;
		hintView = hintViewP;
		listener = listenerP;
		boolean iniciandoNuevaPiramide = saveState.getBoolean("iniciandoNueva", false);
		// When the save was made between pyramids, nextLevel picks a new pyramid and increases
		// pyramidCount, so the saved words and tile states are not read.
		if (iniciandoNuevaPiramide) {
			nextLevel(false);
		} else {
			//CARGAR PALABRAS de words 0-5 y luego hints 0-5, y guardas en words y hints el resultado
			words[0] = saveState.getString("palabra4");
			words[1] = saveState.getString("palabra5");
			words[2] = saveState.getString("palabra6");
			words[3] = saveState.getString("palabra7");
			words[4] = saveState.getString("palabra8");
			words[5] = saveState.getString("palabra9");
			hints = loadWordsFromDatabase();
			grid = new TileGrid(words, hints, cells, difficulty, direction);
		for (Cell[] row : cells) {
			for (Cell cell : row) {
        // Each tile is saved under "p" + row + index as four characters. The first two are passed
        // to setLetters in swapped order, and a '0' in the third or fourth sets revealed or done.
        String cellValues = saveState.getString ("p" + cell.row + cell.index);
				if (cellValues != null && cellValues.length() == 4) {
					cell.setLetters(cellValues.charAt(1), cellValues.charAt(0));
					cell.revealed = cellValues.charAt(2) == '0' ? true : false;//0 true
					cell.done = cellValues.charAt(3) == '0' ? true : false;//0 true
					// Shows the flipper's other face and marks the tile as moved, so later flips
					// reset it first.
					cell.flipper.showNext();
					cell.moved = true;
				}
			}
		}
		hintView.setPhrase(grid.clues[currentRow]);
		}
	}
	//---restores a game saved in shared preferences
	public PyramidGame(Context contextP, Cell[][] cellsP, GameListener listenerP, 
			AjustableTextView hintViewP, int difficultyP, int directionP, 
			int modeP, GameActivity activityP, ChronometerBerni timerP, SharedPreferences savedGames, String[] currentWords) {
		difficulty = savedGames.getInt("dificultad", difficultyP);
		mode = savedGames.getInt("modo", modeP);
		direction = savedGames.getInt("direccion", directionP);
		hintsUsed = savedGames.getInt("pistasUsadas", hintsUsed);
		this.initialTime = savedGames.getInt("tiempoIniPartida", 120);
		this.activity = activityP;
		this.timer = timerP;
		timer.setMaxTime(initialTime);
		if (direction == 1) {//FLIP FLOP
			flipFlop = true;
			direction = -1;
		}
		flipFlop = savedGames.getBoolean("flipflop", flipFlop);
		currentRow = 5;
		// Uses the raw directionP for the default row, and "filaActual" then overrides it when
		// saved.
		if (directionP == 0) {
			currentRow = 0;
		}	
		pyramidCount = savedGames.getInt("piramides", 0);
		currentRow = savedGames.getInt("filaActual", currentRow);
		context = contextP;
		cells = cellsP;
		hintView = hintViewP;
		listener = listenerP;
		boolean iniciandoNuevaPiramide = savedGames.getBoolean("iniciandoNueva", false);
		if (iniciandoNuevaPiramide) {
			nextLevel(false);
		} else {
			// The caller's array is used directly, so later changes to words also change the
			// caller's array.
			words = currentWords;
			hints = loadWordsFromDatabase();
			grid = new TileGrid(words, hints, cells, difficulty, direction);
		for (Cell[] row : cells) {
			for (Cell cell : row) {
				String cellValues = savedGames.getString("p" + cell.row + cell.index, "");
				if (cellValues != null && cellValues.length() == 4) {
					cell.setLetters(cellValues.charAt(1), cellValues.charAt(0));
					cell.revealed = cellValues.charAt(2) == '0' ? true : false;//0 true
					cell.done = cellValues.charAt(3) == '0' ? true : false;//0 true
					cell.flipper.showNext();
					cell.moved = true;
				}
			}
		}
		hintView.setPhrase(grid.clues[currentRow]);
		}
	}
	/**
	 * Freezes the game when play stops on its own. It stops the timer, reveals the board in order
	 * and announces how many pyramids were finished, then saves the record for the current mode.
	 */
	public void onPyramidsCompleted(ChronometerBerni timer) {
		solved = true;
		timer.stop();
		timer.stopped=true;
		grid.setOrder(new int[] {0, 1, 2, 3, 4, 5});
		hintView.setPhrase("¡¡¡FELICIDADES COMPLETASTE " + pyramidCount + " PIRÁMIDES !!!");
		int direccion = direction;
		if (flipFlop) direccion = 1;
		this.timer.getIntTime();
		saveRecord(mode, direccion, difficulty, pyramidCount);
	}
    /**
     * Walks the view tree depth-first, dropping each background's callback before emptying a
     * group. Children are handled before their parent removes them, since removeAllViews would
     * leave them out of the loop.
     */
    public final void releaseViews(View child) {
        if (child.getBackground() != null) {
            child.getBackground().setCallback(null);
        }
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            for(int i = 0; i < group.getChildCount(); i++) {
                releaseViews(group.getChildAt(i));
            }
            group.removeAllViews();
        }
    }
}
