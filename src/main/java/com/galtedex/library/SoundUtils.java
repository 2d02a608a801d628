package com.galtedex.library;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Sounds the scan screens play.
 */
public class SoundUtils {

    private static ToneGenerator toneGenerator;

    /**
     * A short tone for a successful read.
     */
    public static synchronized void PlayD(Context context) {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }
}
