// Stand-in for AndEngine's GLES1 API (not the real engine): a page that regions are placed on; never uploaded.
package org.anddev.andengine.opengl.texture;

public class Texture {
	public Texture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
	}
}
