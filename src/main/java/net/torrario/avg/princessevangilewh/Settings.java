/*
 * Holds packDataType. The tests show that 5 makes scaling move the position too.
 */
package net.torrario.avg.princessevangilewh;

public class Settings {
	public int packDataType = 0;
}
