// Stand-in for AndEngine's GLES1 API (not the real engine): calls back every period, or once.
package org.anddev.andengine.engine.handler.timer;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
	private final float mPeriod;
	private final boolean mAutoReset;
	private final ITimerCallback mCallback;
	private float mElapsed;
	private boolean mFired;

	public TimerHandler(final float pSeconds, final boolean pAutoReset, final ITimerCallback pCallback) {
		this.mPeriod = pSeconds;
		this.mAutoReset = pAutoReset;
		this.mCallback = pCallback;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mFired) {
			return;
		}
		this.mElapsed += pSecondsElapsed;
		while (this.mElapsed >= this.mPeriod && !this.mFired) {
			this.mElapsed -= this.mPeriod;
			this.mFired = !this.mAutoReset;
			this.mCallback.onTimePassed(this);
		}
	}

	@Override
	public void reset() {
		this.mElapsed = 0;
		this.mFired = false;
	}
}
