package com.garrafen.prosper;

import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.util.SpringSingleton;
import com.garrafen.prosper.util.Startup;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.ImageIO;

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

	/** A small PNG, as the program stores an item's thumbnail. */
	public static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** A code no other test or run has used, so tests share the database without clashing. */
	public static String unique(String prefix) {
		return prefix + UUID.randomUUID().toString().substring(0, 8);
	}

	/** An active location of that name, not yet saved. */
	public static Location location(String name) {
		final Location location = new Location();
		location.setName(name);
		location.setActive(true);
		return location;
	}
}
