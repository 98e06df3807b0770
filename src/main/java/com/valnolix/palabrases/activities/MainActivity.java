/*
 * Shows the menu and turns its three choices into the extras that GameActivity reads. Each
 * AjustableMainView holds a list of labels, and the index of the shown label is the value chosen.
 * jugar maps the indexes to difficulty, direction, mode and time limit. continuar only asks the
 * game screen to reload the saved game, and onResume enables its button while saved words are
 * present.
 */
package com.valnolix.palabrases.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valnolix.palabrases.R;
import com.valnolix.palabrases.game.AjustableMainView;

/**
 * The menu: difficulty, direction and mode with its time limit, each chosen with "<" and ">".
 */
public class MainActivity extends Activity {
	// the index is the difficulty: NORMAL 0, DIFÍCIL 1, FÁCIL 2
	public static final String[] DIFICULTADES = {"NORMAL", "DIFÍCIL", "FÁCIL"};
	// the index less one is the direction: -1 from row 5, 0 from row 0, 1 flip flop; no-break
	// spaces keep each one on the view's single line
	public static final String[] DIRECCIONES = {"DE\u00A09\u00A0A\u00A04", "DE\u00A04\u00A0A\u00A09", "FLIP\u00A0FLOP"};
	// the six limits are mode -1, then mode 0 and mode 1
	public static final String[] MODOS = {"1 MIN", "2 MIN", "3 MIN", "4 MIN", "5 MIN", "10 MIN", "4 PIRÁMIDES", "INFINITO"};
	public static final int[] SEGUNDOS = {60, 120, 180, 240, 300, 600};
	public AjustableMainView dificultad;
	public AjustableMainView direccion;
	public AjustableMainView modo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		dificultad = findViewById(R.id.dificultad);
		dificultad.setCadenas(DIFICULTADES);
		direccion = findViewById(R.id.direccion);
		direccion.setCadenas(DIRECCIONES);
		modo = findViewById(R.id.modo);
		modo.setCadenas(MODOS);
	}

	@Override
	public void onResume() {
		super.onResume();
		// palabra9 is a key that saveGame always writes and that onPause clears for a finished
		// game, so its presence marks a game to continue.
		findViewById(R.id.continuar).setEnabled(getSharedPreferences("partidaGuardada", MODE_PRIVATE).contains("palabra9"));
	}

	// the arrows stand beside their choice in one row
	public AjustableMainView choice(View arrow) {
		// Child 0 is "<", child 1 the choice and child 2 ">".
		return (AjustableMainView) ((ViewGroup) arrow.getParent()).getChildAt(1);
	}

	public void anterior(View arrow) {
		choice(arrow).previousWord();
	}

	public void siguiente(View arrow) {
		choice(arrow).nextWord();
	}

	public void jugar(View button) {
		// Mode index 1 ("2 MIN") gives mode -1 and 120 s; index 7 ("INFINITO") gives mode 1 and 0
		// s.
		int m = modo.index;
		startActivity(new Intent(this, GameActivity.class)
				.putExtra("dificultad", dificultad.index)
				.putExtra("direccion", direccion.index - 1)
				.putExtra("modo", m < 6 ? -1 : m - 6)
				.putExtra("tiempoIniPartida", m < 6 ? SEGUNDOS[m] : 0));
	}

	public void continuar(View button) {
		startActivity(new Intent(this, GameActivity.class).putExtra("continuar", true));
	}

	public void records(View button) {
		startActivity(new Intent(this, RecordsActivity.class));
	}
}
