/*
 * Picks one of three background tracks at random and plays it unless isMute is set. Each started
 * track gets this as completion listener, so whenever one ends, onCompletion draws again and
 * starts another, possibly the same one.
 */
package com.lanverio.enblade.level;

import android.media.MediaPlayer;

import java.util.Random;

import org.anddev.andengine.audio.music.Music;

public class MusicManager implements MediaPlayer.OnCompletionListener{

	
	public int random;
	public int randomTwo;
	
	public static Music bgm1;
	public static Music bgm2;
	public static Music bgm3;
	/**
	 * Static, so one setting covers every MusicManager. Only initMusic reads it.
	 */
	public static Boolean isMute = false;
	
	
	public void initMusic(Music musicBgm1, Music musicBgm2, Music  musicBgm3) {
		random = new Random().nextInt(3);
		
		bgm1 = musicBgm1;
		bgm2 = musicBgm2;
		bgm3 = musicBgm3;
		
		if(!isMute){
			if(random == 0) {
				bgm1.play();
				bgm1.setOnCompletionListener(this);
			}
			else if (random == 1) {
				bgm2.play();
				bgm2.setOnCompletionListener(this);
			}
			else if(random == 2){
				bgm3.play();
				bgm3.setOnCompletionListener(this);
			}
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer pMediaPlayer) {
		// Draws 0, 1 or 2 and re-registers this on the chosen track so the chain continues.
		randomTwo = new Random().nextInt(3);
		if(randomTwo == 0) {
			bgm1.play();
			bgm1.setOnCompletionListener(this);
		}
		else if(randomTwo == 1) {
			bgm2.play();
			bgm2.setOnCompletionListener(this);
		}
		else if(randomTwo == 2) {
			bgm3.play();
			bgm3.setOnCompletionListener(this);
		}
		
	}
}
