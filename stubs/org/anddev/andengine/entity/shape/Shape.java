// Stand-in for AndEngine's GLES1 API (not the real engine): position, size, scale about the centre,
// rotation, colour, visibility, z-index and shape modifiers. Nothing is drawn.
package org.anddev.andengine.entity.shape;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;

public abstract class Shape implements IShape, Scene.ITouchArea {
	protected float mX, mY, mWidth, mHeight;
	protected float mScaleX = 1, mScaleY = 1;
	protected float mRotation, mRotationCenterX, mRotationCenterY;
	protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	private boolean mVisible = true;
	private int mZIndex;
	private final ArrayList<IShapeModifier> mShapeModifiers = new ArrayList<IShapeModifier>();

	protected Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mX = pX;
		this.mY = pY;
		this.setSize(pWidth, pHeight);
	}

	protected void setSize(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mRotationCenterX = pWidth / 2;
		this.mRotationCenterY = pHeight / 2;
	}

	public float getX() { return this.mX; }
	public float getY() { return this.mY; }
	public void setPosition(final float pX, final float pY) { this.mX = pX; this.mY = pY; }
	public float getWidth() { return this.mWidth; }
	public float getHeight() { return this.mHeight; }
	public float getWidthScaled() { return this.mWidth * this.mScaleX; }
	public float getHeightScaled() { return this.mHeight * this.mScaleY; }
	public float getScaleX() { return this.mScaleX; }
	public float getScaleY() { return this.mScaleY; }
	public void setScaleX(final float pScaleX) { this.mScaleX = pScaleX; }
	public void setScaleY(final float pScaleY) { this.mScaleY = pScaleY; }
	public void setScale(final float pScale) { this.setScale(pScale, pScale); }
	public void setScale(final float pScaleX, final float pScaleY) { this.mScaleX = pScaleX; this.mScaleY = pScaleY; }
	public float getScaleCenterX() { return this.mWidth / 2; }
	public float getScaleCenterY() { return this.mHeight / 2; }
	public void setRotation(final float pRotation) { this.mRotation = pRotation; }
	public float getAlpha() { return this.mAlpha; }
	public void setAlpha(final float pAlpha) { this.mAlpha = pAlpha; }
	public void setColor(final float pRed, final float pGreen, final float pBlue) { this.mRed = pRed; this.mGreen = pGreen; this.mBlue = pBlue; }
	public boolean isVisible() { return this.mVisible; }
	public void setVisible(final boolean pVisible) { this.mVisible = pVisible; }
	public int getZIndex() { return this.mZIndex; }
	public void setZIndex(final int pZIndex) { this.mZIndex = pZIndex; }

	public void addShapeModifier(final IShapeModifier pShapeModifier) {
		this.mShapeModifiers.add(pShapeModifier);
	}

	public void clearShapeModifiers() {
		this.mShapeModifiers.clear();
	}

	/** Runs the modifiers; one removed by a listener on the way is not run again. */
	public void onUpdate(final float pSecondsElapsed) {
		for (final IShapeModifier modifier : new ArrayList<IShapeModifier>(this.mShapeModifiers)) {
			if (this.mShapeModifiers.contains(modifier)) {
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished()) {
					this.mShapeModifiers.remove(modifier);
				}
			}
		}
	}

	/** The scaled bounds, which scaling keeps centred on the unscaled ones. */
	@Override
	public boolean contains(final float pX, final float pY) {
		// Rotation is ignored here, unlike AndEngine, which tests the point against the shape's
		// transformed corners, so a rotated shape still answers for its unrotated box.
		final float left = this.mX + (this.mWidth - this.getWidthScaled()) / 2;
		final float top = this.mY + (this.mHeight - this.getHeightScaled()) / 2;
		return pX >= left && pX <= left + this.getWidthScaled() && pY >= top && pY <= top + this.getHeightScaled();
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		// Only the position is undone here; AndEngine also undoes the shape's rotation and scale.
		return new float[] { pX - this.mX, pY - this.mY };
	}

	/**
	 * Does nothing in this stub, unlike AndEngine, which rotates the GL matrix about the rotation
	 * centre.
	 */
	protected void applyRotation(final GL10 pGL) {
	}

	/**
	 * Draws nothing in this stub, unlike AndEngine, which issues the GL draw call for the shape's
	 * vertices.
	 */
	protected void drawVertices(final GL10 pGL, final Camera pCamera) {
	}
}
