/*
 * Drives whole arcade levels under Robolectric through Host. Each test starts at Title or goes
 * through play(), which seeds the reached level in the shared preferences file first. Enemies are
 * slashed by waiting frame by frame for a jumping sprite that stands clear of the others, then
 * dragging across it. Scores, lives and the stored results are then checked. Items the store would
 * list as bought are added with own(). Those tests clear the purchased list again in finally, so
 * later tests start with nothing owned.
 */
package com.lanverio.enblade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanverio.enblade.level.Enemy;
import com.lanverio.enblade.level.MathUtil;
import com.lanverio.enblade.level.Point;
import com.lanverio.enblade.level.Victim;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.VGStoreItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * JUnit builds a new instance for each test, so every test gets a fresh Host and its own
	 * paused executor.
	 */
	private final Host host = new Host();

	/**
	 * The preferences file read by Title and Map and written by Game. It holds "level" for the
	 * reached level, and "scoreDbN" and "timeDbN" for the best results of level N.
	 */
	static SharedPreferences dataLevel() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Enblade-DataLevel", Context.MODE_PRIVATE);
	}

	/** From Title, with the given level reached and so chosen on Map, through Play. */
	static Game play(Host host, int reached) {
		// commit() writes synchronously, so the value is stored before Title reads it.
		dataLevel().edit().putInt("level", reached).commit();
		// After the two taps, runFor(0.1) gives seven frames, which are enough for the background
		// loading to run and finish.
		host.start(Title.class).runFor(0.1).tap(400, 25).tap(400, 270).runFor(0.1);
		return (Game) host.activity();
	}

	/** A purchase, made by test code alone: the stand-in store sells nothing. */
	static void own(String... names) {
		for (String name : names) {
			// Each name becomes an item whose only overridden method is getName. The item is added
			// straight to the list that the same instance returns as purchased.
			TapjoyConnect.getTapjoyConnectInstance(RuntimeEnvironment.getApplication()).getPurchasedItems(null).add(new VGStoreItem() {
				@Override
				public String getName() {
					return name;
				}
			});
		}
	}

	static void until(Host host, BooleanSupplier condition) {
		// At 16 ms a frame, 5000 frames are 80 s, which is the limit named in the message.
		for (int frame = 0; !condition.getAsBoolean(); frame++) {
			assertTrue("still waiting after 80 s", frame < 5000);
			host.runFor(0);
		}
	}

	/**
	 * Waits until one of the sprites jumps (tile 6) with its middle left of the skill buttons and no
	 * other sprite that a slash can hit near it, then slashes once across it.
	 */
	static AnimatedSprite slashWhenJumping(Host host, Supplier<List<AnimatedSprite>> sprites) {
		// The supplier is asked again each frame, so enemies that appear or are replaced later are
		// seen. The 6000 frames are 96 s.
		for (int frame = 0; frame < 6000; frame++) {
			final List<AnimatedSprite> now = sprites.get();
			for (AnimatedSprite sprite : now) {
				// The middle must lie strictly between 30 and 370 on x. Together with the
				// neighbour check, this keeps the 60 px slash off the skill buttons at x 400 and
				// off other targets.
				if (sprite != null && sprite.getCurrentTileIndex() == 6 && Math.abs(sprite.getX() + sprite.getWidth() / 2 - 200) < 170
						&& now.stream().noneMatch(other -> other != null && other != sprite && near(other, sprite))) {
					slash(host, sprite);
					return sprite;
				}
			}
			host.runFor(0);
		}
		// On timeout, the message lists every sprite's tile, position, scale and alpha.
		final StringBuilder state = new StringBuilder("nothing jumped:");
		for (AnimatedSprite sprite : sprites.get()) {
			state.append(sprite == null ? " null" : " tile " + sprite.getCurrentTileIndex() + " at " + sprite.getX() + "," + sprite.getY() + " scale " + sprite.getScaleX() + " alpha " + sprite.getAlpha() + ";");
		}
		throw new AssertionError(state.toString());
	}

	/** Whether the other sprite can be hit and its scaled box comes within 70 px of the sprite's middle. */
	static boolean near(AnimatedSprite other, AnimatedSprite sprite) {
		// x and y are the middle of the unscaled box of the target sprite.
		final float x = sprite.getX() + sprite.getWidth() / 2, y = sprite.getY() + sprite.getHeight() / 2;
		// Scaling is taken as centred on the unscaled box. For example, a box 100 px wide at scale
		// 0.5 has its scaled left edge 25 px in from getX().
		final float left = other.getX() + (other.getWidth() - other.getWidthScaled()) / 2;
		final float top = other.getY() + (other.getHeight() - other.getHeightScaled()) / 2;
		// Only tiles 3 to 6 count as hittable, and the scaled box must overlap a 140 px square
		// centred on the target's middle.
		return other.getCurrentTileIndex() >= 3 && other.getCurrentTileIndex() <= 6 && left < x + 70
				&& left + other.getWidthScaled() > x - 70 && top < y + 70 && top + other.getHeightScaled() > y - 70;
	}

	static Supplier<List<AnimatedSprite>> enemies(Game game) {
		return () -> {
			final List<AnimatedSprite> sprites = new ArrayList<>();
			// Empty enemy slots stay in the list as null, and every caller skips them.
			for (Enemy enemy : game.enemy) {
				sprites.add(enemy == null ? null : enemy.enemySprite);
			}
			// The boss is offered only while it has health left, so a beaten boss is no longer
			// waited for.
			if (game.boss != null && game.bossData.maxHealth > 0) {
				sprites.add(game.boss.bossSprite);
			}
			return sprites;
		};
	}

	/**
	 * A 60 px drag across the middle of the sprite: one slash segment through the middle when it
	 * starts on the background, wherever a shake has put the background.
	 */
	static void slash(Host host, AnimatedSprite sprite) {
		final float x = sprite.getX() + sprite.getWidth() / 2, y = sprite.getY() + sprite.getHeight() / 2;
		// A 60 px drag is sent by Host as three 20 px moves, one frame apart.
		host.drag(x - 30, y, x + 30, y);
	}

	@Test
	public void levelLoadsThenASlashThroughAJumpingEnemyScoresWithEnergyAndWinSavesTheResult() {
		host.start(Title.class).runFor(0.1).tap(400, 160);
		dataLevel().edit().putInt("level", 1).commit();
		host.tap(400, 25).tap(400, 270);
		final Game game = (Game) host.activity();
		// No frame has run yet, so the queued background load is still pending and the loading
		// text is on screen.
		assertTrue(host.screen().contains("text \"Loading...\""));
		host.runFor(0.1);
		assertFalse(host.screen().contains("Loading..."));
		assertEquals(5, game.totalEnemy);
		game.invulnerableCount = 100000;

		// The segment took one energy before the hit, so a jump (tile 6) scores 10 x (9 + 1).
		slashWhenJumping(host, enemies(game));
		assertEquals(10 * (9 + 1), game.score);
		assertEquals(1, game.enemyKill);
		assertTrue(host.screen().contains("text \"1 HITS COMBO!\""));

		// Each pass waits for a jump and slashes once, until the fifth kill ends the level.
		while (!game.levelFinish) {
			slashWhenJumping(host, enemies(game));
		}
		assertEquals(5, game.enemyKill);
		final String screen = host.screen();
		assertTrue(screen.contains("sprite graphic/hud/text-win.png"));
		assertTrue(screen.contains("log OpenFeint: score " + game.score + " submitted to leaderboard 622254"));
		assertTrue(screen.contains("log OpenFeint: achievement 801882 unlocked"));
		assertEquals(game.score, dataLevel().getInt("scoreDb1", 0));
		assertEquals(game.time, dataLevel().getInt("timeDb1", 0));
		// A win moves the reached level on by one.
		assertEquals(2, dataLevel().getInt("level", 0));
		// After five seconds the level hands over to Map, which shows the next level.
		host.runFor(5);
		assertTrue(host.activity() instanceof Map);
		assertTrue(host.screen().contains("text \"PARK\\n1-2\""));
	}

	@Test
	public void theClockShowsMinutesAndSecondsAndAnAttackOnTheLastLifeShowsTheLossThenMap() {
		final Game game = play(host, 1);
		// One second later the clock reads 610 s, which is 610 / 60 = 10 minutes and 610 % 60 = 10
		// seconds, so "10:10".
		game.time = 609;
		host.runFor(1);
		assertTrue(host.screen().contains("text \"10:10\""));
		// With one life, the next attack that lands ends the level as a loss.
		game.life = 1;
		until(host, () -> game.levelFinish);
		assertEquals(0, game.life);
		final String screen = host.screen();
		assertTrue(screen.contains("sprite graphic/hud/text-lose.png"));
		assertTrue(screen.contains("log Apsalar: event Finish_Arcade_Level [1, 0, " + game.time + "]"));
		// A loss leaves the reached level at 1.
		assertEquals(1, dataLevel().getInt("level", 0));
		host.runFor(5.1);
		assertTrue(host.activity() instanceof Map);
	}

	@Test
	public void aSlashSegmentOfZeroLengthOrAlongABoxDiagonalCrossesNothing() {
		// The first segment has zero length even though its point lies on the other segment. The
		// second pair lies on one line and does not overlap. Both give null.
		assertNull(MathUtil.findIntersection(new Point(10, 10), new Point(10, 10), new Point(0, 0), new Point(20, 20)));
		assertNull(MathUtil.findIntersection(new Point(0, 0), new Point(10, 10), new Point(20, 20), new Point(40, 40)));
	}

	@Test
	public void aHostageIsSavedByATapAndSlashingOneCostsScoreAndLife() {
		// Level 4 is started because the test expects its hostage, game.victim, to be present.
		final Game game = play(host, 4);
		// Attacks cost nothing while invulnerable, so only the hostage can take a life.
		game.invulnerableCount = 1000;
		// The tap is made only once the hostage's sprite shows tile 3.
		until(host, () -> game.victim.victimSprite.getCurrentTileIndex() == 3);
		final AnimatedSprite sprite = game.victim.victimSprite;
		host.tap(sprite.getX() + sprite.getWidth() / 2, sprite.getY() + sprite.getHeight() / 2);
		assertEquals(1, game.victimSaved);
		// Saving the hostage gives 10 x (10 + 1) = 110 points.
		assertEquals(10 * (10 + 1), game.score);

		// The slash is made while no enemy that can be hit is near it.
		until(host, () -> game.victim.victimSprite != null && game.victim.state == Victim.JUMP
				&& enemies(game).get().stream().noneMatch(enemy -> enemy != null && near(enemy, game.victim.victimSprite)));
		slash(host, game.victim.victimSprite);
		// The score falls to 0, unless an enemy that came near was hit too.
		assertTrue("score " + game.score, game.score == 0 || game.enemyKill > 0);
		// Life was 10, so the slashed hostage took exactly one.
		assertEquals(9, game.life);
		// The slashed hostage's sprite is gone afterwards.
		assertEquals(null, game.victim.victimSprite);
	}

	@Test
	public void aBossLevelIsWonOnlyOnceTheBossHasTakenItsHitsAndTheEnemiesAreDown() {
		final Game game = play(host, 3);
		// Attacks cost nothing while invulnerable, so the level cannot be lost on the way.
		game.invulnerableCount = 100000;
		// This level's boss starts with 5 health.
		assertEquals(5, game.bossData.maxHealth);
		while (!game.levelFinish) {
			slashWhenJumping(host, enemies(game));
			// Checked after every slash: the level may only finish once the boss is at 0 health or
			// below and all enemies are killed.
			assertTrue(!game.levelFinish || game.bossData.maxHealth <= 0 && game.enemyKill >= game.totalEnemy);
		}
		assertTrue(host.screen().contains("sprite graphic/hud/text-win.png"));
	}

	@Test
	public void purchasedSkillsShowAndDoWhatTheySay() {
		own("Recharge", "Invulnerability", "Repel All Attack", "Double Score");
		try {
			final Game game = play(host, 1);
			final String screen = host.screen();
			for (int tile = 0; tile < 4; tile++) {
				// The four skill buttons are tiles 0 to 3 at x 400, with y = 40 + 65 * tile, which
				// gives 40, 105, 170 and 235.
				assertTrue(screen.contains("sprite graphic/button/skill.png frame " + tile + " at 400," + (40 + 65 * tile)));
			}

			// The tap lands on the tile 1 button, which sets invulnerability to 30.
			host.tap(430, 135);
			assertEquals(30, game.invulnerableCount);
			// Waits until the park background is drawn at 0,0, then checks that no life was lost
			// while invulnerable.
			until(host, () -> host.screen().contains("sprite graphic/background/level-park.png frame 0 at 0,0"));
			assertEquals(10, game.life);

			// The tile 3 button doubles the next score: 2 x 10 x (9 + 1) = 200.
			host.tap(430, 265);
			slashWhenJumping(host, enemies(game));
			assertEquals(2 * 10 * (9 + 1), game.score);

			until(host, () -> enemies(game).get().stream().anyMatch(sprite -> sprite != null && sprite.getCurrentTileIndex() == 6));
			// The tile 2 button is tapped while an enemy jumps, and that enemy counts as a second
			// kill.
			host.tap(430, 200);
			assertEquals(2, game.enemyKill);

			game.life = 3;
			game.energyBar = 2;
			// The tile 0 button restores both life and energy to 10, from 3 and 2.
			host.tap(430, 70);
			assertEquals(10, game.life);
			assertEquals(10, game.energyBar);
		} finally {
			// Clearing the list means no later test sees these purchases.
			TapjoyConnect.getTapjoyConnectInstance(null).getPurchasedItems(null).clear();
		}
	}
}
