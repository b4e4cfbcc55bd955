// Stand-in for AndEngine's GLES1 API (not the real engine).
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
	public enum ScreenOrientation {
		LANDSCAPE, PORTRAIT
	}

	public static class RenderOptions {
		public void disableExtensionVertexBufferObjects() {
		}
	}

	private final Camera mCamera;
	private final RenderOptions mRenderOptions = new RenderOptions();

	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation, final RatioResolutionPolicy pResolutionPolicy, final Camera pCamera) {
		this.mCamera = pCamera;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public RenderOptions getRenderOptions() {
		return this.mRenderOptions;
	}

	/**
	 * Ignored here. In AndEngine, getMusicManager and getSoundManager throw unless these flags
	 * were set.
	 */
	public void setNeedsMusic(final boolean pNeedsMusic) {
	}

	public void setNeedsSound(final boolean pNeedsSound) {
	}
}
