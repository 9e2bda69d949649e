/*
 * Computes how the fixed 800x480 game canvas fits the display. The magnification is the smaller of
 * the two axis ratios, so the whole canvas fits. The surface size is the canvas scaled by it, and
 * left/top centre that surface in the space left over. On Kindle, the status bar height is removed
 * from the usable height first.
 */
package net.torrario.avg.princessevangilewh;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Fits the game's fixed canvas on the display: the largest magnification that fits, centred.
 */
public class TScreenStatus {
	public int canvasWidth = 800;
	public int canvasHeight = 480;
	public float magnification;
	public int surfaceWidth;
	public int surfaceHeight;
	public int left;
	public int top;
	public float density;
	public int barSize;

	public TScreenStatus(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		density = metrics.density;
		// On Kindle the status bar stays above the content, so it is taken off the height.
		int id = resources.getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is absent, and then barSize stays 0.
		barSize = (TCanvas.isKindle() && id != 0) ? resources.getDimensionPixelSize(id) : 0;
		int width = metrics.widthPixels;
		int height = metrics.heightPixels - barSize;

		// For example, on a 400x480 display: min(0.5, 1.0) = 0.5, surface 400x240, left 0, top
		// (480−240)/2 = 120.
		magnification = Math.min((float) width / canvasWidth, (float) height / canvasHeight);
		// The cast truncates, so the surface can be a pixel short. Centring uses whatever remains.
		surfaceWidth = (int) (canvasWidth * magnification);
		surfaceHeight = (int) (canvasHeight * magnification);
		left = (width - surfaceWidth) / 2;
		top = (height - surfaceHeight) / 2;
	}
}
