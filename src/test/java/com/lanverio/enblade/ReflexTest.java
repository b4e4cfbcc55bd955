/*
 * Checks the reflex map and reflex rounds. Reflex progress is stored under keys with the "reflex-"
 * prefix. A round is played by finding a fully shown card front and slashing across it. After each
 * slash, the expected score, life and multiplier are worked out here and compared with Reflex's
 * values. Civilians and bombs are avoided whenever they could end the round. The end result must
 * be saved, the next level opened, and the round hand back to MapReflex. A lost round must leave
 * the reached level unchanged.
 */
package com.lanverio.enblade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanverio.enblade.level.Level;

import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReflexTest {
	private final Host host = new Host();

	@Test
	public void mapReflexShowsReachedLevelsWithTheirBestAndPlayHandsTheChosenOneToReflex() {
		// Reflex level 2 is reached, with a best of 500 points in 40 s.
		GameTest.dataLevel().edit().putInt("reflex-level", 2).putInt("reflex-scoreDb2", 500).putInt("reflex-timeDb2", 40).commit();
		host.start(MapReflex.class).runFor(0.1);
		String screen = host.screen();
		assertTrue(screen.contains("sprite graphic/hud/map-city.png frame 1 at 50,185"));
		assertTrue(screen.contains("sprite graphic/hud/map-temple.png frame 2 at 163,205"));
		assertTrue(screen.contains("text \"DOWNTOWN\""));
		assertTrue(screen.contains("text \"SCORE\\n500\""));
		assertTrue(screen.contains("text \"TIME\\n40\""));

		// The tap selects level 1, so the region label becomes PARK.
		host.tap(70, 130);
		assertTrue(host.screen().contains("text \"PARK\""));
		host.tap(400, 270).runFor(0.1);
		assertTrue(host.activity() instanceof Reflex);
		assertEquals(1, Level.level.levelID);
		// For reflex levels the enemy data's filename is "1", not an image path.
		assertEquals("1", Level.enemydata.filename);
	}

	@Test
	public void lockedRegionsOpenTheStoreAndMenuReturnsToTitle() {
		host.start(MapReflex.class).runFor(0.1).tap(200, 230);
		final String screen = host.screen();
		assertTrue(screen.contains("log Apsalar: event Open_Shop_From_MapReflex [3]"));
		assertTrue(screen.contains("log Tapjoy: virtual goods store shown: nothing can be bought here, 0 item(s) owned"));
		host.tap(50, 300);
		assertTrue(host.activity() instanceof Title);
	}

	/** A card front of the given kinds shown whole: flipped, not flipping, not slashed. */
	private Sprite shownFront(String kinds) {
		// Card fronts are searched only on the top layer of the current scene.
		final Layer layer = host.scene().getTopLayer();
		for (int i = 0; i < layer.getEntityCount(); i++) {
			if (layer.getEntity(i) instanceof Sprite) {
				final Sprite sprite = (Sprite) layer.getEntity(i);
				final String asset = sprite.getTextureRegion().getAssetPath();
				// The asset must match one of the given names exactly. Scale 1 and alpha 1 leave
				// out cards still flipping or already slashed.
				if (asset.matches("graphic/card/" + kinds + "\\.png") && sprite.getScaleX() == 1 && sprite.getAlpha() == 1 && sprite.isVisible()) {
					return sprite;
				}
			}
		}
		return null;
	}

	/** From Title: REFLEX, level 1, then Play. */
	private Reflex levelOne() {
		host.start(Title.class).runFor(0.1).tap(400, 160).tap(380, 70).tap(400, 270).runFor(0.1);
		return (Reflex) host.activity();
	}

	/** One slash segment across the card's middle. */
	private void slash(Sprite front) {
		// A 30 px drag at 100 px below the card's top gives ceil(30 / 20) = 2 moves.
		host.drag(front.getX() + 60, front.getY() + 100, front.getX() + 90, front.getY() + 100);
	}

	@Test
	public void aRoundSlashesEachCardByItsRuleThenSavesTheResultAndReturnsToMapReflex() {
		final Reflex reflex = levelOne();
		int score = 0, life = 10, multiplier = 1;
		String screen = "";
		// Every screen() result is added to screen, so log lines, which each appear only once, can
		// still be checked after the loop.
		for (int frame = 0; !(screen += host.screen()).contains("text \"tap to continue\""); frame++) {
			assertTrue("no result after 160 s", frame < 10000);
			// Civilians and bombs are slashed only while they cannot take the last life, so the round is won.
			final Sprite front = shownFront(life > 2 ? "(1d|vic1|bomb|diamond|red cross)" : "(1d|diamond|red cross)");
			if (front == null) {
				host.runFor(0);
				continue;
			}
			final String card = front.getTextureRegion().getAssetPath();
			slash(front);
			// Expected rules: 1d adds 100 x multiplier. A civilian or bomb resets the multiplier
			// and costs 1 or 2 life and 20 or 50 score, floored at 0. A diamond raises the
			// multiplier by 1. A red cross adds 1 life, capped at 10.
			if (card.endsWith("1d.png")) {
				score += multiplier * 100;
			} else if (card.endsWith("vic1.png")) {
				multiplier = 1;
				life = Math.max(0, life - 1);
				score = Math.max(0, score - 20);
			} else if (card.endsWith("bomb.png")) {
				multiplier = 1;
				life = Math.max(0, life - 2);
				score = Math.max(0, score - 50);
			} else if (card.endsWith("diamond.png")) {
				multiplier++;
			} else {
				life = Math.min(10, life + 1);
			}
			// Score and life are checked after each slash, with the card name in the failure
			// message.
			assertEquals(card, score, reflex.score);
			assertEquals(card, life, reflex.life);
		}
		// The winning round saves level 1's score and time and opens level 2.
		assertEquals(reflex.score, GameTest.dataLevel().getInt("reflex-scoreDb1", -1));
		assertEquals(reflex.time, GameTest.dataLevel().getInt("reflex-timeDb1", -1));
		assertEquals(2, GameTest.dataLevel().getInt("reflex-level", 0));
		assertTrue(screen.contains("log OpenFeint: score " + reflex.score + " submitted to leaderboard 709906"));
		// One second later, a tap on the result returns to MapReflex.
		host.runFor(1).tap(240, 160);
		assertTrue(host.activity() instanceof MapReflex);
		assertTrue(host.screen().contains("text \"DOWNTOWN\""));
	}

	@Test
	public void aRoundLostOnTheHighestLevelOpensNoNewLevel() {
		final Reflex reflex = levelOne();
		// With one life, the first civilian or bomb slashed ends the round as a loss.
		reflex.life = 1;
		for (int frame = 0; reflex.life > 0; frame++) {
			assertTrue("no loss after 160 s", frame < 10000);
			final Sprite front = shownFront("(vic1|bomb)");
			if (front == null) {
				host.runFor(0);
			} else {
				slash(front);
			}
		}
		assertTrue(host.runFor(0).screen().contains("sprite graphic/hud/text-lose.png"));
		// A lost round leaves the reached reflex level at 1.
		assertEquals(1, GameTest.dataLevel().getInt("reflex-level", 0));
	}
}
