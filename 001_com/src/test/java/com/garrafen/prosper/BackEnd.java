package com.garrafen.prosper;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.util.SpringSingleton;
import com.garrafen.prosper.util.Startup;

import java.util.UUID;

/**
 * The back end as the programs start it (Startup: upgrade manager, Spring context, Hibernate on
 * the PostgreSQL of hibernate.properties), started once for all tests.
 */
public final class BackEnd {

	private static boolean started;

	private BackEnd() {
	}

	public static synchronized SessionFacade start() {
		if (!started) {
			new Startup().run();
			started = true;
		}
		return SpringSingleton.getSessionFacade();
	}

	/** A code no other test or run has used, so tests share the database without clashing. */
	public static String unique(String prefix) {
		return prefix + UUID.randomUUID().toString().substring(0, 8);
	}
}
