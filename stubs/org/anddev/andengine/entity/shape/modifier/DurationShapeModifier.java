// Stand-in for AndEngine's GLES1 API (not the real engine): sets a value from its eased progress over a duration in seconds.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class DurationShapeModifier extends ShapeModifier {
	private final float mDuration;
	private final IEaseFunction mEase;
	private float mElapsed;

	protected DurationShapeModifier(final float pDuration, final IShapeModifierListener pListener, final IEaseFunction pEase) {
		super(pListener);
		this.mDuration = pDuration;
		this.mEase = pEase == null ? IEaseFunction.LINEAR : pEase;
	}

	protected static float between(final float pFrom, final float pTo, final float pPercentage) {
		return pFrom + (pTo - pFrom) * pPercentage;
	}

	protected abstract void onSetValue(IShape pItem, float pPercentage);

	@Override
	public float onUpdate(final float pSecondsElapsed, final IShape pItem) {
		if (this.isFinished()) {
			return 0;
		}
		final float left = this.mDuration - this.mElapsed;
		final float used = Math.min(pSecondsElapsed, left);
		this.mElapsed = used == left ? this.mDuration : this.mElapsed + used;
		this.onSetValue(pItem, this.mEase.getPercentage(this.mDuration <= 0 ? 1 : this.mElapsed / this.mDuration));
		if (this.mElapsed >= this.mDuration) {
			this.finish(pItem);
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		this.mElapsed = 0;
	}
}
