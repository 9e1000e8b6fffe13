/*
 * Callback for reporting how many of a total number of steps are done.
 */
package com.garrafen.prosper.util;

public interface Progress {
	void progress(int done, int total);
}
