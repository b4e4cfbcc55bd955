// Stand-in for AndEngine's GLES1 API (not the real engine): nothing is drawn, so GL state is untouched.
package org.anddev.andengine.opengl.util;

import javax.microedition.khronos.opengles.GL10;

public class GLHelper {
	public static void enableCulling(final GL10 pGL) {
	}

	public static void disableCulling(final GL10 pGL) {
	}
}
