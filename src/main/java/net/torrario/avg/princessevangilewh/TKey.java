/*
 * Turns touch input into one polled gesture state: a status code, canvas-space down, current and
 * up points, the most pointers seen, and a d-pad key code. The GestureDetector callbacks set the
 * status for press, long press, scroll, fling and double tap. onTouchEvent takes the raw events
 * and adds multi-touch handling, moves after a long press, and release as a tap. Callers read the
 * getters and reset with clear and clearKeyCode.
 */
package net.torrario.avg.princessevangilewh;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class TKey extends GestureDetector.SimpleOnGestureListener {
    public static final int S_None = 0;
    public static final int S_Down = S_None + 1;
    public static final int S_ShowPress = S_Down + 1;
    public static final int S_LongPress = S_ShowPress + 1;
    public static final int S_SingleTap = S_LongPress + 1;
    public static final int S_DoubleTap = S_SingleTap + 1;
    public static final int S_LongTap = S_DoubleTap + 1;
    public static final int S_Fling = S_LongTap + 1;
    public static final int S_Move = S_Fling + 1;
    public static final int S_LongMove = S_Move + 1;
    public static final int S_MultiTap = S_LongMove + 1;

    private TScreenStatus tScreenStatus;
    private int status;
    private boolean longPress;
    private boolean multiTap;
    private TPoint downPoint;
    private TPoint currentPoint;
    private TPoint upPoint;
    private int maxcount;
    private int keycode;

    /**
     * Removes the surface offset and divides by magnification; on Kindle the bar height is also
     * taken off y. Example: left 40, magnification 2 and x 240 give 100.
     */
    private TPoint screenToCanvasPoint(float x, float y) {
        return TCanvas.isKindle() ?
                new TPoint((int) ((x - tScreenStatus.left) / tScreenStatus.magnification), (int) ((y - tScreenStatus.top - tScreenStatus.barSize) / tScreenStatus.magnification)) :
                new TPoint((int) ((x - tScreenStatus.left) / tScreenStatus.magnification), (int) ((y - tScreenStatus.top) / tScreenStatus.magnification));
    }

    public TKey(TScreenStatus tScreenStatus) {
        this.tScreenStatus = tScreenStatus;
        this.maxcount = 0;
        this.multiTap = false;
    }

    public void onTouchEvent(MotionEvent e) {
        int count = e.getPointerCount();

        if (maxcount < count) maxcount = count;
        // Once two pointers are seen, every event reports S_None until the final ACTION_UP. That
        // event arrives with one pointer, so it reports S_MultiTap and clears the flag.
        if ((count >= 2) && (multiTap == false)) {
            multiTap = true;
        }
        if (multiTap == true) {
            status = (MotionEvent.ACTION_UP == e.getAction()) ? S_MultiTap : S_None;
            if (count < 2) multiTap = false;
        } else if (longPress == true) {
            if (e.getAction() == MotionEvent.ACTION_UP) {
                upPoint = screenToCanvasPoint(e.getX(), e.getY());
                status = S_LongTap;
                keycode = KeyEvent.KEYCODE_DPAD_CENTER;
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                currentPoint = screenToCanvasPoint(e.getX(), e.getY());
                if ((status == S_LongPress) || (status == S_LongMove)) {
                    status = S_LongMove;
                } else {
                    status = S_Move;
                }
            }
        } else {
            // Any release that is not a fling counts as a single tap, including the end of a
            // scroll whose status is still S_Move.
            if ((e.getAction() == MotionEvent.ACTION_UP) && (status != S_Fling)) {
                upPoint = screenToCanvasPoint(e.getX(), e.getY());
                status = S_SingleTap;
                keycode = KeyEvent.KEYCODE_DPAD_CENTER;
            }
        }
    }

    /**
     * Starts a gesture. longPress is reset only here, not in clear, so it lasts until the next
     * press.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        downPoint = screenToCanvasPoint(e.getX(), e.getY());
        currentPoint = screenToCanvasPoint(e.getX(), e.getY());
        upPoint = null;
        longPress = false;
        status = S_Down;
        return super.onDown(e);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        status = S_ShowPress;
        super.onShowPress(e);
    }

    /**
     * Promotes to S_SingleTap only after onShowPress; the center key code is set either way.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        upPoint = screenToCanvasPoint(e.getX(), e.getY());
        if (status == S_ShowPress) {
            status = S_SingleTap;
        }
        keycode = KeyEvent.KEYCODE_DPAD_CENTER;
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        upPoint = screenToCanvasPoint(e.getX(), e.getY());
        longPress = true;
        status = S_LongPress;
        super.onLongPress(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }

    /**
     * Reports the double tap on the release of the second tap.
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            upPoint = screenToCanvasPoint(e.getX(), e.getY());
            status = S_DoubleTap;
            keycode = KeyEvent.KEYCODE_DPAD_CENTER;
        }
        return super.onDoubleTapEvent(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        currentPoint = screenToCanvasPoint(e2.getX(), e2.getY());
        status = S_Move;
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * The larger of the horizontal and vertical distances picks the axis. That distance must
     * exceed 32 canvas pixels, measured in screen pixels as 32 times magnification, to count as a
     * swipe. A shorter fling becomes S_Down with the center key. Example: magnification 2 gives a
     * threshold of 64, so dx 100, dy 20 and a negative velocityX give KEYCODE_DPAD_LEFT.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        status = S_Fling;

        float x1 = e1.getX();
        float y1 = e1.getY();
        float x2 = e2.getX();
        float y2 = e2.getY();

        float dx, dy;
        if (x2 >= x1)
            dx = x2 - x1;
        else
            dx = x1 - x2;
        if (y2 >= y1)
            dy = y2 - y1;
        else
            dy = y1 - y2;
        if (dx > dy) {
            if (dx > tScreenStatus.magnification * 32) {
                if (velocityX < 0) {
                    keycode = KeyEvent.KEYCODE_DPAD_LEFT;
                } else {
                    keycode = KeyEvent.KEYCODE_DPAD_RIGHT;
                }
            } else {
                status = S_Down;
                keycode = KeyEvent.KEYCODE_DPAD_CENTER;
                upPoint = screenToCanvasPoint(e2.getX(), e2.getY());
            }
        } else {
            if (dy > tScreenStatus.magnification * 32) {
                if (velocityY < 0) {
                    keycode = KeyEvent.KEYCODE_DPAD_UP;
                } else {
                    keycode = KeyEvent.KEYCODE_DPAD_DOWN;
                }
            } else {
                status = S_Down;
                keycode = KeyEvent.KEYCODE_DPAD_CENTER;
                upPoint = screenToCanvasPoint(e2.getX(), e2.getY());
            }
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    /**
     * Leaves keycode, longPress and multiTap unchanged; clearKeyCode resets the key separately.
     */
    public void clear() {
        status = S_None;
        downPoint = null;
        currentPoint = null;
        upPoint = null;
        maxcount = 0;
    }

    public int getStatus() {
        return status;
    }

    public TPoint getDownPoint() {
        return downPoint;
    }

    public TPoint getCurrentPoint() {
        return currentPoint;
    }

    public TPoint getUpPoint() {
        return upPoint;
    }

    public int getMaxCount() {
        return maxcount;
    }

    public void setKeyCode(int code) {
        keycode = code;
    }

    /**
     * Sets -1; before its first assignment keycode is 0.
     */
    public void clearKeyCode() {
        keycode = -1;
    }

    public int getKeyCode() {
        return keycode;
    }
}
