/*
 * Checks how layers load, draw and animate. Each test writes real PNG files into the external
 * files folder, loads them into the background or CG layer, and reads back single pixels from a
 * full canvas draw. Stored state is read from avg.localdata at the layer's index. Animated moves
 * are driven by advancing the main looper, which runs the activity's frame loop.
 */
package net.torrario.avg.princessevangilewh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A 400x480 display shows the 800x480 canvas at half size, 120 pixels down.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h480dp-mdpi")
public class TImageTest {
	private Avg avg;
	private TImage bg;
	private TImage cg;

	@Before
	public void setUp() {
		avg = Robolectric.buildActivity(Avg.class).setup().get();
		bg = avg.timage[TImage.BGIndex];
		cg = avg.timage[TImage.CGIndex];
	}

	/**
	 * Writes into the folder that TStorage and TImage load from.
	 */
	private void writePicture(String name, int width, int height, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(new File(avg.getExternalFilesDir(null), name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The colour that the canvas drawing gives at a canvas point. */
	private int pixel(int x, int y) {
		// Draws at display size, then maps a canvas point by halving it and adding the 120-pixel
		// top offset. For example, (250, 120) becomes (125, 180).
		Bitmap screen = Bitmap.createBitmap(400, 480, Bitmap.Config.ARGB_8888);
		avg.tcanvas.draw(new Canvas(screen));
		return screen.getPixel(x / 2, 120 + y / 2);
	}

	/**
	 * Advancing the looper clock runs queued frames, so moves progress.
	 */
	private void idle(int millis) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis)); }

	@Test
	public void loadImageShowsThePictureAtItsPosition() throws IOException {
		writePicture("bg.png", 100, 50, Color.RED);
		assertTrue(bg.loadImage("bg.png"));
		bg.setXY(200, 100);
		// The 100x50 picture at (200, 100) covers x 200–300 and y 100–150. (150, 120) is left of
		// it and (250, 60) is above it, so both read transparent 0.
		assertEquals(Color.RED, pixel(250, 120));
		assertEquals(0, pixel(150, 120));
		assertEquals(0, pixel(250, 60));
		assertEquals("bg.png", avg.localdata.image[TImage.BGIndex].getFileName());
	}

	@Test
	public void missingFileGivesWhitePlaceholderThatReloadDoesNotRetry() throws IOException {
		// A missing file still returns true. It gives a white colour layer, with -1 (Color.WHITE's
		// int value) stored and no file name, covering even the corner (790, 470).
		assertTrue(bg.loadImage("none.png"));
		assertNull(avg.localdata.image[TImage.BGIndex].getFileName());
		assertEquals(-1, avg.localdata.image[TImage.BGIndex].getColor());
		assertEquals(Color.WHITE, pixel(790, 470));

		writePicture("none.png", 100, 50, Color.RED);
		// With no file name stored, reload redraws the white colour and ignores the file written
		// since.
		bg.reloadImage();
		assertEquals(Color.WHITE, pixel(50, 20));
		assertNull(avg.localdata.image[TImage.BGIndex].getFileName());
	}

	@Test
	public void reloadRebuildsFromFileOrColourAndDestroyClears() throws IOException {
		assertTrue(cg.loadImageColor(Color.BLUE));
		assertEquals(Color.BLUE, pixel(790, 470));
		cg.reloadImage();
		assertEquals(Color.BLUE, pixel(10, 10));
		assertEquals(Color.BLUE, avg.localdata.image[TImage.CGIndex].getColor());

		writePicture("cg.png", 800, 480, Color.RED);
		cg.loadImage("cg.png");
		cg.setAlpha(100);
		// The scale is set straight on the stored state, and reload applies it. At 50 percent
		// about its centre, 800x480 becomes x 200–600 and y 120–360, so (400, 240) is drawn at
		// alpha 100 and (100, 100) is empty.
		avg.localdata.image[TImage.CGIndex].setScale(50);
		cg.reloadImage();
		assertEquals("cg.png", avg.localdata.image[TImage.CGIndex].getFileName());
		assertEquals(100, cg.getAlpha());
		assertEquals(50, avg.localdata.image[TImage.CGIndex].getScale());
		assertEquals(100, Color.alpha(pixel(400, 240)));
		assertEquals(0, pixel(100, 100));

		cg.loadImageColor(Color.GREEN);
		// After destroy, nothing is drawn, and reload does not bring the colour back.
		cg.destroyImage();
		assertEquals(0, pixel(400, 240));
		cg.reloadImage();
		assertEquals(0, pixel(400, 240));
	}

	@Test
	public void drawingHonoursAlphaCentreVisibilityAndPriority() throws IOException {
		bg.loadImageColor(Color.WHITE);
		writePicture("cg.png", 100, 50, Color.RED);
		cg.loadImage("cg.png");
		// Centred on x 400, the 100-wide picture spans 350–450. (360, 20) is red, and (460, 20)
		// shows the white background.
		cg.setXY(400, 0);
		cg.setCenter(true);
		assertEquals(Color.RED, pixel(360, 20));
		assertEquals(Color.WHITE, pixel(460, 20));

		cg.setAlpha(128);
		// Red at alpha 128 over white keeps red at 255 and leaves green near 255·(1 − 128/255) ≈
		// 127. The 2 allows for rounding.
		int blend = pixel(360, 20);
		assertEquals(255, Color.red(blend));
		assertEquals(127, Color.green(blend), 2);

		cg.setAlpha(255);
		// Priority 1 lifts the background above the CG at 0, because TCanvas draws in ascending
		// priority.
		bg.setPriority(1);
		assertEquals(Color.WHITE, pixel(360, 20));
		bg.setPriority(0);
		cg.setVisible(false);
		assertEquals(Color.WHITE, pixel(360, 20));
	}

	@Test
	public void scaleRulesFollowPackDataType() throws IOException {
		writePicture("cg.png", 200, 100, Color.RED);
		cg.loadImage("cg.png");
		cg.setXY(100, 100);
		avg.localdata.image[TImage.CGIndex].setScale(50);
		// About its own centre: drawn at 150..250, 125..175.
		assertEquals(Color.RED, pixel(160, 130));
		assertEquals(Color.RED, pixel(240, 170));
		assertEquals(0, pixel(110, 110));
		// Position scaled too: drawn at 50..150, 50..100.
		avg.settings.packDataType = 5;
		assertEquals(Color.RED, pixel(60, 60));
		assertEquals(0, pixel(160, 130));
	}

	@Test
	public void setMoveSlidesAndFadesOverItsTime() throws IOException {
		writePicture("cg.png", 100, 50, Color.RED);
		cg.loadImage("cg.png");
		// getX reports the target 200 at once, while drawing slides from the old x of 0. At 500 ms
		// the left edge is at 100, so 150 is red and 50 is not. By 1100 ms the move has ended at
		// 200.
		cg.setMove(200, 0, 1000);
		assertTrue(cg.isMove());
		assertEquals(200, cg.getX());
		idle(500);
		assertEquals(Color.RED, pixel(150, 20));
		assertEquals(0, pixel(50, 20));
		idle(600);
		assertEquals(Color.RED, pixel(250, 20));
		assertFalse(cg.isMove());

		// This form also fades to alpha 0. getAlpha reports 0 at once, but the drawn alpha is near
		// 128 halfway. After stopMove the layer shows its end state, so both points are empty.
		cg.setMove(0, 0, 1000, 0);
		assertEquals(0, cg.getAlpha());
		idle(500);
		assertEquals(128, Color.alpha(pixel(150, 20)), 2);
		cg.stopMove();
		assertEquals(0, pixel(50, 20));
		assertEquals(0, pixel(150, 20));
	}
}
