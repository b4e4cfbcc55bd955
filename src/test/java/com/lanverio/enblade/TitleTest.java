/*
 * Robolectric tests of the title menu: its seven text items, CREDIT at y 295 and its way back, and
 * ARCADE at y 25, which opens Tutorial until a level is saved and Map after that. The highscore
 * and achievement screens are started directly; the highscore test first seeds the stored scores.
 */
package com.lanverio.enblade;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {
	/**
	 * A new instance per test gives each test a fresh Host showing Title.
	 */
	private final Host host = new Host().start(Title.class).runFor(0.1);

	@Test
	public void titleShowsItsSevenItems() {
		final String screen = host.screen();
		for (String item : new String[] { "ARCADE", "REFLEX", "SURVIVAL", "SCORE", "MEDAL", "SHOP", "CREDIT" }) {
			// Each item must appear as its own quoted text entry in the screen dump.
			assertTrue(item, screen.contains("text \"" + item + "\""));
		}
	}

	@Test
	public void creditOpensAndItsButtonOrBackReturnsToTitle() {
		host.tap(400, 295);
		assertTrue(host.activity() instanceof Credit);
		assertTrue(host.screen().contains("sprite graphic/button/button-menu.png at 5,280"));
		// Tapping at 50,295 falls on the menu button drawn at 5,280.
		host.tap(50, 295);
		assertTrue(host.activity() instanceof Title);
		// Reopens Credit and leaves it with back instead of the button.
		host.tap(400, 295).back();
		assertTrue(host.activity() instanceof Title);
	}

	@Test
	public void arcadeOpensTutorialUntilALevelIsSavedThenMap() {
		host.tap(400, 25);
		assertTrue(host.activity() instanceof Tutorial);
		assertTrue(host.screen().contains("log Apsalar: event Play_Tutorial"));
		// commit writes synchronously, so the next tap on ARCADE already sees level 1 saved.
		GameTest.dataLevel().edit().putInt("level", 1).commit();
		host.back().tap(400, 25);
		assertTrue(host.activity() instanceof Map);
	}

	@Test
	public void highscoreShowsTheTenStoredScoresInTwoColumnsAndExitsToTitle() {
		final SharedPreferences.Editor scores = RuntimeEnvironment.getApplication().getSharedPreferences("EndBlade-Highscore", 0).edit();
		for (int i = 0; i < 10; i++) {
			// Keys score0 to score9 get 1000 down to 100; for example, i = 3 stores 700 under
			// score3.
			scores.putInt("score" + i, 1000 - i * 100);
		}
		scores.commit();
		// Started only after the commit, so the screen reads the seeded scores.
		host.start(Highscore.class).runFor(0.1);
		final String screen = host.screen();
		// The first five ranks fill a column at x 30 and the next five a column at x 200, with
		// each entry followed by two newlines.
		assertTrue(screen, screen.contains("text \"1. 1000\\n\\n2. 900\\n\\n3. 800\\n\\n4. 700\\n\\n5. 600\\n\\n\" at 30,80"));
		assertTrue(screen, screen.contains("text \"6. 500\\n\\n7. 400\\n\\n8. 300\\n\\n9. 200\\n\\n10. 100\\n\\n\" at 200,80"));
		// The exit button, which the achievement screen also uses at the same spot.
		host.tap(420, 260);
		assertTrue(host.activity() instanceof Title);
	}

	@Test
	public void achievementExitReturnsToTitle() {
		host.start(Achievement.class).runFor(0.1).tap(420, 260);
		assertTrue(host.activity() instanceof Title);
	}
}
