// Stand-in for AndEngine's GLES1 API (not the real engine): entities in draw order, and touch areas.
package org.anddev.andengine.entity.layer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;

public class Layer {
	private final ArrayList<Shape> mEntities = new ArrayList<Shape>();
	private final ArrayList<Scene.ITouchArea> mTouchAreas = new ArrayList<Scene.ITouchArea>();

	public void addEntity(final Shape pEntity) {
		this.mEntities.add(pEntity);
	}

	public boolean removeEntity(final Shape pEntity) {
		return this.mEntities.remove(pEntity);
	}

	public Shape getEntity(final int pIndex) {
		return this.mEntities.get(pIndex);
	}

	public int getEntityCount() {
		return this.mEntities.size();
	}

	/** A stable sort: entities with equal z-index keep their order. */
	public void sortEntities() {
		Collections.sort(this.mEntities, new Comparator<Shape>() {
			@Override
			public int compare(final Shape pA, final Shape pB) {
				return Integer.compare(pA.getZIndex(), pB.getZIndex());
			}
		});
	}

	public void registerTouchArea(final Scene.ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public ArrayList<Scene.ITouchArea> getTouchAreas() {
		return this.mTouchAreas;
	}

	public void onUpdate(final float pSecondsElapsed) {
		for (final Shape entity : new ArrayList<Shape>(this.mEntities)) {
			entity.onUpdate(pSecondsElapsed);
		}
	}
}
