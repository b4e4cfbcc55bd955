// Stand-in for AndEngine's GLES1 API (not the real engine): nothing is drawn, so nothing scrolls.
package org.anddev.andengine.entity.scene.background;

public class AutoParallaxBackground extends ParallaxBackground {
	public AutoParallaxBackground(final float pRed, final float pGreen, final float pBlue, final float pChangePerSecond) {
		super(pRed, pGreen, pBlue);
	}
}
