package com.lanverio.enblade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanverio.enblade.level.MusicManager;
import com.openfeint.api.OpenFeint;
import com.tapjoy.TapjoyConnect;

import org.anddev.andengine.audio.music.Music;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * JUnit builds a new instance for each test, so every test starts from its own Host showing
	 * Title after 0.1 s.
	 */
	private final Host host = new Host().start(Title.class).runFor(0.1);

	@Test
	public void scoreAndMedalLogAPlayerInAndShowWhatIsHeld() {
		assertFalse(OpenFeint.isUserLoggedIn());
		// The SCORE item: it must send the Open_Highscore event and open the leaderboards
		// dashboard, which logs the local player in.
		host.tap(400, 160);
		String screen = host.screen();
		assertTrue(screen.contains("log Apsalar: event Open_Highscore"));
		assertTrue(screen.contains("log OpenFeint: local player logged in"));
		// The dashboard log prints the scores map with its toString, so the expected text is built
		// from that same map.
		assertTrue(screen.contains("log OpenFeint: leaderboards dashboard: " + OpenFeint.scores));
		host.tap(400, 205);
		assertTrue(host.screen().contains("log OpenFeint: achievements dashboard: " + OpenFeint.unlockedAchievements));
		assertTrue(host.activity() instanceof Title);
	}

	@Test
	public void shopShowsAStoreThatSellsNothing() {
		host.tap(400, 250);
		assertTrue(host.screen().contains("log Tapjoy: virtual goods store shown: nothing can be bought here, 0 item(s) owned"));
		// getTapjoyConnectInstance returns the one shared instance the shop used, so this is the
		// list the store reported on.
		assertTrue(TapjoyConnect.getTapjoyConnectInstance(host.activity()).getPurchasedItems(host.activity()).isEmpty());
	}

	@Test
	public void anAchievementIsSentOnceAndOnlyWithALoginAndANetwork() {
		// With no dashboard opened yet there is no login, so this first unlock must not reach the
		// achievement set.
		final AchievementUnlock achievementUnlock = new AchievementUnlock();
		achievementUnlock.Unlock("786812", "Park Master", host.activity());
		assertFalse(OpenFeint.unlockedAchievements.contains("786812"));

		// Tapping SCORE logs the player in; the network is then removed so the test can show that
		// a login alone is not enough.
		host.tap(400, 160);
		final ConnectivityManager network = (ConnectivityManager) host.activity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored further down.
		final NetworkInfo connected = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		achievementUnlock.Unlock("786812", "Park Master", host.activity());
		assertFalse(OpenFeint.unlockedAchievements.contains("786812"));

		shadowOf(network).setActiveNetworkInfo(connected);
		host.screen();
		achievementUnlock.Unlock("786812", "Park Master", host.activity());
		achievementUnlock.Unlock("786812", "Park Master", host.activity());
		assertTrue(OpenFeint.unlockedAchievements.contains("786812"));
		assertEquals(1, host.screen().split("achievement 786812 unlocked", -1).length - 1);
	}

	@Test
	public void musicPlaysOneTrackAndChainsTheNextWhenItEndsUnlessMuted() {
		// GameTest.play returns the running Game, whose musicManager is used below.
		final Game game = GameTest.play(host, 1);
		final Music[] tracks = { MusicManager.bgm1, MusicManager.bgm2, MusicManager.bgm3 };
		assertEquals(1, playing(tracks));
		for (Music track : tracks) {
			track.pause();
		}
		game.musicManager.onCompletion(null);
		assertEquals(1, playing(tracks));

		// isMute is static, so the finally block restores it and later tests play music again.
		MusicManager.isMute = true;
		try {
			// New Music objects start with playing false, so any playing track afterwards would
			// have been started by initMusic.
			final Music[] muted = { new Music(), new Music(), new Music() };
			new MusicManager().initMusic(muted[0], muted[1], muted[2]);
			assertEquals(0, playing(muted));
		} finally {
			MusicManager.isMute = false;
		}
	}

	/**
	 * Counts the tracks whose play flag is set.
	 */
	private static int playing(Music[] tracks) {
		int playing = 0;
		for (Music track : tracks) {
			playing += track.isPlaying() ? 1 : 0;
		}
		return playing;
	}
}
