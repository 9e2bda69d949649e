/*
 * Draws every picture layer onto the fitted game area on each invalidate. It also holds static
 * helpers for device detection, pixel density and bitmap scaling.
 */
package net.torrario.avg.princessevangilewh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Draws the picture layers on the surface, lowest priority first.
 */
public class TCanvas extends View {
	private Avg avg;

	public TCanvas(Context context) {
		super(context);
		avg = (Avg) context;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TScreenStatus tScreenStatus = avg.tScreenStatus;
		canvas.save();
		// Translate first, then scale, so canvas point (x, y) lands at (left + x·mag, top +
		// y·mag). For example, at 0.5 with top 120, (250, 120) lands at (125, 180).
		canvas.translate(tScreenStatus.left, tScreenStatus.top);
		canvas.scale(tScreenStatus.magnification, tScreenStatus.magnification);
		// Sorting a clone keeps avg.timage in index order, which other code addresses by index.
		TImage[] layers = avg.timage.clone();
		// Arrays.sort on objects is stable, so layers with equal priority draw in index order.
		Arrays.sort(layers, Comparator.comparingInt(TImage::getPriority));
		for (TImage layer : layers) layer.render(canvas);
		canvas.restore();
	}

	public static boolean isKindle() { return "Amazon".equals(Build.MANUFACTURER); }

	public static float getPixelDensity(Context context) { return context.getResources().getDisplayMetrics().density; }

	public static Bitmap scalingBitmap(Bitmap bitmap, float scale) {
		// The size is rounded. For example, 100x50 at 1.5 becomes 150x75. A scale that rounds a
		// side to 0 makes createScaledBitmap throw.
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
	}
}
