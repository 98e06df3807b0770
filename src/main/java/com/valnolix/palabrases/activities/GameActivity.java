/*
 * Builds the board, starts or restores a PyramidGame on it, passes it keys and taps, and keeps the
 * game across recreation and leaving. onCreate makes the cells and publishes them as Cell.board.
 * It then restores from the saved Bundle, reads the CONTINUAR preferences or starts a new game
 * from the menu's extras, and starts the timer with the time already played. saveGame writes one
 * set of keys that serves recreation and, once copied into preferences by onPause, CONTINUAR.
 */
package com.valnolix.palabrases.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.valnolix.palabrases.R;
import com.valnolix.palabrases.game.AjustableTextView;
import com.valnolix.palabrases.game.ChronometerBerni;
import com.valnolix.palabrases.game.SizableRelativeLayout;

import app.animation.AnimationHelper;
import app.pyramid.Cell;
import app.pyramid.GameListener;
import app.pyramid.PyramidGame;

/**
 * The game screen: the board of six rows, row r with r+4 tiles and row 5 at the bottom, the clue
 * and the timer. Letters are typed on the keyboard; tapping a tile of the current row gives it up.
 */
public class GameActivity extends Activity implements GameListener {
	public PyramidGame game;
	public Cell[][] cells = new Cell[6][];
	public ChronometerBerni timer;
	public SizableRelativeLayout board;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game);
		timer = findViewById(R.id.cronometro);
		AjustableTextView hintView = findViewById(R.id.pista);
		board = findViewById(R.id.tablero);
		for (int r = 0; r < 6; r++) {
			cells[r] = new Cell[r + 4];
			for (int i = 0; i < r + 4; i++) {
				final Cell cell = new Cell(this, r, i);
				cells[r][i] = cell;
				board.addView(cell.flipper);
				// The listener holds its own cell, so a tap knows its row; taps on other rows do
				// nothing, and each tap that counts adds a hint used.
				cell.flipper.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cell.row == game.currentRow && playing()) {
							game.hintsUsed++;
							game.onTileSelected(cell.row);
						}
					}
				});
			}
		}
		// Must be set before refreshRow below, which reads it.
		Cell.board = cells;
		board.setOnSizeChangeListener(new SizableRelativeLayout.OnSizeChangeListener() {
			@Override
			public void onSizeChanged() {
				// after this layout pass, which the new sizes would disturb
				board.post(new Runnable() {
					@Override
					public void run() {
						placeTiles();
					}
				});
			}
		});

		Intent intent = getIntent();
		int dificultad = intent.getIntExtra("dificultad", 0);
		int direccion = intent.getIntExtra("direccion", -1);
		int modo = intent.getIntExtra("modo", 0);
		SharedPreferences partida = getSharedPreferences("partidaGuardada", MODE_PRIVATE);
		long tiempo = 0;
		// A Bundle from recreation wins over the CONTINUAR flag, which in turn wins over a new
		// game.
		if (savedInstanceState != null) {
			game = new PyramidGame(this, cells, this, hintView, dificultad, direccion, modo, this, timer, savedInstanceState);
			tiempo = savedInstanceState.getLong("tiempo");
		} else if (intent.getBooleanExtra("continuar", false)) {
			String[] palabras = new String[6];
			for (int r = 0; r < 6; r++) {
				// Words are stored by length, palabra4 to palabra9, for rows 0 to 5.
				palabras[r] = partida.getString("palabra" + (r + 4), "");
			}
			game = new PyramidGame(this, cells, this, hintView, dificultad, direccion, modo, this, timer, partida, palabras);
			tiempo = partida.getLong("tiempo", 0);
		} else {
			game = new PyramidGame(this, cells, this, hintView, dificultad, direccion, modo, this, timer,
					intent.getIntExtra("tiempoIniPartida", 0));
		}
		Cell.refreshRow(game.currentRow);
		// mode -1 counts down from the limit and ends the game at 00:00; the others count up
		timer.setModo(game.mode);
		timer.setMaxTime(game.initialTime);
		timer.setTablero(game);
		// Setting the base back by the time already played makes the timer go on from that time
		// rather than from zero.
		timer.setBase(SystemClock.elapsedRealtime() - tiempo);
		timer.setStarted(true);
	}

	public boolean playing() {
		return !game.inputLocked && !game.animating && !game.solved;
	}

	/**
	 * Sizes the tiles to the board: rows centred, row 0 at the top.
	 */
	public void placeTiles() {
		// Row 5 has 9 tiles and there are 6 rows, so the side must fit both; a 900x480 board gives
		// min(100, 80) = 80.
		int side = Math.min(board.getWidth() / 9, board.getHeight() / 6);
		for (Cell[] row : cells) {
			for (Cell cell : row) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(side, side);
				// Row 0 (4 tiles) on a 900 px board with side 80 starts at (900 - 320) / 2 = 290,
				// so its tiles sit at 290, 370, 450 and 530.
				params.leftMargin = (board.getWidth() - row.length * side) / 2 + cell.index * side;
				params.topMargin = cell.row * side;
				cell.flipper.setLayoutParams(params);
				cell.letterFace().setTextSize(TypedValue.COMPLEX_UNIT_PX, side * 0.6f);
			}
		}
	}

	/**
	 * A letter fills the first empty tile of the current row and delete empties the last typed
	 * one; a full row that is right is solved, a wrong one waits for deletes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		char letra = Character.toUpperCase((char) event.getUnicodeChar());
		// Keys that are neither delete nor a letter get the default handling; a blocked game still
		// swallows letters and delete.
		if (keyCode != KeyEvent.KEYCODE_DEL && !Character.isLetter(letra)) {
			return super.onKeyDown(keyCode, event);
		}
		if (!playing()) {
			return true;
		}
		Cell[] fila = game.grid.rowCells(game.currentRow);
		Cell tile = null;
		for (Cell cell : fila) {
			// For a letter, tile == null keeps the first empty free tile; for delete each match
			// overwrites tile, so the last filled free tile wins. Given tiles are never picked.
			if (!cell.done && (keyCode == KeyEvent.KEYCODE_DEL ? cell.current != ' ' : tile == null && cell.current == ' ')) {
				tile = cell;
			}
		}
		if (tile != null) {
			tile.setLetters(keyCode == KeyEvent.KEYCODE_DEL ? ' ' : letra, tile.answer);
		}
		for (Cell cell : fila) {
			if (cell.current == ' ') {
				return true;
			}
		}
		if (game.isRowSolved(game.currentRow)) {
			// A right row is passed on as if one of its tiles were tapped, but no hint is counted.
			game.onTileSelected(game.currentRow);
		}
		return true;
	}

	/**
	 * Writes every key that PyramidGame's restoring constructors read; a tile in play (brought in
	 * and not hidden since) as answer, current letter, revealed and done ('0' for true).
	 */
	public void saveGame(Bundle estado) {
		estado.putInt("dificultad", game.difficulty);
		estado.putInt("modo", game.mode);
		estado.putInt("direccion", game.direction);
		estado.putBoolean("flipflop", game.flipFlop);
		estado.putInt("pistasUsadas", game.hintsUsed);
		estado.putInt("tiempoIniPartida", game.initialTime);
		estado.putInt("piramides", game.pyramidCount);
		estado.putInt("filaActual", game.currentRow);
		estado.putBoolean("iniciandoNueva", game.animating);
		// Stored as time played rather than as the base, since elapsedRealtime starts again at
		// each boot.
		estado.putLong("tiempo", SystemClock.elapsedRealtime() - timer.getBase());
		for (int r = 0; r < 6; r++) {
			estado.putString("palabra" + (r + 4), game.words[r]);
		}
		for (Cell[] fila : cells) {
			for (Cell cell : fila) {
				// Only tiles in play and not yet revealed are written, under "p" + row + index;
				// row 4, tile 5 gives p45.
				if (cell.moved && !cell.revealed) {
					estado.putString("p" + cell.row + cell.index, "" + cell.answer + cell.current
							+ (cell.revealed ? '0' : '1') + (cell.done ? '0' : '1'));
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveGame(outState);
	}

	/**
	 * Leaving the screen keeps the game for CONTINUAR, unless it is over.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Bundle estado = new Bundle();
		saveGame(estado);
		// clear() comes first, so a finished game leaves no keys behind and the menu's CONTINUAR
		// turns off.
		SharedPreferences.Editor editor = getSharedPreferences("partidaGuardada", MODE_PRIVATE).edit().clear();
		if (!game.solved) {
			for (String clave : estado.keySet()) {
				// Each value is copied by its Bundle type; words and tile strings fall to the
				// String case.
				Object valor = estado.get(clave);
				if (valor instanceof Integer) editor.putInt(clave, (Integer) valor);
				else if (valor instanceof Boolean) editor.putBoolean(clave, (Boolean) valor);
				else if (valor instanceof Long) editor.putLong(clave, (Long) valor);
				else editor.putString(clave, (String) valor);
			}
		}
		// commit writes at once, so the menu that resumes next reads the new state.
		editor.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops every pending flip, unlock and next-level task, so none of them runs on this
		// screen's views after it is gone.
		AnimationHelper.handler.removeCallbacksAndMessages(null);
		game.releaseViews(findViewById(android.R.id.content));
	}
}
