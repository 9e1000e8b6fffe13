/*
 * Lets callers register and unregister listeners for an export's progress.
 */
package com.garrafen.prosper.exporter;

import com.garrafen.prosper.util.Progress;

public interface FlowExportProject {

	void addProgressListener(Progress progress);

	void removeProgressListener(Progress progress);

}
