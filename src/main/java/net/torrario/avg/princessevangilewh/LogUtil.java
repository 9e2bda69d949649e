/*
 * Writes debug messages under the tag "Avg", only in debug builds.
 */
package net.torrario.avg.princessevangilewh;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "Avg";

	public static void log(String message) { if (BuildConfig.DEBUG) Log.d(TAG, message); }
}
