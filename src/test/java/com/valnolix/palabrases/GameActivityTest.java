/*
 * Drives the game screen end to end under Robolectric, starting each game the way a player would,
 * through the menu's arrows and JUGAR. Helpers type keys, tap tiles and run the main looper
 * forward in virtual time, so that the handler's staggered flips and level changes happen. shown
 * reads a row as text, so assertions compare rows as strings. The tests cover typing, tapping, the
 * end of a pyramid and of a mode, the countdown, row stepping, and both ways of keeping a game.
 */
package com.valnolix.palabrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnolix.palabrases.activities.GameActivity;
import com.valnolix.palabrases.activities.MainActivity;
import com.valnolix.palabrases.game.AjustableMainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import app.pyramid.Cell;
import app.pyramid.PyramidGame;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * Opens the menu, presses ">" on difficulty, direction and mode the given times and starts the
	 * game screen that JUGAR opens.
	 */
	static ActivityController<GameActivity> play(int dificultad, int direccion, int modo) {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		press(menu.dificultad, dificultad);
		press(menu.direccion, direccion);
		press(menu.modo, modo);
		menu.findViewById(R.id.jugar).performClick();
		// The game screen is built with the Intent that the menu started, so its extras arrive as
		// they would from a real tap.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		shownByHost(controller.get());
		return controller;
	}

	/** Robolectric's window manager never tells a window that it is shown, as a device's does. */
	static GameActivity shownByHost(GameActivity screen) {
		screen.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	static void press(AjustableMainView choice, int times) {
		// Child 2 of the choice's row is ">", so press(modo, 7) moves from "1 MIN" to "INFINITO".
		for (int i = 0; i < times; i++) {
			((ViewGroup) choice.getParent()).getChildAt(2).performClick();
		}
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Types the letters, '-' for delete. */
	static void type(GameActivity screen, String letters) {
		for (char letter : letters.toCharArray()) {
			// The key codes from A to Z are consecutive, so 'C' gives KEYCODE_A + 2.
			int code = letter == '-' ? KeyEvent.KEYCODE_DEL : KeyEvent.KEYCODE_A + letter - 'A';
			// Up follows down as on a keyboard; only the down reaches onKeyDown.
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
	}

	/** The letters of the current row's answer that are neither given nor typed. */
	static String missing(PyramidGame game) {
		StringBuilder letters = new StringBuilder();
		for (Cell cell : game.grid.rowCells(game.currentRow)) {
			// Given tiles and typed ones are skipped, so typing the result fills the row exactly.
			if (!cell.done && cell.current == ' ') letters.append(cell.answer);
		}
		return letters.toString();
	}

	static void solveRow(GameActivity screen) {
		type(screen, missing(screen.game));
		// Runs 4000 ms of looper time, so the row's flips and the change of row take place.
		idle(4000);
	}

	static void solvePyramid(GameActivity screen) {
		for (int i = 0; i < 6; i++) {
			solveRow(screen);
		}
	}

	static String shown(Cell[] row) {
		StringBuilder text = new StringBuilder();
		for (Cell cell : row) {
			// '#' marks a face-down tile; a face-up tile gives its letter, or a space when it is
			// blank.
			text.append(cell.flipper.getDisplayedChild() == 1 ? cell.letterFace().getText() : "#");
		}
		return text.toString();
	}

	static String clue(GameActivity screen) {
		// Line breaks are dropped before the text is compared with the game's hints.
		return ((TextView) screen.findViewById(R.id.pista)).getText().toString().replace("\n", "");
	}

	static int record(String key) {
		// Records live in the misRecords preferences; an absent key reads as 0.
		return RuntimeEnvironment.getApplication().getSharedPreferences("misRecords", 0).getInt(key, 0);
	}

	@Test
	public void typingSolvesTheRowAndAWrongRowWaits() {
		// NORMAL, from row 5, INFINITO: only the first letter of each word is given.
		GameActivity screen = play(0, 0, 7).get();
		PyramidGame game = screen.game;
		String word = game.words[5];
		assertEquals(game.hints[5], clue(screen));
		assertEquals(word.charAt(0) + "        ", shown(screen.cells[5]));
		// Eight Zs fill the eight free tiles of the 9-tile row; the row is wrong, so it stays put.
		type(screen, "ZZZZZZZZ");
		assertEquals(word.charAt(0) + "ZZZZZZZZ", shown(screen.cells[5]));
		assertEquals(5, game.currentRow);
		// Eight deletes empty the row before the right letters go in.
		type(screen, "--------" + word.substring(1));
		idle(4000);
		assertEquals(4, game.currentRow);
		assertEquals(word, shown(screen.cells[5]));
		assertEquals(game.words[4].charAt(0) + "       ", shown(screen.cells[4]));
		solveRow(screen);
		// Row 5 is face down again once row 3 is in play, so only the row solved last stays shown.
		assertEquals("#########", shown(screen.cells[5]));
		assertEquals(game.words[4], shown(screen.cells[4]));
	}

	@Test
	public void tappingATileOfTheCurrentRowGivesItUp() {
		// Direction 0 starts at row 0, so the tap on row 3 is ignored and the tap on row 0 gives
		// that row up.
		GameActivity screen = play(0, 1, 7).get();
		PyramidGame game = screen.game;
		screen.cells[3][0].flipper.performClick();
		assertEquals(0, game.currentRow);
		screen.cells[0][2].flipper.performClick();
		idle(4000);
		assertEquals(1, game.currentRow);
		assertEquals(1, game.hintsUsed);
		assertEquals(game.words[0], shown(screen.cells[0]));
		assertEquals(game.hints[1], clue(screen));
	}

	@Test
	public void aSolvedPyramidStartsTheNextAndModeOneKeepsItsRecord() {
		// FÁCIL, FLIP FLOP (direction -1 first), INFINITO.
		GameActivity screen = play(2, 2, 7).get();
		PyramidGame game = screen.game;
		String first = game.words[5];
		assertEquals(-1, game.direction);
		solvePyramid(screen);
		assertEquals(1, game.pyramidCount);
		assertEquals(1, record("EasyInfi"));
		assertNotEquals(first, game.words[5]);
		// flip flop: the second pyramid starts at the 4-letter row, with its first and last letter given
		assertEquals(0, game.direction);
		assertEquals(0, game.currentRow);
		assertEquals(game.words[0].charAt(0) + "  " + game.words[0].charAt(3), shown(screen.cells[0]));
		assertEquals("#########", shown(screen.cells[5]));
		solvePyramid(screen);
		assertEquals(-1, game.direction);
		assertEquals(2, record("EasyInfi"));
	}

	@Test
	public void modeZeroEndsAfterFourPyramids() {
		// DIFÍCIL, from row 5, 4 PIRÁMIDES (mode 0).
		GameActivity screen = play(1, 0, 6).get();
		PyramidGame game = screen.game;
		for (int i = 0; i < 4; i++) {
			solvePyramid(screen);
		}
		assertTrue(game.solved);
		assertEquals(4, record("HardInfi"));
		assertEquals("DADES!!!!", shown(screen.cells[5]));
		assertEquals(" FIN", shown(screen.cells[0]));
		assertTrue(shown(screen.cells[3]).startsWith("T="));
		assertTrue(clue(screen).startsWith("¡¡¡FELICIDADES COMPLETASTE 4 PIRÁMIDES EN "));
		// Once the game is over, the end message stays in the tiles and typing no longer changes
		// it.
		type(screen, "A");
		assertEquals(" FIN", shown(screen.cells[0]));
	}

	@Test
	public void aTimedGameCountsDownAndEndsAtZero() {
		// NORMAL, from row 5, 2 MIN: mode -1 with a 120 s limit.
		GameActivity screen = play(0, 0, 1).get();
		PyramidGame game = screen.game;
		idle(1000);
		assertEquals("01:58", screen.timer.getText());
		solvePyramid(screen);
		// Runs the clock down to 00:19, where the test expects red digits and no record saved yet.
		idle(120000 - 6 * 4000 - 21000);
		assertEquals("00:19", screen.timer.getText());
		assertEquals(android.graphics.Color.RED, screen.timer.getCurrentTextColor());
		assertEquals(0, record("Normal5m120"));
		idle(20000);
		assertTrue(game.solved);
		assertEquals("00:00", screen.timer.getText());
		assertEquals("¡¡¡FELICIDADES COMPLETASTE 1 PIRÁMIDES !!!", clue(screen));
		assertEquals(1, record("Normal5m120"));
		// The clock stays at 00:00 after the end.
		idle(5000);
		assertEquals("00:00", screen.timer.getText());
	}

	@Test
	public void rowStepsStopAtTheEnds() {
		PyramidGame game = play(0, 0, 7).get().game;
		// The default direction -1 steps up from row 5 and stops at row 0; previousRow(5) gives 6,
		// one past the bottom.
		assertEquals(0, game.stepRow(0));
		assertEquals(4, game.stepRow(5));
		assertEquals(6, game.previousRow(5));
		// Direction 0 steps down and stops at row 5; previousRow(0) gives -1.
		game.direction = 0;
		assertEquals(5, game.stepRow(5));
		assertEquals(1, game.stepRow(0));
		assertEquals(-1, game.previousRow(0));
	}

	/** Solves row 5 and types two letters of row 4. */
	static GameActivity midPyramid(ActivityController<GameActivity> controller) {
		solveRow(controller.get());
		// Types two of row 4's free letters, so a part-typed row is what gets saved.
		type(controller.get(), missing(controller.get().game).substring(0, 2));
		idle(10000);
		return controller.get();
	}

	/** The screen reopened on a game left as midPyramid leaves it goes on with it. */
	static void assertGoesOn(GameActivity left, String row4, GameActivity screen) {
		assertNotEquals(left, screen);
		assertEquals(Arrays.asList(left.game.words), Arrays.asList(screen.game.words));
		assertEquals(4, screen.game.currentRow);
		assertEquals(left.game.words[5], shown(screen.cells[5]));
		assertEquals(row4, shown(screen.cells[4]));
		// Row 2 is still out of play.
		assertEquals("######", shown(screen.cells[2]));
		assertEquals(left.game.hints[4], clue(screen));
		// Finishing row 4 on the new screen shows that play goes on.
		type(screen, missing(screen.game));
		idle(4000);
		assertEquals(3, screen.game.currentRow);
	}

	@Test
	public void aRecreatedScreenGoesOnWithTheSameGame() {
		ActivityController<GameActivity> controller = play(0, 0, 7);
		GameActivity before = midPyramid(controller);
		String row4 = shown(before.cells[4]);
		long elapsed = SystemClock.elapsedRealtime() - before.timer.getBase();
		GameActivity after = shownByHost(controller.recreate().get());
		// The time played carries over to within 1 s.
		assertTrue(Math.abs(elapsed - (SystemClock.elapsedRealtime() - after.timer.getBase())) < 1000);
		assertGoesOn(before, row4, after);
	}

	@Test
	public void continuarReopensTheGameLeft() {
		ActivityController<GameActivity> controller = play(0, 0, 7);
		GameActivity left = midPyramid(controller);
		String row4 = shown(left.cells[4]);
		// Ending the screen runs onPause, which writes the preferences that CONTINUAR reads, and
		// the test expects onDestroy to leave the content view empty.
		controller.pause().stop().destroy();
		assertEquals(0, ((ViewGroup) left.findViewById(android.R.id.content)).getChildCount());
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(menu.findViewById(R.id.continuar).isEnabled());
		menu.findViewById(R.id.continuar).performClick();
		assertGoesOn(left, row4, shownByHost(Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get()));
	}

	@Test
	public void aGameSavedWhileANewPyramidStartsStartsIt() {
		ActivityController<GameActivity> controller = play(0, 0, 7);
		GameActivity before = controller.get();
		for (int i = 0; i < 5; i++) {
			solveRow(before);
		}
		// The last row's letters start the move to a new pyramid, so recreating now saves with
		// animating true.
		type(before, missing(before.game));
		assertTrue(before.game.animating);
		String first = before.game.words[5];
		GameActivity after = shownByHost(controller.recreate().get());
		// The restored screen starts that next pyramid at once.
		assertEquals(1, after.game.pyramidCount);
		assertNotEquals(first, after.game.words[5]);
		assertEquals(5, after.game.currentRow);
		assertEquals(after.game.hints[5], clue(after));
		assertEquals(after.game.words[5].charAt(0) + "        ", shown(after.cells[5]));
	}
}
