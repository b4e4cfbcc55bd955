// Stand-in for AndEngine's GLES1 API (not the real engine): maps elapsed to applied progress, both 0..1.
package org.anddev.andengine.util.modifier.ease;

public interface IEaseFunction {
	IEaseFunction LINEAR = new IEaseFunction() {
		@Override
		public float getPercentage(final float pPercentage) {
			return pPercentage;
		}
	};

	float getPercentage(float pPercentage);
}
