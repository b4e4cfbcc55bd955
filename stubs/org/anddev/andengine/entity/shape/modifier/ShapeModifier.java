// Stand-in for AndEngine's GLES1 API (not the real engine): tells its listener once, when it ends.
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public abstract class ShapeModifier implements IShapeModifier {
	private final IShapeModifierListener mListener;
	private boolean mFinished;

	protected ShapeModifier(final IShapeModifierListener pListener) {
		this.mListener = pListener;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public void reset() {
		this.mFinished = false;
	}

	protected void finish(final IShape pItem) {
		this.mFinished = true;
		if (this.mListener != null) {
			this.mListener.onModifierFinished(this, pItem);
		}
	}
}
