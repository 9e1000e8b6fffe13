/*
 * Runs a buyer frame against a local static-map stub and waits for the map label to receive an
 * image. Setup happens on the event thread; the test thread then polls the label and cleans up the
 * server, property and frame in finally.
 */
package com.garrafen.prosper.net;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.stubs.StaticMapServer;
import com.garrafen.prosper.ui.BuyerFrame;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Selecting a buyer shows its map, from the map stand-in of stubs/. */
public class BuyerMapTest {

	private BuyerFrame frame;

	@Test
	public void mapLabelGetsAnImage() throws Exception {
		// Port 0 lets the stub take any free port, which getPort reports for the map address.
		StaticMapServer maps = new StaticMapServer(0);
		// The property is cleared in finally so later tests do not keep pointing at the stopped
		// stub.
		System.setProperty("prosper.map.url", "http://localhost:" + maps.getPort() + "/staticmap");
		try {
			final Buyer buyer = new Buyer();
			buyer.setCode("P1");
			buyer.setName("Pembeli");
			buyer.setLatitude(new BigDecimal("-6.9"));
			buyer.setLongitude(new BigDecimal("107.6"));
			// The frame is built and its first row selected on the event thread, as Swing
			// components require.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					frame = new BuyerFrame();
					frame.setBuyers(Collections.singletonList(buyer));
					((JTable) field("table")).setRowSelectionInterval(0, 0);
				}
			});
			JLabel map = (JLabel) field("mapLabel");
			// The map arrives after the selection, off this thread; polling up to 100 times at 100
			// ms waits about ten seconds.
			for (int i = 0; i < 100 && map.getIcon() == null; i++) Thread.sleep(100);
			assertNotNull(map.getIcon());
			// The stub's image is expected at 400 by 400 pixels.
			assertEquals(400, map.getIcon().getIconWidth());
			assertEquals(400, map.getIcon().getIconHeight());
		} finally {
			maps.stop();
			System.clearProperty("prosper.map.url");
			// The frame is null when its construction failed, so dispose is guarded.
			if (frame != null) frame.dispose();
		}
	}

	/**
	 * Reads a private field of the frame by reflection, wrapping any failure in an
	 * IllegalStateException.
	 */
	private Object field(String name) {
		try {
			Field field = BuyerFrame.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(frame);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
