// Stand-in for AndEngine's GLES1 API (not the real engine): records the textures it is given.
package org.anddev.andengine.opengl.texture;

import java.util.ArrayList;

public class TextureManager {
	private final ArrayList<Texture> mTextures = new ArrayList<Texture>();

	public void loadTexture(final Texture pTexture) {
		this.mTextures.add(pTexture);
	}

	public void reloadTextures() {
	}
}
