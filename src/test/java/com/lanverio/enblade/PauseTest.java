/*
 * Checks the pause screen over each of the three modes, reached from Title. The level clock stops
 * while Pause is on top and goes on once play or back closes it. Menu ends the level and opens
 * Title.
 */
package com.lanverio.enblade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {
	private final Host host = new Host();

	/** From Title: ARCADE then Play, SURVIVAL, or REFLEX then Play. */
	private BaseGameActivity start(int mode) {
		// Mode 0 is arcade through play(), 1 is survival, and 2 is reflex, which needs one more
		// Play tap.
		if (mode == 0) {
			return GameTest.play(host, 1);
		}
		host.start(Title.class).runFor(0.1).tap(380, mode == 1 ? 115 : 70);
		if (mode == 2) {
			host.tap(400, 270);
		}
		return host.runFor(0.1).activity();
	}

	private static int time(BaseGameActivity level) {
		return level instanceof Game ? ((Game) level).time : level instanceof Survival ? ((Survival) level).time : ((Reflex) level).time;
	}

	@Test
	public void playOrBackOnPauseResumesTheLevelWhereItStopped() {
		for (int mode = 0; mode < 3; mode++) {
			final BaseGameActivity level = start(mode);
			// Two seconds of play give time 2, and it stays 2 through three seconds of pause.
			host.runFor(2).back();
			assertTrue(host.activity() instanceof Pause);
			assertTrue(host.screen().contains("text \"PAUSE\""));
			assertEquals(2, time(level));
			// The tap lands on the play button.
			host.runFor(3).tap(180, 188);
			assertSame(level, host.activity());
			assertEquals(2, time(level));
			// A second pause is closed with back instead of play.
			host.runFor(0.5).back().runFor(3).back();
			assertSame(level, host.activity());
			assertEquals(2, time(level));
			host.runFor(0.5);
			// Half a second after resuming, the clock moves on to 3.
			assertEquals(3, time(level));
		}
	}

	@Test
	public void menuOnPauseEndsThePausedLevelAndOpensTitle() {
		for (int mode = 0; mode < 3; mode++) {
			final BaseGameActivity level = start(mode);
			// The tap lands on the menu button.
			host.back().tap(300, 188);
			assertTrue(level.isFinishing());
			assertTrue(host.activity() instanceof Title);
		}
	}
}
