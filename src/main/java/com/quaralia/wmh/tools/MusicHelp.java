/*
 * Plays a sound file from the app's assets with a fresh MediaPlayer and releases the player when
 * playback ends or when setup fails.
 */
package com.quaralia.wmh.tools;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class MusicHelp {

	/**
	 * 播放assets下的声音文件，如 task.mid
	 */
	public static void playMusic(Context con, String name) {
		MediaPlayer mp = null;
		try {
			AssetFileDescriptor afd = con.getAssets().openFd(name);
			mp = new MediaPlayer();
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			// The player already holds the descriptor's offset and length, so the asset descriptor
			// is closed before preparing.
			afd.close();
			// 播放完释放
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			// prepare is synchronous and must finish before start.
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
			// mp is still null if opening the asset failed, so only a created player is released.
			if (mp != null) {
				mp.release();
			}
		}
	}
}
