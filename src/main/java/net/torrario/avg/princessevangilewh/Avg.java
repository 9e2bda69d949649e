/*
 * Builds the game screen and runs its frame loop. onCreate makes the shared state first, then one
 * picture layer per stored layer state, then the drawing view inside an AbsoluteLayout, and last
 * the backlog, which is given that layout. While the activity is resumed, a runnable on the main
 * thread ticks the backlog and redraws the canvas, then posts itself again. onPause removes it.
 * Every touch reaches TKey before any view gets it.
 */
package net.torrario.avg.princessevangilewh;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

/**
 * The activity: builds the screen, joins the parts and runs the frame loop while resumed.
 */
public class Avg extends Activity {
	/**
	 * 33 ms between frames gives roughly 30 frames a second.
	 */
	private static final int FrameMillis = 33;

	public LocalData localdata;
	public TScreenStatus tScreenStatus;
	public TStorage tstorage;
	public Settings settings;
	public TCanvas tcanvas;
	public TKey tKey;
	public TMediaPlayer tmediaplayer;
	public TLog tlog;
	public TImage[] timage;

	private GestureDetector gestureDetector;
	/**
	 * Uses the main looper, so frames run on the UI thread, where invalidate() may be called.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable() {
		public void run() {
			tlog.tick();
			tcanvas.invalidate();
			// The runnable reposts itself, so the loop runs until onPause removes it. The delay
			// starts after the work is done, so a frame takes at least 33 ms.
			handler.postDelayed(this, FrameMillis);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localdata = new LocalData();
		settings = new Settings();
		tScreenStatus = new TScreenStatus(this);
		tstorage = new TStorage(this);
		tmediaplayer = new TMediaPlayer(this);
		// TKey takes tScreenStatus, so the screen fit must be computed before this line.
		tKey = new TKey(tScreenStatus);
		gestureDetector = new GestureDetector(this, tKey);

		// The layer count comes from LocalData. The tests read a layer's stored state at the same
		// index as the layer.
		timage = new TImage[localdata.image.length];
		for (int i = 0; i < timage.length; i++) timage[i] = new TImage(this, i);

		AbsoluteLayout layout = new AbsoluteLayout(this);
		// TCanvas casts its context to Avg and reads timage and tScreenStatus on every draw, so
		// both must exist before the first frame.
		tcanvas = new TCanvas(this);
		// The view fills the whole layout at 0,0. The centring offset and magnification are
		// applied inside onDraw, not by placing the view.
		layout.addView(tcanvas, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
		setContentView(layout);
		tlog = new TLog(this, layout, tScreenStatus);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// post() runs the first frame on the next looper pass.
		handler.post(frame);
	}

	@Override
	protected void onPause() {
		// Removed before super.onPause, so no frame is queued while paused and the next resume
		// does not start a second loop.
		handler.removeCallbacks(frame);
		super.onPause();
	}

	/**
	 * TKey sees every touch, also those that the backlog takes. Its raw handler goes first, so
	 * the gesture callbacks that follow (double tap, fling) decide the status of an UP.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		tKey.onTouchEvent(e);
		gestureDetector.onTouchEvent(e);
		return super.dispatchTouchEvent(e);
	}
}
