package com.brivovan.phonenumer.utils;

/**
 * The scanner's sound clips.
 */
public class SoundClips {

	/** Plays a screen's sounds; release() frees them when the screen goes. */
	public interface Player {
		void release();
	}
}
