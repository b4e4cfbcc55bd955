// Stand-in for AndEngine's GLES1 API (not the real engine): what modifiers change on a shape.
package org.anddev.andengine.entity.shape;

public interface IShape {
	float getX();

	float getY();

	void setPosition(float pX, float pY);

	void setScale(float pScaleX, float pScaleY);

	void setAlpha(float pAlpha);
}
