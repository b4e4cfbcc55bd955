// Stand-in for AndEngine's GLES1 API (not the real engine): a scene over the camera.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.Scene;

public class HUD extends Scene {
	public HUD(final int pLayerCount) {
		super(pLayerCount);
	}
}
