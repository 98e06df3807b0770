/*
 * Checks the menu under Robolectric. The launcher must open it with its default labels, the arrows
 * must cycle each choice both ways, and JUGAR and RÉCORDS must start the right screens with the
 * right extras. Text read from the views is trimmed, and its no-break spaces are turned back into
 * spaces, so rows compare as plain strings.
 */
package com.valnolix.palabrases;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnolix.palabrases.activities.GameActivity;
import com.valnolix.palabrases.activities.MainActivity;
import com.valnolix.palabrases.activities.RecordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the app from its launcher activity and prints what its first screen shows. */
	@Test
	public void start() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity menu = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		StringBuilder screen = new StringBuilder();
		// The layout's root is the first child of the content view; each of its children is either
		// a row of "<", choice and ">", or a single button.
		ViewGroup rows = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			screen.append(row instanceof ViewGroup ? text(arrow(row, 0)) + " " + text(arrow(row, 1)) + " " + text(arrow(row, 2)) : text(row)).append('\n');
		}
		System.out.print(screen);
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		// CONTINUAR is disabled because a fresh test run has no saved game.
		assertEquals("< NORMAL >\n< DE 9 A 4 >\n< 1 MIN >\nJUGAR\nCONTINUAR (disabled)\nRÉCORDS\n", screen.toString());
	}

	private static String text(View view) {
		// Disabled views are marked, so the enabled state is checked together with the text.
		return ((TextView) view).getText().toString().trim().replace('\u00A0', ' ') + (view.isEnabled() ? "" : " (disabled)");
	}

	@Test
	public void theChoicesCycleBothWaysAndJugarStartsThem() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		// "<" on NORMAL wraps round to index 2, FÁCIL.
		arrow(menu.dificultad.getParent(), 0).performClick();
		assertEquals(2, menu.dificultad.index);
		assertEquals("FÁCIL", menu.dificultad.words[menu.dificultad.index]);
		// Three presses of ">" from index 0 come round to 0 again.
		arrow(menu.direccion.getParent(), 2).performClick();
		arrow(menu.direccion.getParent(), 2).performClick();
		arrow(menu.direccion.getParent(), 2).performClick();
		assertEquals(0, menu.direccion.index);
		// One "<" then leaves index 2, FLIP FLOP, which is sent as direction 1.
		arrow(menu.direccion.getParent(), 0).performClick();
		arrow(menu.modo.getParent(), 0).performClick();
		assertEquals("INFINITO", menu.modo.words[menu.modo.index]);
		menu.findViewById(R.id.jugar).performClick();
		Intent game = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(2, game.getIntExtra("dificultad", 9));
		assertEquals(1, game.getIntExtra("direccion", 9));
		assertEquals(1, game.getIntExtra("modo", 9));
		// Two presses of ">" from INFINITO wrap round to index 1, "2 MIN": mode -1 and 120 s.
		arrow(menu.modo.getParent(), 2).performClick();
		arrow(menu.modo.getParent(), 2).performClick();
		menu.findViewById(R.id.jugar).performClick();
		game = shadowOf(menu).getNextStartedActivity();
		assertEquals(-1, game.getIntExtra("modo", 9));
		assertEquals(120, game.getIntExtra("tiempoIniPartida", 9));
		menu.findViewById(R.id.records).performClick();
		assertEquals(RecordsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	private static View arrow(Object row, int at) {
		return ((ViewGroup) row).getChildAt(at);
	}
}
