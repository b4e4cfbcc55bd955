/*
 * Runs the game's activities under Robolectric as a stack of controllers, with the last one on
 * top. Each frame does three things in order. It runs the queued background tasks, advances the
 * main looper by 16 ms, then follows activity changes. Following starts each newly started intent
 * and destroys finishing activities. When the top one ends, the one below is resumed. Touches and
 * keys go to the top activity. screen() reads that activity's scene and HUD, then the log lines
 * with the tags of interest. A cursor makes each log line appear in only one screen() result.
 */
package com.lanverio.enblade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.layer.Layer;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Android's part for the game under Robolectric: starts activities, follows those that are started
 * or finished, lets the engine run, sends touches (in camera coordinates) and keys, and describes
 * the screen. Background loading runs on its own thread and is waited for at each frame.
 */
public class Host {
	/**
	 * runFor(0.1) steps waited through 0, 16, ..., 96, which is 7 frames, while runFor(0) runs
	 * exactly one.
	 */
	private static final long FRAME_MILLIS = 16;
	/**
	 * Only log lines with these tags are copied into screen().
	 */
	private static final List<String> SERVICE_TAGS = List.of("Apsalar", "OpenFeint", "Tapjoy");

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Tasks handed to this executor wait until runAll(), so background work happens only at frame
	 * boundaries.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	/**
	 * Index of the first log line not yet reported by screen().
	 */
	private int logsShown;

	public Host() {
		// Sends AsyncTask work, such as AsyncTaskLoader's, to the paused executor instead of a
		// real thread pool.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** Starts the activity over the one on top, which pauses; its engine runs once the host waits. */
	public Host start(Class<? extends Activity> activity) {
		// The current top is paused before the new activity is stacked over it.
		if (!stack.isEmpty()) {
			top().pause();
		}
		// setup() takes the new activity through create, start and resume.
		stack.add(Robolectric.buildActivity(activity, new Intent(RuntimeEnvironment.getApplication(), activity)).setup());
		return this;
	}

	public BaseGameActivity activity() {
		return (BaseGameActivity) stack.get(stack.size() - 1).get();
	}

	public Scene scene() {
		return activity().getEngine().getScene();
	}

	/** Lets the engine run for the given seconds (at least one frame), following activity changes at each frame. */
	public Host runFor(double seconds) {
		for (long waited = 0; waited <= seconds * 1000; waited += FRAME_MILLIS) {
			frame();
		}
		return this;
	}

	private void frame() {
		// Background work runs first, so anything it posts to the main thread runs when the looper
		// is advanced in the same frame.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
		follow();
	}

	public Host tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		return runFor(0);
	}

	/** Presses at the first point, moves to the second in 20 px steps a frame apart, releases. */
	public Host drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// The step count is at least 1: a 60 px drag gives ceil(60 / 20) = 3 moves, and a
		// zero-length drag still sends one.
		final int steps = (int) Math.max(1, Math.ceil(Math.hypot(x2 - x1, y2 - y1) / 20));
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
			// A frame between moves lets the engine handle each move on its own before the next
			// arrives.
			frame();
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		return runFor(0);
	}

	public Host back() {
		final Activity activity = activity();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return runFor(0);
	}

	private void touch(int action, float x, float y) {
		final long now = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime, and the meta state is 0.
		final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Starts what was started, ends what was finished, and resumes what comes back on top. */
	private void follow() {
		// Repeats until a full pass changes nothing, because one activity finishing can start
		// another or bring one back to the top.
		boolean changed = true;
		while (changed) {
			changed = false;
			// Each started intent is taken from the queue once, so it is stacked only once.
			final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				top().pause();
				stack.add(Robolectric.buildActivity(activityClass(next), next).setup());
				changed = true;
			}
			// Iterates over a copy, since finished controllers are removed from the stack inside
			// the loop.
			for (final ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
				if (controller.get().isFinishing()) {
					// Only the top is still resumed, so only it needs a pause before stop and
					// destroy.
					final boolean wasTop = controller == top();
					if (wasTop) {
						controller.pause();
					}
					controller.stop().destroy();
					stack.remove(controller);
					if (wasTop && !stack.isEmpty()) {
						// The activity below, for example a level under Pause, is resumed when the
						// top one ends.
						top().resume();
					}
					changed = true;
				}
			}
		}
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The class is looked up from the intent's component name.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The screen: the activity, then each visible text and sprite, then what the stand-ins logged. */
	public String screen() {
		// The first line names the top activity, or "none" when the stack is empty.
		final StringBuilder out = new StringBuilder("activity: ").append(stack.isEmpty() ? "none" : activity().getClass().getSimpleName()).append('\n');
		if (!stack.isEmpty()) {
			final Scene scene = scene();
			if (scene.getBackground() != null) {
				// Parallax background layers are listed first, then the scene's layers in order,
				// then the camera HUD if there is one.
				for (ParallaxBackground.ParallaxEntity entity : scene.getBackground().getParallaxEntities()) {
					describe(entity.getShape(), out);
				}
			}
			describe(scene, out);
			if (activity().getEngine().getCamera().getHUD() != null) {
				describe(activity().getEngine().getCamera().getHUD(), out);
			}
		}
		final List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		// Moving the cursor means later calls report only lines logged since this one.
		for (; logsShown < logs.size(); logsShown++) {
			final ShadowLog.LogItem item = logs.get(logsShown);
			if (SERVICE_TAGS.contains(item.tag)) {
				out.append("log ").append(item.tag).append(": ").append(item.msg).append('\n');
			}
		}
		return out.toString();
	}

	private static void describe(Scene scene, StringBuilder out) {
		for (int l = 0; l < scene.getLayerCount(); l++) {
			final Layer layer = scene.getLayer(l);
			for (int i = 0; i < layer.getEntityCount(); i++) {
				describe(layer.getEntity(i), out);
			}
		}
	}

	private static void describe(Shape shape, StringBuilder out) {
		// Hidden, fully transparent and zero-size shapes are left out, so the output lists only
		// what can be seen.
		if (!shape.isVisible() || shape.getAlpha() <= 0 || shape.getWidthScaled() == 0 || shape.getHeightScaled() == 0) {
			return;
		}
		if (shape instanceof Text) {
			// Newlines are written as \n, which is why tests look for texts such as "PARK\n1-2".
			out.append("text \"").append(((Text) shape).getText().replace("\n", "\\n")).append('"');
		} else if (shape instanceof Sprite) {
			out.append("sprite ").append(((Sprite) shape).getTextureRegion().getAssetPath());
			if (shape instanceof AnimatedSprite) {
				out.append(" frame ").append(((AnimatedSprite) shape).getCurrentTileIndex());
			}
		} else {
			// Shapes that are neither text nor sprite are not listed.
			return;
		}
		// The position is rounded to whole pixels.
		out.append(" at ").append(Math.round(shape.getX())).append(',').append(Math.round(shape.getY())).append('\n');
	}
}
