// Stand-in for AndEngine's GLES1 API (not the real engine).
package org.anddev.andengine.util;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
