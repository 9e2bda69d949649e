/*
 * Checks how touches become TKey statuses, key codes and canvas points. Each synthetic MotionEvent
 * goes through Avg.dispatchTouchEvent, so the raw handler and the GestureDetector both see it, as
 * in the app. Gesture timing comes from event times offset from the current uptime. The main
 * looper is advanced only where a detector timer must fire, as for a long press or to end the
 * double-tap window. The screen-to-canvas mapping in the class comment turns the screen
 * coordinates used here into the asserted canvas points.
 */
package net.torrario.avg.princessevangilewh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * The default 320x470 display shows the canvas at 0.4, 139 pixels down, so the screen point
 * (100, 239) is the canvas point (250, 250).
 */
@RunWith(RobolectricTestRunner.class)
public class TKeyTest {
	private Avg avg;
	private TKey tKey;
	/**
	 * Kept from the last DOWN so every later event of the gesture carries the same down time, as
	 * GestureDetector expects.
	 */
	private long downTime;

	@Before
	public void setUp() {
		avg = Robolectric.buildActivity(Avg.class).setup().get();
		tKey = avg.tKey;
	}

	private void touch(int action, float x, float y, long at) {
		// The offset is added to the current uptime, so events carry increasing times without
		// moving the clock.
		if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis() + at;
		avg.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis() + at, action, x, y, 0));
	}

	private void assertPoint(int x, int y, TPoint point) {
		assertEquals(x, point.x);
		assertEquals(y, point.y);
	}

	@Test
	public void tapGivesCentreKeyAndCanvasPointUntilCleared() {
		touch(MotionEvent.ACTION_DOWN, 100, 239, 0);
		touch(MotionEvent.ACTION_UP, 100, 239, 50);
		// A 50 ms press with no movement ends as a single tap with the centre key. Both points map
		// from (100, 239) to canvas (250, 250).
		assertEquals(TKey.S_SingleTap, tKey.getStatus());
		assertEquals(KeyEvent.KEYCODE_DPAD_CENTER, tKey.getKeyCode());
		assertPoint(250, 250, tKey.getUpPoint());
		assertPoint(250, 250, tKey.getDownPoint());

		// clear() resets status, points and count but keeps the key code. Only clearKeyCode() sets
		// it to -1.
		tKey.clear();
		assertEquals(TKey.S_None, tKey.getStatus());
		assertNull(tKey.getUpPoint());
		assertEquals(0, tKey.getMaxCount());
		assertEquals(KeyEvent.KEYCODE_DPAD_CENTER, tKey.getKeyCode());
		tKey.clearKeyCode();
		assertEquals(-1, tKey.getKeyCode());
	}

	@Test
	public void kindleTakesTheStatusBarOffY() {
		// The manufacturer is set before a new activity is built, because TScreenStatus reads it
		// in its constructor. A touch at top + barSize + 100 maps to canvas y 100 / 0.4 = 250.
		ShadowBuild.setManufacturer("Amazon");
		avg = Robolectric.buildActivity(Avg.class).setup().get();
		TScreenStatus status = avg.tScreenStatus;
		assertTrue(status.barSize > 0);
		float y = status.top + status.barSize + 100;
		touch(MotionEvent.ACTION_DOWN, 100, y, 0);
		touch(MotionEvent.ACTION_UP, 100, y, 50);
		assertPoint(250, 250, avg.tKey.getUpPoint());
	}

	@Test
	public void doubleTapAndLongPressMoveAndRelease() {
		touch(MotionEvent.ACTION_DOWN, 100, 239, 0);
		touch(MotionEvent.ACTION_UP, 100, 239, 50);
		// The second tap starts 100 ms after the first ends, inside the double-tap window.
		touch(MotionEvent.ACTION_DOWN, 100, 239, 150);
		touch(MotionEvent.ACTION_UP, 100, 239, 200);
		assertEquals(TKey.S_DoubleTap, tKey.getStatus());

		// Waiting 1000 ms lets the double-tap window expire before the next gesture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		touch(MotionEvent.ACTION_DOWN, 100, 239, 0);
		// Idling past the long-press timeout lets the detector's posted timer fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		assertEquals(TKey.S_LongPress, tKey.getStatus());
		// Moving after a long press gives LongMove. Screen x 140 maps to 140 / 0.4 = 350.
		touch(MotionEvent.ACTION_MOVE, 140, 239, 10);
		assertEquals(TKey.S_LongMove, tKey.getStatus());
		assertPoint(350, 250, tKey.getCurrentPoint());
		// The key code is cleared so that the centre key checked next must come from this UP.
		tKey.clearKeyCode();
		touch(MotionEvent.ACTION_UP, 140, 239, 20);
		assertEquals(TKey.S_LongTap, tKey.getStatus());
		assertEquals(KeyEvent.KEYCODE_DPAD_CENTER, tKey.getKeyCode());
	}

	@Test
	public void flingGivesItsDirectionOrATapWhenShort() {
		touch(MotionEvent.ACTION_DOWN, 200, 239, 0);
		// A 50-pixel drag gives Move, and x 150 maps to 375. The quick release at 60 then makes a
		// leftward fling.
		touch(MotionEvent.ACTION_MOVE, 150, 239, 10);
		assertEquals(TKey.S_Move, tKey.getStatus());
		assertPoint(375, 250, tKey.getCurrentPoint());
		touch(MotionEvent.ACTION_MOVE, 100, 239, 20);
		touch(MotionEvent.ACTION_UP, 60, 239, 30);
		assertEquals(TKey.S_Fling, tKey.getStatus());
		assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, tKey.getKeyCode());

		// A downward fling. The 5-pixel sideways drift still gives the down key.
		touch(MotionEvent.ACTION_DOWN, 100, 150, 1000);
		touch(MotionEvent.ACTION_MOVE, 100, 250, 1010);
		touch(MotionEvent.ACTION_UP, 105, 350, 1020);
		assertEquals(KeyEvent.KEYCODE_DPAD_DOWN, tKey.getKeyCode());

		// It ends 10 screen pixels away, 25 canvas pixels, under the 32 of a fling.
		touch(MotionEvent.ACTION_DOWN, 100, 239, 2000);
		touch(MotionEvent.ACTION_MOVE, 120, 239, 2010);
		// Cleared so that the centre key checked next comes from this short release, whose x 110
		// maps to 275.
		tKey.clearKeyCode();
		touch(MotionEvent.ACTION_UP, 110, 239, 2020);
		assertEquals(TKey.S_Down, tKey.getStatus());
		assertEquals(KeyEvent.KEYCODE_DPAD_CENTER, tKey.getKeyCode());
		assertPoint(275, 250, tKey.getUpPoint());
	}

	@Test
	public void twoPointersGiveMultiTapOnTheLastRelease() {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 100 + 100 * i;
			coords[i].y = 239;
		}
		long time = SystemClock.uptimeMillis();
		// Puts pointer index 1 into the action bits, so POINTER_DOWN and POINTER_UP refer to the
		// second pointer.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int[][] steps = {{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_POINTER_DOWN | second, 2}, {MotionEvent.ACTION_POINTER_UP | second, 2}, {MotionEvent.ACTION_UP, 1}};
		for (int[] step : steps) {
			// Java evaluates arguments left to right, so each event's down time is the previous
			// value of time and its event time is 20 ms later.
			avg.dispatchTouchEvent(MotionEvent.obtain(time, time += 20, step[0], step[1], properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
			// While two pointers are down the status stays None. Only the final release yields
			// MultiTap, with a maximum count of 2.
			if (step[1] == 2) assertEquals(TKey.S_None, tKey.getStatus());
		}
		assertEquals(TKey.S_MultiTap, tKey.getStatus());
		assertEquals(2, tKey.getMaxCount());
	}
}
