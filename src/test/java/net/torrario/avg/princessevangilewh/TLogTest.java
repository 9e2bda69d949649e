/*
 * Checks the backlog overlay that TLog adds to the activity's layout. setUp shows it, then finds
 * the overlay as the layout's second child and the list as the overlay's first child. Voice files
 * are registered with Robolectric's MediaPlayer shadow instead of being written. The current
 * player is read from TMediaPlayer's private field. Looper idling runs the frame loop, which ticks
 * the backlog until its rows become usable.
 */
package net.torrario.avg.princessevangilewh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TLogTest {
	private Avg avg;
	private ViewGroup screen;
	private ViewGroup overlay;
	private ListView listView;

	@Before
	public void setUp() {
		avg = Robolectric.buildActivity(Avg.class).setup().get();
		// The canvas's parent is the layout built in Avg.onCreate.
		screen = (ViewGroup) avg.tcanvas.getParent();
		avg.tlog.show();
		overlay = (ViewGroup) screen.getChildAt(1);
		listView = (ListView) overlay.getChildAt(0);
	}

	private void idle(int millis) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis)); }

	private DataSource voice(String name) {
		DataSource source = DataSource.toDataSource(new File(avg.getExternalFilesDir(null), name).getPath());
		// Registers a 3000 ms duration with no preparation delay, so the shadow player can prepare
		// that path.
		ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(3000, 0));
		return source;
	}

	/**
	 * A row's second child is the speaker icon. A null bitmap means the row has no voice.
	 */
	private Bitmap speaker(ViewGroup row) { return ((BitmapDrawable) ((ImageView) row.getChildAt(1)).getDrawable()).getBitmap(); }

	/**
	 * Reads the private field by reflection to reach the player in use.
	 */
	private MediaPlayer playing() { return ReflectionHelpers.getField(avg.tmediaplayer, "voice"); }

	@Test
	public void shownBacklogPlaysTheVoiceOfATappedRow() {
		DataSource source = voice("v1.ogg");
		for (int i = 0; i < 30; i++) avg.tlog.add("hello " + i, null);
		avg.tlog.add("with voice", "v1.ogg");
		idle(200);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// 31 entries were added, and the last visible position 30 shows the list scrolled to the
		// newest.
		assertEquals(30, listView.getLastVisiblePosition());
		ViewGroup row = (ViewGroup) listView.getChildAt(listView.getChildCount() - 1);
		assertEquals("with voice", ((TextView) row.getChildAt(0)).getText().toString());
		assertNotNull(speaker(row));
		assertNull(speaker((ViewGroup) listView.getChildAt(0)));

		int[] at = new int[2];
		row.getLocationInWindow(at);
		long time = SystemClock.uptimeMillis();
		// Taps two pixels inside the row through the activity, so TKey sees the touch too while
		// the list handles the click.
		avg.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 2, 0));
		avg.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 2, 0));
		idle(200);
		assertEquals(source, shadowOf(playing()).getDataSource());
		assertTrue(playing().isPlaying());

		MediaPlayer first = playing();
		voice("v2.ogg");
		avg.tmediaplayer.playVoice("v2.ogg");
		// Starting a second voice releases the first player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void keepsAHundredEntriesAndEnablesVoiceRowsOnceShown() {
		for (int i = 0; i <= 100; i++) avg.tlog.add("line " + i, i % 2 == 0 ? "v.ogg" : "");
		assertEquals(100, listView.getCount());
		assertEquals("line 1", ((TLog.Log) listView.getItemAtPosition(0)).getMessage());
		assertFalse(listView.getAdapter().isEnabled(1));
		idle(200);
		// Voice rows become enabled only after the backlog has been shown for a while.
		assertTrue(listView.getAdapter().isEnabled(1));
		assertFalse(listView.getAdapter().isEnabled(0));

		avg.tlog.clear();
		assertEquals(0, listView.getCount());
	}

	@Test
	public void closeSlidesUpAndClearsKeysButNotWhileSliding() {
		View close = ((ViewGroup) overlay.getChildAt(1)).getChildAt(0);
		// After only two ticks the backlog is still sliding in, so this first close is ignored.
		avg.tlog.tick();
		avg.tlog.tick();
		close.performClick();
		idle(200);
		assertTrue(avg.tlog.getVisible());
		assertEquals(2, screen.getChildCount());

		// A key code is set so the test can see that closing clears it to -1 and the status to
		// None. Once closed, the overlay is removed and tick() returns false.
		avg.tKey.setKeyCode(KeyEvent.KEYCODE_DPAD_LEFT);
		close.performClick();
		idle(200);
		assertFalse(avg.tlog.getVisible());
		assertEquals(1, screen.getChildCount());
		assertEquals(-1, avg.tKey.getKeyCode());
		assertEquals(TKey.S_None, avg.tKey.getStatus());
		assertFalse(avg.tlog.tick());
	}
}
