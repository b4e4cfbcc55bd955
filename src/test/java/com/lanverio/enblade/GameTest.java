package com.lanverio.enblade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanverio.enblade.level.Enemy;
import com.openfeint.api.OpenFeint;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private final Host host = new Host();

	static SharedPreferences dataLevel() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Enblade-DataLevel", Context.MODE_PRIVATE);
	}

	/** From Title, with the given level reached, through Map's point for that level and Play. */
	private Game play(int reached, float pointX, float pointY) {
		dataLevel().edit().putInt("level", reached).commit();
		host.start(Title.class).runFor(0.1).tap(400, 25).tap(pointX, pointY).tap(400, 270);
		return (Game) host.activity();
	}

	/** Waits until a live enemy jumps (tile 6) and slashes once across its middle. */
	static AnimatedSprite slashJumpingEnemy(Host host, Enemy[] enemies) {
		for (int frame = 0; frame < 3000; frame++) {
			for (Enemy enemy : enemies) {
				final AnimatedSprite sprite = enemy == null ? null : enemy.enemySprite;
				if (sprite != null && sprite.getCurrentTileIndex() == 6 && sprite.getX() > 0 && sprite.getX() < 380) {
					slash(host, sprite);
					return sprite;
				}
			}
			host.runFor(0);
		}
		throw new AssertionError("no enemy jumped");
	}

	/** One slash segment, 30 px wide, across the middle of the sprite. */
	static void slash(Host host, AnimatedSprite sprite) {
		final float x = sprite.getX() + sprite.getWidth() / 2, y = sprite.getY() + sprite.getHeight() / 2;
		host.drag(x - 15, y, x + 15, y);
	}

	@Test
	public void levelLoadsThenASlashThroughAJumpingEnemyScoresWithEnergyAndWinSavesTheResult() {
		host.start(Title.class).runFor(0.1).tap(400, 160);
		dataLevel().edit().putInt("level", 1).commit();
		host.tap(400, 25).tap(400, 270);
		final Game game = (Game) host.activity();
		assertTrue(host.screen().contains("text \"Loading...\""));
		host.runFor(0.1);
		assertFalse(host.screen().contains("Loading..."));
		assertEquals(5, game.totalEnemy);

		slashJumpingEnemy(host, game.enemy);
		assertEquals(9, game.energyBar);
		assertEquals(10 * (9 + 1), game.score);
		assertEquals(1, game.enemyKill);
		assertTrue(host.screen().contains("text \"1 HITS COMBO!\""));

		while (!game.levelFinish) {
			slashJumpingEnemy(host, game.enemy);
		}
		assertEquals(5, game.enemyKill);
		assertTrue(host.screen().contains("sprite graphic/hud/text-win.png"));
		assertEquals(game.score, dataLevel().getInt("scoreDb1", 0));
		assertEquals(game.time, dataLevel().getInt("timeDb1", 0));
		assertEquals(2, dataLevel().getInt("level", 0));
		assertEquals(Long.valueOf(game.score), OpenFeint.scores.get("622254"));
		host.runFor(5);
		assertTrue(host.activity() instanceof Map);
		assertTrue(host.screen().contains("text \"PARK\\n1-2\""));
	}
}
