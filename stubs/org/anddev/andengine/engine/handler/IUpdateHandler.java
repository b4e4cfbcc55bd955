// Stand-in for AndEngine's GLES1 API (not the real engine): written from this game's calls.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);
	void reset();
}
