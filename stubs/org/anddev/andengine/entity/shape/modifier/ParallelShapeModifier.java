// Stand-in for AndEngine's GLES1 API (not the real engine): runs its parts together and ends with the longest.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class ParallelShapeModifier extends ShapeModifier {
	private final IShapeModifier[] mModifiers;

	public ParallelShapeModifier(final IShapeModifier... pModifiers) {
		this(null, pModifiers);
	}

	public ParallelShapeModifier(final IShapeModifierListener pListener, final IShapeModifier... pModifiers) {
		super(pListener);
		this.mModifiers = pModifiers;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IShape pItem) {
		if (this.isFinished()) {
			return 0;
		}
		float used = 0;
		boolean allFinished = true;
		for (final IShapeModifier modifier : this.mModifiers) {
			used = Math.max(used, modifier.onUpdate(pSecondsElapsed, pItem));
			allFinished &= modifier.isFinished();
		}
		if (allFinished) {
			this.finish(pItem);
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		for (final IShapeModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}
}
