// Stand-in for AndEngine's GLES1 API (not the real engine): bounce-out played backwards.
package org.anddev.andengine.util.modifier.ease;

public class EaseBounceIn implements IEaseFunction {
	private static final EaseBounceIn INSTANCE = new EaseBounceIn();

	public static EaseBounceIn getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float p) {
		return 1 - EaseBounceOut.getInstance().getPercentage(1 - p);
	}
}
