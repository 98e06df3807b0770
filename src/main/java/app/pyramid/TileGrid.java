/*
 * Deals one pyramid's words onto the board's cells and plays the end of a pyramid. The constructor
 * sets each cell's answer, gives the starting letters and turns every tile face down. animateOrder
 * then reveals the pyramid row by row on the shared handler and hands control back to the game,
 * while setOrder shows the same result at once.
 */
package app.pyramid;

import app.animation.AnimationHelper;

/**
 * The six rows of one pyramid: each cell's answer and the letters given at the start, FÁCIL (2)
 * the first and the last letter of each word, NORMAL (0) the first, DIFÍCIL (1) none.
 */
public class TileGrid {

	public static class Row {
		public int cellCount;
	}

	public String[] clues;
	public Row[] rows = new Row[6];
	public Cell[][] cells;
	public int animationMode;

	public TileGrid(String[] words, String[] hints, Cell[][] cellsP, int difficulty, int direction) {
		clues = hints;
		cells = cellsP;
		for (int r = 0; r < 6; r++) {
			rows[r] = new Row();
			rows[r].cellCount = cells[r].length;
			for (Cell cell : cells[r]) {
				// A cell past the end of the word gets a blank answer.
				char answer = cell.index < words[r].length() ? words[r].charAt(cell.index) : ' ';
				// && binds before ||: a letter is given when the level is not DIFÍCIL and the cell
				// is first, or when the level is FÁCIL and the cell is last. For example, FÁCIL
				// with "CASA" gives indexes 0 and 3.
				cell.done = difficulty != 1 && cell.index == 0 || difficulty == 2 && cell.index == words[r].length() - 1;
				cell.setLetters(cell.done ? answer : ' ', answer);
				cell.revealed = false;
				cell.moved = false;
				cell.flipper.setDisplayedChild(0);
			}
		}
	}

	public Cell[] rowCells(int row) {
		return cells[row];
	}

	/**
	 * Replays the rows in the given order, showing their answers, then starts the next pyramid.
	 */
	public void animateOrder(int[] order, final PyramidGame game) {
		long delay = 0L;
		for (int row : order) {
			for (Cell cell : cells[row]) {
				cell.reveal(cell.answer);
				if (cell.moved) {
					AnimationHelper.resetFlip(cell.flipper, FlipDirection.LEFT_RIGHT, delay);
				}
				cell.moved = true;
				AnimationHelper.flip(cell.flipper, FlipDirection.LEFT_RIGHT, delay);
			}
			// Each row starts 400 ms after the one before. For six rows the loop ends at 2400 ms,
			// and the next level is posted 1000 ms later, at 3400 ms.
			delay += 400L;
		}
		AnimationHelper.handler.postDelayed(new Runnable() {
			public void run() {
				game.nextLevel(true);
			}
		}, delay + 1000L);
	}

	/**
	 * Shows every row's answer at once, without going on.
	 */
	public void setOrder(int[] order) {
		for (int row : order) {
			for (Cell cell : cells[row]) {
				cell.reveal(cell.answer);
				cell.flipper.setDisplayedChild(1);
			}
		}
	}
}
