/*
 * Entry point for running a whole flow export into one file, reporting progress to one listener.
 */
package com.garrafen.prosper.exporter;

import com.garrafen.prosper.util.Progress;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public interface FlowExportWorkshop {
	
	void start(Progress progress,File file) throws IOException, ExecutionException, InterruptedException;

}
