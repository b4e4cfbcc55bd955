// Stand-in for AndEngine's GLES1 API (not the real engine): packing only records the builder.
package org.anddev.andengine.opengl.texture;

import org.anddev.andengine.opengl.texture.builder.ITextureBuilder;

public class BuildableTexture extends Texture {
	private ITextureBuilder mTextureBuilder;

	public BuildableTexture(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		super(pWidth, pHeight, pTextureOptions);
	}

	public void build(final ITextureBuilder pTextureBuilder) throws ITextureBuilder.TextureSourcePackingException {
		this.mTextureBuilder = pTextureBuilder;
	}
}
