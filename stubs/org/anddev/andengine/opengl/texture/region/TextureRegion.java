// Stand-in for AndEngine's GLES1 API (not the real engine): an asset image's place and size on a texture.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.Texture;

public class TextureRegion {
	protected final Texture mTexture;
	protected final String mAssetPath;
	protected final int mX, mY, mWidth, mHeight;

	public TextureRegion(final Texture pTexture, final String pAssetPath, final int pX, final int pY, final int pWidth, final int pHeight) {
		this.mTexture = pTexture;
		this.mAssetPath = pAssetPath;
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public String getAssetPath() {
		return this.mAssetPath;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	@Override
	public TextureRegion clone() {
		return new TextureRegion(this.mTexture, this.mAssetPath, this.mX, this.mY, this.mWidth, this.mHeight);
	}
}
