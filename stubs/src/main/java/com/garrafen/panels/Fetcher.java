// Working replacement of the panels library's Fetcher, which no package registry serves; written
// from the program's calls.
package com.garrafen.panels;

import java.util.Date;
import java.util.List;

/**
 * Loads the objects of a period for an {@link EventViewerBuilder}.
 */
public interface Fetcher<T> {
	List<T> fetch(Date beginning, Date ending);
}
