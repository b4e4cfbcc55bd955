/*
 * Robolectric tests of the tutorial, opened by tapping ARCADE while no level is saved. One test
 * walks the whole script: a dialog tap sends in an enemy, a horizontal swipe slashes it, another
 * dialog tap sends in a hostage, tapping the hostage is praised, and a last tap opens Map. The
 * other test leaves the enemy alone, so it attacks and shakes the background, and then uses back
 * to return to Title.
 */
package com.lanverio.enblade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanverio.enblade.level.MusicManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	/**
	 * Every test starts already inside Tutorial.
	 */
	private final Host host = new Host().start(Title.class).runFor(0.1).tap(400, 25);

	@Test
	public void slashingTheJumpingEnemyThenTappingTheJumpingHostageLeadsToMap() {
		// One of the three background tracks is already playing on entry.
		assertTrue(MusicManager.bgm1.isPlaying() || MusicManager.bgm2.isPlaying() || MusicManager.bgm3.isPlaying());
		// The dialog tap sends the enemy in: it walks 5 s, then jumps in tile 3.
		host.tap(240, 160).runFor(5.3);
		assertTrue(host.screen().contains("sprite graphic/enemy/enemy-thug.png frame 3"));
		// A horizontal swipe across the screen at y 170 slashes the jumping enemy; the score it
		// gives is a positive multiple of 10.
		host.drag(60, 170, 300, 170).runFor(0.1);
		final Tutorial tutorial = (Tutorial) host.activity();
		assertTrue(tutorial.score > 0 && tutorial.score % 10 == 0);
		assertTrue(host.screen().contains("text \"Tap the hostage\\n\\nto safe them.\\n\\nDo not swipe them!\""));

		// The next dialog tap sends in the hostage, which takes a little longer to reach its jump
		// frame.
		host.tap(240, 160).runFor(5.5);
		assertTrue(host.screen().contains("sprite graphic/enemy/victim-ibu.png frame 3"));
		// A tap, not a swipe, on the hostage at 200,120 saves it.
		host.tap(200, 120);
		assertTrue(host.screen().contains("text \"Good job!\\n\\nNow let\\n\\nthe real battle begin!\""));
		// Dismissing the last dialog ends the tutorial on Map.
		host.tap(240, 160);
		assertTrue(host.activity() instanceof Map);
	}

	@Test
	public void anEnemyLeftAloneAttacksAndBackReturnsToTitle() {
		host.tap(240, 160).runFor(5);
		// After 5 s the enemy has not attacked yet, so the background is not drawn at 0,0 here.
		assertFalse(host.screen().contains("sprite graphic/background/level-park.png frame 0 at 0,0"));
		// Jump (1 s), attack tiles 4 and 5 (0.2 s), then the background shakes back to 0,0.
		host.runFor(1.6);
		assertTrue(host.screen().contains("sprite graphic/background/level-park.png frame 0 at 0,0"));
		// Back from Tutorial returns to Title.
		host.back();
		assertTrue(host.activity() instanceof Title);
	}
}
