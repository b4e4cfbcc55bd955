// Stand-in for AndEngine's GLES1 API (not the real engine): a track's play state; no sound is made.
// The device that would play it reports the end of a track to the completion listener.
package org.anddev.andengine.audio.music;

import android.media.MediaPlayer;

public class Music {
	private boolean mPlaying;
	private boolean mLooping;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	public void play() {
		this.mPlaying = true;
	}

	public void pause() {
		this.mPlaying = false;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener pOnCompletionListener) {
		this.mOnCompletionListener = pOnCompletionListener;
	}
}
