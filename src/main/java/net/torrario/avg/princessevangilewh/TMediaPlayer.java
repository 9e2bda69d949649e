/*
 * Plays voice files from the app's external files folder and keeps at most one MediaPlayer. Each
 * call replaces the previous one.
 */
package net.torrario.avg.princessevangilewh;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

/**
 * Plays voices from the game data folder, one at a time.
 */
public class TMediaPlayer {
	private Context context;
	private MediaPlayer voice;

	public TMediaPlayer(Context context) { this.context = context; }

	public void playVoice(String filename) {
		// The old player is stopped and released before a new one is made. The tests see the first
		// player reach END when a second voice starts.
		if (voice != null) {
			voice.stop();
			voice.release();
		}
		voice = new MediaPlayer();
		try {
			voice.setDataSource(new File(context.getExternalFilesDir(null), filename).getPath());
			voice.prepare();
			voice.start();
		} catch (IOException e) {
			LogUtil.log("playVoice " + filename + ": " + e);
			// Releasing and nulling on failure means the next call does not stop a player that is
			// already released.
			voice.release();
			voice = null;
		}
	}
}
