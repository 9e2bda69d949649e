/*
 * Draws one image layer, either a loaded bitmap or a solid color fill, onto a canvas. The layer's
 * description (file name, color, visibility, position, alpha, scale, centering, priority) lives in
 * avg.localdata.image[index], not in this object. The load methods replace the bitmap and drawable
 * and rewrite that record, so reloadImage can rebuild the bitmap from the record alone. render
 * reads the record each frame, except during a timed move from setMove, when it interpolates
 * position and alpha from the uptime clock.
 */
package net.torrario.avg.princessevangilewh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;

public class TImage {
	public static final int BGIndex = 0;
	public static final int CGIndex = 1;
	private int index;
	private int x;
	private int y;
	private Bitmap image;
	private BitmapDrawable drawable;
	private Avg avg;
	/**
	 * True while a setMove animation runs; render clears it once uptime reaches ttime.
	 */
	private boolean move;
	private long stime, ttime;
	private int sx, sy, tx, ty, salpha, talpha, szoom, tzoom;

	private int color;
	private int alpha;

	/**
	 * Drops the bitmap and resets the record to no file, color 0, hidden, at the origin, opaque
	 * and at 100 percent scale, so render draws nothing until a load method runs.
	 */
	private void initialize(int index) {
		image = null;
		drawable = null;
		x = y = 0;
		avg.localdata.image[index].setFileName(null);
		avg.localdata.image[index].setColor(0);
		avg.localdata.image[index].setVisible(false);
		avg.localdata.image[index].setXY(x, y);
		avg.localdata.image[index].setAlpha(255);
		avg.localdata.image[index].setScale(100);
		move = false;
	}

	public TImage(Context context, int index) {
		// Throws ClassCastException unless the context is an Avg.
		avg = (Avg) context;
		this.index = index;

		initialize(this.index);
	}

	public void setVisible(boolean visible) {
		avg.localdata.image[index].setVisible(visible);
	}

	/**
	 * loadImage resets alpha and scale, so both are saved first and written back after. Color 0
	 * means there is nothing to rebuild. A failed loadImage leaves color -1, which reloads as a
	 * canvas filled with opaque white, like the fallback bitmap.
	 */
	public void reloadImage() {
		String filename = avg.localdata.image[index].getFileName();
		if (filename != null) {
			int alpha = avg.localdata.image[index].getAlpha();
			int scale = avg.localdata.image[index].getScale();
			loadImage(filename);
			avg.localdata.image[index].setAlpha(alpha);
			avg.localdata.image[index].setScale(scale);
		} else {
			int color = avg.localdata.image[index].getColor();
			if (color != 0)
				loadImageColor(color);
		}
	}

	/**
	 * Always returns true; a failure shows only in the record, as no file name and color -1, with
	 * loadImageSub's white placeholder as the bitmap. Either way the layer becomes visible.
	 */
	public boolean loadImage(String filename) {
		if (loadImageSub(filename) == true) {
			avg.localdata.image[index].setFileName(filename);
			avg.localdata.image[index].setColor(0);
			avg.localdata.image[index].setAlpha(255);
			avg.localdata.image[index].setScale(100);
		} else {
			avg.localdata.image[index].setFileName(null);
			avg.localdata.image[index].setColor(-1);
		}
		avg.localdata.image[index].setVisible(true);

		return true;
	}

	public boolean loadImageColor(int color) {
		avg.localdata.image[index].setFileName(null);
		avg.localdata.image[index].setColor(color);
		avg.localdata.image[index].setVisible(true);

		// A canvas-sized ARGB_4444 bitmap is repainted in place. Any other bitmap, such as a
		// loaded file of another size, is recycled and replaced by a canvas-sized one.
		if ((image != null) && (image.getWidth() == avg.tScreenStatus.canvasWidth) && (image.getHeight() == avg.tScreenStatus.canvasHeight) && (image.getConfig() == Bitmap.Config.ARGB_4444)) {
			image.eraseColor(color);
		} else {
			if (image != null) {
				image.recycle();
				image = null;
				drawable = null;
			}

			image = Bitmap.createBitmap(avg.tScreenStatus.canvasWidth, avg.tScreenStatus.canvasHeight, Bitmap.Config.ARGB_4444);
			image.eraseColor(color);
			drawable = new BitmapDrawable(image);
		}

		return true;
	}

	/**
	 * Never leaves image null: if storage returns null, a canvas-sized white bitmap is made and
	 * false is returned. Updating the record is left to the caller.
	 */
	public boolean loadImageSub(String filename) {
		boolean ret = true;

		if (image != null) {
			image.recycle();
			image = null;
			drawable = null;
		}

		image = avg.tstorage.loadImage(filename);

		if (image == null) {
			image = Bitmap.createBitmap(avg.tScreenStatus.canvasWidth, avg.tScreenStatus.canvasHeight, Bitmap.Config.ARGB_4444);
			image.eraseColor(Color.WHITE);
			ret = false;
		}
		drawable = new BitmapDrawable(image);

		return ret;
	}

	public void destroyImage() { initialize(index); }

	public void render(Canvas canvas) {
		if (avg.localdata.image[index].getVisible() == true && image != null) {
			int w = image.getWidth();
			int h = image.getHeight();
			int drawAlpha = 0;
			int left, top, right, bottom;

			left = top = 0;
			if (move) {
				long ctime = SystemClock.uptimeMillis();
				// With a time of 0, ttime equals stime, so the first frame takes the else branch
				// and snaps to the target.
				if (ctime < ttime) {
					// Linear interpolation. With sx=0, tx=100, stime=1000, ttime=1500 and
					// ctime=1250, left is 50.
					left = (int) Math.round((double) sx + ((double) tx - (double) sx) * ((double) (ctime - stime) / (double) (ttime - stime)));
					top = (int) Math.round((double) sy + ((double) ty - (double) sy) * ((double) (ctime - stime) / (double) (ttime - stime)));
					drawAlpha = (int) Math.round((double) salpha + ((double) talpha - (double) salpha) * ((double) (ctime - stime) / (double) (ttime - stime)));
				} else {
					move = false;
				}
			}
			// Also reached by the frame that ends a move. setMove already stored the target in the
			// record, so that frame lands exactly on it.
			if (move == false) {
				left = avg.localdata.image[index].getX();
				top = avg.localdata.image[index].getY();
				drawAlpha = avg.localdata.image[index].getAlpha();
			}

			right = left + w;
			bottom = top + h;

			if (avg.localdata.image[index].getScale() != 100) {
				double scale = avg.localdata.image[index].getScale();
				// For packDataType 5, the position is scaled along with the size. Otherwise the
				// image is scaled about its own center. With w=200 and scale 50, left moves right by
				// 50 and the drawn width is 100.
				if (avg.settings.packDataType == 5) {
					left = (int) (left * scale / 100.0);
					right = left + (int) (w * scale / 100.0);
					top = (int) (top * scale / 100.0);
					bottom = top + (int) (h * scale / 100.0);
				} else {
					left += (int) (w - (w * scale / 100.0)) / 2;
					right = left + (int) (w * scale / 100.0);
					top += (int) (h - (h * scale / 100.0)) / 2;
					bottom = top + (int) (h * scale / 100.0);
				}
			}

			// Centering is horizontal only and uses half the unscaled width: with w=200 the image
			// shifts 100 left even at scale 50.
			if (avg.localdata.image[index].getCenter() == true) {
				left -= w / 2;
				right -= w / 2;
			}

			drawable.setBounds(left, top, right, bottom);
			drawable.setAlpha(drawAlpha);
			drawable.draw(canvas);
		}
	}

	public void setXY(int x, int y) { avg.localdata.image[index].setXY(x, y); }

	public void setX(int x) { avg.localdata.image[index].setX(x); }

	public void setY(int y) { avg.localdata.image[index].setY(y); }

	public void addXY(int x, int y) { avg.localdata.image[index].addXY(x, y); }

	public void addX(int x) { avg.localdata.image[index].addX(x); }

	public void addY(int y) { avg.localdata.image[index].addY(y); }

	public int getX() { return avg.localdata.image[index].getX(); }

	public int getY() { return avg.localdata.image[index].getY(); }

	public void setCenter(boolean center) { avg.localdata.image[index].setCenter(center); }

	/**
	 * Throws NullPointerException if no bitmap is loaded.
	 */
	public int getWidth() { return image.getWidth(); }

	public int getHeight() { return image.getHeight(); }

	public void setPriority(int priority) { avg.localdata.image[index].setPriority(priority); }

	public int getPriority() { return avg.localdata.image[index].getPriority(); }

	public int getAlpha() { return avg.localdata.image[index].getAlpha(); }

	public void setAlpha(int alpha) { avg.localdata.image[index].setAlpha(alpha); }

	/**
	 * The target goes into the record at once, so getX and getY report it for the whole animation,
	 * and stopMove jumps straight to it. Alpha stays constant.
	 */
	public void setMove(int x, int y, int time) {
		sx = getX();
		sy = getY();
		tx = x;
		ty = y;
		setXY(x, y);
		stime = SystemClock.uptimeMillis();
		ttime = stime + time;
		salpha = getAlpha();
		talpha = salpha;
		move = true;
	}

	/**
	 * Also fades alpha from its current value to alpha, which is likewise stored in the record at
	 * once.
	 */
	public void setMove(int x, int y, int time, int alpha) {
		sx = getX();
		sy = getY();
		tx = x;
		ty = y;
		setXY(x, y);
		stime = SystemClock.uptimeMillis();
		ttime = stime + time;
		move = true;
		salpha = getAlpha();
		talpha = alpha;
		setAlpha(talpha);
	}

	public void stopMove() { move = false; }

	public boolean isMove() { return move; }
}
