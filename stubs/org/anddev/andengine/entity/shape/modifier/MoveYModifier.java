// Stand-in for AndEngine's GLES1 API (not the real engine).
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class MoveYModifier extends DurationShapeModifier {
	private final float mFrom, mTo;

	public MoveYModifier(final float pDuration, final float pFrom, final float pTo) {
		super(pDuration, null, null);
		this.mFrom = pFrom;
		this.mTo = pTo;
	}

	@Override
	protected void onSetValue(final IShape pItem, final float pPercentage) {
		pItem.setPosition(pItem.getX(), between(this.mFrom, this.mTo, pPercentage));
	}
}
