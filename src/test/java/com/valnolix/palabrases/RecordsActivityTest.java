/*
 * Robolectric tests that seed the stored records in shared preferences, open the records screen
 * the way the main menu does, and check that the tabs show each stored count or the empty text.
 * Each pass reopens the screen, switches to one tab, checks its slide animation and closes it with
 * that tab's Salir button.
 */
package com.valnolix.palabrases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.animation.TranslateAnimation;
import android.widget.TabHost;
import android.widget.TextView;

import com.valnolix.palabrases.activities.MainActivity;
import com.valnolix.palabrases.activities.RecordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordsActivityTest {

	/**
	 * Clicks the menu's records button and builds the activity from the intent the menu actually
	 * started, so the test follows the real launch path.
	 */
	private static RecordsActivity open() {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu.findViewById(R.id.records).performClick();
		return Robolectric.buildActivity(RecordsActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	private static String text(RecordsActivity records, int id) {
		return ((TextView) records.findViewById(id)).getText().toString();
	}

	@Test
	public void theTabsShowTheStoredRecordsAndEachSalirCloses() {
		// commit() writes synchronously, so the values are stored before setup() builds the
		// screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("misRecords", 0).edit()
				.putInt("Easy5m60", 1).putInt("Normal5m600", 3).putInt("HardInfi", 2).commit();
		int[] salir = {R.id.button_salirEasy, R.id.button_salirNormal, R.id.button_salirHard};
		int[] tabs = {R.id.tabviewMenuEasy, R.id.tabviewMenuNormal, R.id.tabviewMenuHard};
		// A fresh screen is opened on every pass because the previous pass finished it.
		for (int tab = 0; tab < 3; tab++) {
			RecordsActivity records = open();
			// A count of one reads as singular and larger counts as plural, while keys with no
			// stored value show Sin récord.
			assertEquals("1 pirámide", text(records, R.id.recordEasy1m));
			assertEquals("3 pirámides", text(records, R.id.recordNormal10m));
			assertEquals("2 pirámides", text(records, R.id.recordHardInfi));
			assertEquals("Sin récord", text(records, R.id.recordEasy2m));
			assertEquals("Sin récord", text(records, R.id.recordNormalInfi));
			TabHost host = records.tabHost;
			host.setCurrentTab(tab);
			assertEquals(tabs[tab], host.getCurrentView().getId());
			assertTrue(host.getCurrentView().getAnimation() instanceof TranslateAnimation);
			records.findViewById(salir[tab]).performClick();
			assertTrue(records.isFinishing());
		}
	}
}
