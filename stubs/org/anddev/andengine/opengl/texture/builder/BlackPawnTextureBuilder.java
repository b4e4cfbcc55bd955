// Stand-in for AndEngine's GLES1 API (not the real engine): regions are not packed.
package org.anddev.andengine.opengl.texture.builder;

public class BlackPawnTextureBuilder implements ITextureBuilder {
	public BlackPawnTextureBuilder(final int pTextureAtlasSourceSpacing) {
	}
}
