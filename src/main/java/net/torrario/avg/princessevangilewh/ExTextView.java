/*
 * A TextView whose setExText sets the given text unchanged.
 */
package net.torrario.avg.princessevangilewh;

import android.content.Context;
import android.widget.TextView;

public class ExTextView extends TextView {
	public ExTextView(Context context) { super(context); }

	public void setExText(String text) { setText(text); }
}
