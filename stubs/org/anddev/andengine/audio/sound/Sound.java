// Stand-in for AndEngine's GLES1 API (not the real engine): no sound is made.
package org.anddev.andengine.audio.sound;

public class Sound {
	public void play() {
	}
}
