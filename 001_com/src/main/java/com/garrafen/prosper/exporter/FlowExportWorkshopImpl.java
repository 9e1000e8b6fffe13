/*
 * Runs a full export: opens the file read-write, lets a new FlowExportProjectImpl write into it
 * with the given listener attached, and closes the file after the project's close has drained all
 * work. The session facade must be injected through the setter first.
 */
package com.garrafen.prosper.exporter;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.util.Progress;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutionException;

public class FlowExportWorkshopImpl implements FlowExportWorkshop {
	
	private SessionFacade sessionFacade;

	public void setSessionFacade(SessionFacade sessionFacade) {
		this.sessionFacade = sessionFacade;
	}

	@Override
	public void start(Progress progress,File file) throws IOException, ExecutionException, InterruptedException {
		try(RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw")) {
			FlowExportProjectImpl delegate = new FlowExportProjectImpl(sessionFacade,randomAccessFile);
			delegate.addProgressListener(progress);
			delegate.start();
			delegate.close();
		}
	}


}
