// Stand-in for AndEngine's GLES1 API (not the real engine): plays tiles of its region for given
// milliseconds; a loop count of 0 plays once, and the listener hears the end after the last frame.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends Sprite {
	public interface IAnimationListener {
		void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}

	private long[] mFrameDurations;
	private int[] mFrames;
	private int mLoopsLeft;
	private int mFrame;
	private long mFrameElapsed;
	private float mRemainder;
	private IAnimationListener mListener;
	private boolean mAnimationRunning;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	public TiledTextureRegion getTextureRegion() {
		return (TiledTextureRegion) this.mTextureRegion;
	}

	public int getCurrentTileIndex() {
		return this.getTextureRegion().getCurrentTileIndex();
	}

	public void stopAnimation() {
		this.mAnimationRunning = false;
	}

	public void stopAnimation(final int pTileIndex) {
		this.stopAnimation();
		this.getTextureRegion().setCurrentTileIndex(pTileIndex);
	}

	public AnimatedSprite animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
		return this.animate(pFrameDurations, pFrames, pLoopCount, null);
	}

	public AnimatedSprite animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final int pLoopCount, final IAnimationListener pListener) {
		final int[] frames = new int[pLastTileIndex - pFirstTileIndex + 1];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = pFirstTileIndex + i;
		}
		return this.animate(pFrameDurations, frames, pLoopCount, pListener);
	}

	/**
	 * No check that the durations match the frames, unlike AndEngine, which throws
	 * IllegalArgumentException on a length mismatch; here too few durations only fail later in
	 * onUpdate, and extra ones go unused.
	 */
	private AnimatedSprite animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount, final IAnimationListener pListener) {
		this.mFrameDurations = pFrameDurations;
		this.mFrames = pFrames;
		this.mLoopsLeft = pLoopCount;
		this.mListener = pListener;
		this.mFrame = 0;
		this.mFrameElapsed = 0;
		this.mRemainder = 0;
		this.mAnimationRunning = true;
		this.getTextureRegion().setCurrentTileIndex(pFrames[0]);
		return this;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);
		if (!this.mAnimationRunning) {
			return;
		}
		this.mRemainder += pSecondsElapsed * 1000;
		final long millis = (long) this.mRemainder;
		this.mRemainder -= millis;
		this.mFrameElapsed += millis;
		while (this.mAnimationRunning && this.mFrameElapsed >= this.mFrameDurations[this.mFrame]) {
			this.mFrameElapsed -= this.mFrameDurations[this.mFrame];
			if (++this.mFrame == this.mFrames.length) {
				if (this.mLoopsLeft-- == 0) {
					this.mAnimationRunning = false;
					if (this.mListener != null) {
						this.mListener.onAnimationEnd(this);
					}
					return;
				}
				this.mFrame = 0;
			}
			this.getTextureRegion().setCurrentTileIndex(this.mFrames[this.mFrame]);
		}
	}
}
