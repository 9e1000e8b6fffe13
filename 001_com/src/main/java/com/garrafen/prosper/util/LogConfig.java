/*
 * Adds a plain-text file handler to the root logger, so the output of every logger also goes to
 * log files.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.ProsperInternalException;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class LogConfig {
	private LogConfig() {
	}

	public static void doConfig() {
		FileHandler fh;
		try {
			// %h is the user's home directory, %u a unique number and %g the generation; files
			// rotate among three, each about 100 MB, and new runs append to them.
			fh = new FileHandler("%h/prosper%u-%g.log", 100000000, 3, true);
			fh.setFormatter(new SimpleFormatter());
			Logger.getLogger("").addHandler(fh);
		} catch (IOException e) {
			throw new ProsperInternalException(e);
		}

	}
}
