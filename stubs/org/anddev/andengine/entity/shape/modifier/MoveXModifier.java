// Stand-in for AndEngine's GLES1 API (not the real engine).
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class MoveXModifier extends DurationShapeModifier {
	private final float mFrom, mTo;

	public MoveXModifier(final float pDuration, final float pFrom, final float pTo) {
		this(pDuration, pFrom, pTo, null);
	}

	public MoveXModifier(final float pDuration, final float pFrom, final float pTo, final IShapeModifierListener pListener) {
		super(pDuration, pListener, null);
		this.mFrom = pFrom;
		this.mTo = pTo;
	}

	@Override
	protected void onSetValue(final IShape pItem, final float pPercentage) {
		pItem.setPosition(between(this.mFrom, this.mTo, pPercentage), pItem.getY());
	}
}
