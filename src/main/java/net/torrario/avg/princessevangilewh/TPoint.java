/*
 * A mutable pair of int coordinates. TKey hands touch points out as these.
 */
package net.torrario.avg.princessevangilewh;

public class TPoint {
	public int x;
	public int y;

	public TPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
