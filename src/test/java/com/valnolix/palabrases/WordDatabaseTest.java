/*
 * Robolectric tests for the word database as the game uses it. A new game must chain six words of
 * four to nine letters, each the previous one plus one letter, carry the database's hints and size
 * its tiles to the board. The database returns an empty next word when none exists. When its file
 * cannot be opened, a new pyramid, a saved game or a new game must show the database error and
 * finish.
 */
package com.valnolix.palabrases;

import static com.valnolix.palabrases.GameActivityTest.clue;
import static com.valnolix.palabrases.GameActivityTest.idle;
import static com.valnolix.palabrases.GameActivityTest.missing;
import static com.valnolix.palabrases.GameActivityTest.play;
import static com.valnolix.palabrases.GameActivityTest.shown;
import static com.valnolix.palabrases.GameActivityTest.solveRow;
import static com.valnolix.palabrases.GameActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.valnolix.palabrases.activities.GameActivity;
import com.valnolix.palabrases.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.database.WordDatabase;
import app.pyramid.PyramidGame;

@RunWith(RobolectricTestRunner.class)
public class WordDatabaseTest {

	@Test
	public void aNewGameChainsSixWordsWithTheirCluesAndTheNextPicksAnother() throws Exception {
		GameActivity screen = play(0, 0, 7).get();
		PyramidGame game = screen.game;
		WordDatabase database = new WordDatabase(screen);
		database.open();
		for (int row = 0; row < 6; row++) {
			// Row r holds a word of r + 4 letters, so row 0 has 4 and row 5 has 9.
			assertEquals(row + 4, game.words[row].length());
			assertFalse(game.hints[row].isEmpty());
			assertEquals(database.getHint(game.words[row]), game.hints[row]);
			if (row < 5) {
				// Removing each letter of the shorter word from the longer one must leave exactly
				// one letter; a letter absent from the longer word makes indexOf return -1 and
				// deleteCharAt throw, failing the test.
				StringBuilder rest = new StringBuilder(game.words[row + 1]);
				for (char letter : game.words[row].toCharArray()) {
					rest.deleteCharAt(rest.indexOf(String.valueOf(letter)));
				}
				assertEquals(1, rest.length());
			}
		}
		assertEquals(game.hints[5], clue(screen));
		// Only the first letter of the nine-letter word is revealed, alongside its clue.
		assertEquals(game.words[5].charAt(0) + "        ", shown(screen.cells[5]));
		assertEquals("####", shown(screen.cells[0]));
		// the board's size listener sized the tiles
		int side = Math.min(screen.board.getWidth() / 9, screen.board.getHeight() / 6);
		assertTrue(side > 0);
		assertEquals(side, screen.cells[5][8].flipper.getWidth());
		String first = game.words[5];
		// A second game is expected to pick a different top word.
		assertNotEquals(first, play(0, 0, 7).get().game.words[5]);
	}

	@Test
	public void aWordWithNoShorterWordGivesNone() throws Exception {
		WordDatabase database = new WordDatabase(RuntimeEnvironment.getApplication());
		database.open();
		assertEquals("", database.getNextWord("CASA"));
		assertEquals("", database.getNextWord("ZZZZZZ"));
		assertEquals("", database.getNextWord(""));
	}

	@Test
	public void aDatabaseThatCannotOpenShowsTheErrorAndClosesTheGame() {
		Context app = RuntimeEnvironment.getApplication();
		String error = app.getString(R.string.error_database);
		ActivityController<GameActivity> controller = play(0, 0, 7);
		GameActivity screen = controller.get();
		for (int i = 0; i < 5; i++) {
			solveRow(screen);
		}
		assertTrue(app.deleteDatabase("palabras.db"));
		// With the file deleted and a directory created at its path, opening the database fails.
		assertTrue(app.getDatabasePath("palabras.db").mkdirs());
		// a new pyramid
		type(screen, missing(screen.game));
		idle(10000);
		assertEquals(error, ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		controller.pause().stop().destroy();
		// a saved game
		ShadowToast.reset();
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.continuar).performClick();
		assertTrue(Robolectric.buildActivity(GameActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get().isFinishing());
		assertEquals(error, ShadowToast.getTextOfLatestToast());
		// a new game
		ShadowToast.reset();
		assertTrue(play(0, 0, 7).get().isFinishing());
		assertEquals(error, ShadowToast.getTextOfLatestToast());
	}
}
