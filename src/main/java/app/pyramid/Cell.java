/*
 * One board tile: its place, its answer and typed letter, its state flags, and the two-face
 * ViewFlipper that shows it. setLetters keeps current and the letter face's text in step, and
 * reveal also fixes the letter. refreshRow works through the static board, which the game screen
 * must fill first; it turns a whole row face up and marks it moved.
 */
package app.pyramid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

/**
 * One tile: a ViewFlipper whose child 0 is the blank face of a tile out of play and child 1 the
 * letter face of the current row and of the row solved before it.
 */
public class Cell {
	// the board's cells by row, for refreshRow
	public static Cell[][] board;

	public int row;
	public int index;
	public char answer = ' ';
	public char current = ' ';
	public boolean revealed;
	// a given or revealed letter, which typing doesn't change
	public boolean done;
	public boolean moved;
	public ViewFlipper flipper;

	public Cell(Context context, int rowP, int indexP) {
		row = rowP;
		index = indexP;
		flipper = new ViewFlipper(context);
		View blank = new View(context);
		blank.setBackgroundColor(Color.argb(255, 107, 78, 51));
		flipper.addView(blank);
		TextView letter = new TextView(context);
		letter.setBackgroundColor(Color.argb(255, 241, 227, 200));
		letter.setTextColor(Color.argb(255, 58, 42, 26));
		letter.setGravity(Gravity.CENTER);
		flipper.addView(letter);
	}

	public TextView letterFace() {
		// Face 1 is the TextView that the constructor adds second.
		return (TextView) flipper.getChildAt(1);
	}

	public void reveal(char letter) {
		done = true;
		// Passes the existing answer back, so only the shown letter changes.
		setLetters(letter, answer);
	}

	public void hide() {
		flipper.setDisplayedChild(0);
	}

	public void setLetters(char currentP, char answerP) {
		current = currentP;
		answer = answerP;
		letterFace().setText(String.valueOf(current));
	}

	/**
	 * Brings a row into play: its letter face shows, and the next flip resets it first.
	 */
	public static void refreshRow(int row) {
		for (Cell cell : board[row]) {
			cell.flipper.setDisplayedChild(1);
			cell.moved = true;
		}
	}
}
