package com.lanverio.enblade;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command: runs an activity (-Dactivity, Title by default), applies the steps given in
 * -Dsteps ("tap X Y", "drag X1 Y1 X2 Y2", "wait S", "back", separated by ';') and prints the
 * screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	@SuppressWarnings("unchecked")
	public void play() throws Exception {
		final Class<? extends Activity> start = (Class<? extends Activity>) Class.forName("com.lanverio.enblade." + System.getProperty("activity", "Title"));
		final Host host = new Host().start(start).runFor(0.1);
		System.out.println("== start\n" + host.screen());
		for (String step : System.getProperty("steps", "").split(";")) {
			final String[] words = step.trim().split("\\s+");
			switch (words[0]) {
			case "":
				continue;
			case "tap":
				host.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
				break;
			case "drag":
				host.drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]), Float.parseFloat(words[4]));
				break;
			case "wait":
				host.runFor(Double.parseDouble(words[1]));
				break;
			case "back":
				host.back();
				break;
			default:
				throw new IllegalArgumentException("Unknown step: " + step);
			}
			System.out.println("== " + step.trim() + "\n" + host.screen());
		}
	}
}
