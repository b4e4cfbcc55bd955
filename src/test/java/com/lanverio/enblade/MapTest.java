/*
 * Checks the arcade map. Seeded progress decides which map points open and which stored best is
 * shown. Play hands the chosen level to Game. Locked regions open the store, and a region bought
 * with GameTest.own opens to its levels. Purchases are cleared in finally.
 */
package com.lanverio.enblade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanverio.enblade.level.Level;
import com.tapjoy.TapjoyConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	private final Host host = new Host();

	@Test
	public void reachedPointsOpenAndPlayHandsTheChosenLevelWithItsBestToGame() {
		// Level 3 is reached, with a stored best of 1234 points in 56 s for level 2.
		GameTest.dataLevel().edit().putInt("level", 3).putInt("scoreDb2", 1234).putInt("timeDb2", 56).commit();
		host.start(Map.class).runFor(0.1);
		String screen = host.screen();
		assertTrue(screen.contains("sprite graphic/button/button-mappoint.png frame 0 at 81,89"));
		assertTrue(screen.contains("sprite graphic/button/button-mappoint.png frame 1 at 80,140"));
		assertTrue(screen.contains("sprite graphic/button/button-mappoint.png frame 2 at 104,192"));
		assertTrue(screen.contains("text \"PARK\\n1-3\""));

		// A tap on the second point selects level 2 and shows its stored score and time.
		host.tap(102, 124);
		screen = host.screen();
		assertTrue(screen.contains("sprite graphic/button/button-mappoint.png frame 1 at 92,114"));
		assertTrue(screen.contains("sprite graphic/button/button-mappoint.png frame 0 at 80,140"));
		assertTrue(screen.contains("text \"PARK\\n1-2\""));
		assertTrue(screen.contains("text \"SCORE\\n1234\""));
		assertTrue(screen.contains("text \"TIME\\n56\""));
		// A point not yet reached takes no touch.
		host.tap(114, 202);
		assertTrue(host.screen().contains("text \"PARK\\n1-2\""));

		host.tap(400, 270).runFor(0.1);
		final Game game = (Game) host.activity();
		// Game receives the same Level object Map set up: key 2, its enemy image, and three enemy
		// slots.
		assertEquals(2, Level.level.levelKey);
		assertEquals("graphic/enemy/enemy-thug.png", Level.enemydata.filename);
		assertSame(Level.level, game.level);
		assertEquals(3, game.enemy.length);
	}

	@Test
	public void lockedRegionsOpenTheStoreWhichSellsNothingAndMenuReturnsToTitle() {
		host.start(Map.class).runFor(0.1);
		// The tap on a region that is not bought opens the store and logs the shop event.
		host.tap(200, 230);
		final String screen = host.screen();
		assertTrue(screen.contains("log Apsalar: event Open_Shop_From_MapArcade [3]"));
		assertTrue(screen.contains("log Tapjoy: virtual goods store shown: nothing can be bought here, 0 item(s) owned"));
		assertTrue(screen.contains("sprite graphic/hud/map-temple.png frame 2 at 163,205"));
		// The menu tap returns to Title.
		host.tap(50, 300);
		assertTrue(host.activity() instanceof Title);
	}

	@Test
	public void aBoughtRegionOpensToItsLevels() {
		GameTest.own("Temple");
		try {
			// Level 9 is reached, so the bought region shows its last level, 3-3.
			GameTest.dataLevel().edit().putInt("level", 9).commit();
			host.start(Map.class).runFor(0.1).tap(200, 230);
			final String screen = host.screen();
			assertTrue(screen.contains("sprite graphic/hud/map-temple.png frame 1 at 163,205"));
			assertTrue(screen.contains("text \"TEMPLE\\n3-3\""));
			// Once the region is bought, the tap does not open the shop.
			assertTrue(!screen.contains("Open_Shop"));
		} finally {
			TapjoyConnect.getTapjoyConnectInstance(null).getPurchasedItems(null).clear();
		}
	}
}
