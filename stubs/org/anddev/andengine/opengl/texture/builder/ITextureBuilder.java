// Stand-in for AndEngine's GLES1 API (not the real engine).
package org.anddev.andengine.opengl.texture.builder;

public interface ITextureBuilder {
	public static class TextureSourcePackingException extends Exception {
		public TextureSourcePackingException(final String pMessage) {
			super(pMessage);
		}
	}
}
