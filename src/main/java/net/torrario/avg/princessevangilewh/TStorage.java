/*
 * Loads picture files from the app's external files folder as bitmaps. TMediaPlayer reads voices
 * from this same folder.
 */
package net.torrario.avg.princessevangilewh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Reads the game data, which lies in the app's external files folder.
 */
public class TStorage {
	private Context context;

	public TStorage(Context context) { this.context = context; }

	/**
	 * Returns null when the file is not there or is no picture.
	 */
	public Bitmap loadImage(String filename) {
		return BitmapFactory.decodeFile(new File(context.getExternalFilesDir(null), filename).getPath());
	}
}
