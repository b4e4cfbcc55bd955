// Stand-in for AndEngine's GLES1 API (not the real engine).
package org.anddev.andengine.entity.shape.modifier;

import org.anddev.andengine.entity.shape.IShape;

public class AlphaModifier extends DurationShapeModifier {
	private final float mFrom;
	private final float mTo;

	public AlphaModifier(final float pDuration, final float pFrom, final float pTo) {
		this(pDuration, pFrom, pTo, null);
	}

	public AlphaModifier(final float pDuration, final float pFrom, final float pTo, final IShapeModifierListener pListener) {
		super(pDuration, pListener, null);
		this.mFrom = pFrom;
		this.mTo = pTo;
	}

	@Override
	protected void onSetValue(final IShape pItem, final float pPercentage) {
		pItem.setAlpha(between(this.mFrom, this.mTo, pPercentage));
	}
}
