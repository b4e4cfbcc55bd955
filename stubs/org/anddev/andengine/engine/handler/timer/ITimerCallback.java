// Stand-in for AndEngine's GLES1 API (not the real engine): written from this game's calls.
package org.anddev.andengine.engine.handler.timer;

public interface ITimerCallback {
	void onTimePassed(TimerHandler pTimerHandler);
}
