package com.sylanex.app.mall.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a short raw sound, such as the beep after a successful scan. AppConfigManager is the
 * application-wide instance and sets appContext.
 */
public class SoundPlayer {
    protected Context appContext;

    public void play(int rawResId) {
        MediaPlayer player = MediaPlayer.create(appContext, rawResId);
        // create gives null when the sound cannot be played; the scan goes on silently.
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
