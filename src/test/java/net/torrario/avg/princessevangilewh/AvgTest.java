/*
 * Starts the activity through Robolectric's full lifecycle and checks the view tree Avg builds. It
 * then shows the backlog and lets the main looper run for a while, so the frame loop gets to tick
 * it.
 */
package net.torrario.avg.princessevangilewh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AvgTest {
	@Test
	public void startBuildsTheScreenAndTheFrameLoopTicksTheBacklog() {
		// setup() runs create, start and resume, so the frame runnable is already posted.
		Avg avg = Robolectric.buildActivity(Avg.class).setup().get();
		ViewGroup content = avg.findViewById(android.R.id.content);
		AbsoluteLayout layout = (AbsoluteLayout) content.getChildAt(0);
		assertSame(avg.tcanvas, layout.getChildAt(0));
		assertEquals(LocalData.ImageCount, avg.timage.length);

		avg.tlog.show();
		// 200 ms of looper time runs about six 33 ms frames, each calling tlog.tick().
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Showing the backlog adds its overlay as the layout's second child, after the canvas.
		assertEquals(2, layout.getChildCount());
		assertEquals(View.VISIBLE, layout.getChildAt(1).getVisibility());
		assertTrue(avg.tlog.getVisible());
		// tick() still reports true while the backlog stays shown.
		assertTrue(avg.tlog.tick());
	}
}
