/*
 * Robolectric tests of survival mode, which is opened by a tap at (380,115) on the title. They
 * cover slash kills, scoring, and the third enemy and faster pace reached by the fifth kill. They
 * also cover losing the single life, which posts the result and returns to Title, and the
 * energy-costing vertical drag together with the purchased Recharge. The tests read and preset
 * Survival's public fields directly to reach these states quickly.
 */
package com.lanverio.enblade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanverio.enblade.level.EnemySurvival;
import com.openfeint.api.OpenFeint;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurvivalTest {
	private final Host host = new Host().start(Title.class).runFor(0.1);

	/**
	 * The extra 0.1 s lets the new activity come up; the cast fails if the tap opened anything
	 * other than Survival.
	 */
	private Survival survival() {
		host.tap(380, 115).runFor(0.1);
		return (Survival) host.activity();
	}

	private void slashJumping(Survival survival) {
		// The list is rebuilt on each call, so it sees enemies added since the last call. Null
		// slots are kept so each index matches the enemy array.
		GameTest.slashWhenJumping(host, () -> {
			final List<AnimatedSprite> sprites = new ArrayList<>();
			for (EnemySurvival enemy : survival.enemy) {
				sprites.add(enemy == null ? null : enemy.enemySprite);
			}
			return sprites;
		});
	}

	@Test
	public void slashesKillAndScoreAndEveryFifthKillAddsAnEnemyAndRaisesThePace() {
		final Survival survival = survival();
		// Without a purchased Recharge no skill button is drawn; the last test shows it appearing
		// once the item is owned.
		assertFalse(host.screen().contains("skill.png"));
		assertNull(survival.enemy[2]);
		// Attacks cost nothing while invulnerable, so the one life lasts.
		survival.invulnerableCount = 100000;
		slashJumping(survival);
		assertEquals(1, survival.enemyKill);
		// A single kill gives 100 points.
		assertEquals(10 * (9 + 1), survival.score);
		assertTrue(host.screen().contains("text \"1 HIT!\""));
		// A slash may miss, so the loop slashes until five enemies have been killed.
		while (survival.enemyKill < 5) {
			slashJumping(survival);
		}
		host.runFor(0);
		// By the fifth kill a third enemy fills slot 2 while slot 3 stays empty, and the shared
		// enemydata pace values have changed.
		assertNotNull(survival.enemy[2]);
		assertNull(survival.enemy[3]);
		assertEquals(60, Survival.enemydata.walkSpeedModifier);
		assertEquals(195, Survival.enemydata.attackAnimationSpeed);
	}

	@Test
	public void anAttackTakesTheOneLifeThenTheResultIsPostedAndTitleOpens() {
		host.tap(400, 160);
		final Survival survival = survival();
		// Presetting enemyKill to 40 makes the result unlock 920052 but not 920062, though no
		// enemy is killed in this run.
		survival.enemyKill = 40;
		// With no slashes the enemies' attacks take the one life, which finishes the level.
		GameTest.until(host, () -> survival.levelFinish);
		assertEquals(0, survival.life);
		final String screen = host.screen();
		assertTrue(screen.contains("log Apsalar: event Finish_Survival_Mode [0, 0, " + survival.time + "]"));
		// Nothing was scored in this run, so 0 is submitted.
		assertTrue(screen.contains("log OpenFeint: score 0 submitted to leaderboard 696156"));
		assertTrue(OpenFeint.unlockedAchievements.contains("920052"));
		assertFalse(OpenFeint.unlockedAchievements.contains("920062"));
		// Title opens a little over 5 s after the finish.
		host.runFor(5.1);
		assertTrue(host.activity() instanceof Title);
	}

	@Test
	public void aVerticalDragSlashesAtAnEnergyCostAndAPurchasedRechargeRestoresLifeAndEnergy() {
		// The finally clears Tapjoy's shared purchased list, so Recharge does not stay owned in
		// later tests.
		GameTest.own("Recharge");
		try {
			final Survival survival = survival();
			assertTrue(host.screen().contains("sprite graphic/button/skill.png frame 0 at 400,40"));
			// A drag from y 60 to y 260 at x 240 slashes; it must cost energy, and the assert
			// message shows the value left.
			host.drag(240, 60, 240, 260);
			assertTrue("energy " + survival.energyBar, survival.energyBar < 10);
			// A tap on the skill button drawn at 400,40 spends the Recharge: life and energy both
			// go back to 10.
			host.tap(430, 70);
			assertEquals(10, survival.life);
			assertEquals(10, survival.energyBar);
		} finally {
			TapjoyConnect.getTapjoyConnectInstance(null).getPurchasedItems(null).clear();
		}
	}
}
