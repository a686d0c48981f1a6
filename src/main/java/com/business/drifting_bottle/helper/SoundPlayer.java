/*
 * Plays raw-resource sounds through one reused MediaPlayer. Each play stops and resets the player
 * before loading the new sound, so it replaces the previous one. release frees the player, and a
 * later play builds a new one. Any error is printed and swallowed.
 */
package com.business.drifting_bottle.helper;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.component.util.UiUtils;

public class SoundPlayer {
    private MediaPlayer player;

    public SoundPlayer() {
        this.player = new MediaPlayer();
    }

    public void playRawResource(int id, boolean loop) {
        try {
            if (player == null) player = new MediaPlayer();

            stop();
            player.reset();
            AssetFileDescriptor file = UiUtils.getContext().getResources().openRawResourceFd(id);
            player.setLooping(loop);
            player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            // MediaPlayer lets the caller close the descriptor once setDataSource returns.
            file.close();
            // prepare is synchronous, so loading the sound blocks the calling thread.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public void release() {
        if (player != null) player.release();
        player = null;
    }
}
