// Stand-in for AndEngine's GLES1 API (not the real engine): there is no audio device here.
package org.anddev.andengine.audio.music;

public class MusicManager {
}
