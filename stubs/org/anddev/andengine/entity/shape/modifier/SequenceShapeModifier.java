// Stand-in for AndEngine's GLES1 API (not the real engine): runs its parts one after another.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class SequenceShapeModifier extends ShapeModifier {
	private final IShapeModifier[] mModifiers;
	private int mCurrent;

	public SequenceShapeModifier(final IShapeModifier... pModifiers) {
		this(null, pModifiers);
	}

	public SequenceShapeModifier(final IShapeModifierListener pListener, final IShapeModifier... pModifiers) {
		super(pListener);
		this.mModifiers = pModifiers;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IShape pItem) {
		float left = pSecondsElapsed;
		while (!this.isFinished()) {
			final IShapeModifier current = this.mModifiers[this.mCurrent];
			left -= current.onUpdate(left, pItem);
			if (!current.isFinished()) {
				break;
			}
			if (++this.mCurrent == this.mModifiers.length) {
				this.finish(pItem);
			}
		}
		return pSecondsElapsed - left;
	}

	@Override
	public void reset() {
		super.reset();
		this.mCurrent = 0;
		for (final IShapeModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}
}
