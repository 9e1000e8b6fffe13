/*
 * Saves a purchase on a random far-past date here, then starts two Copy processes with their own
 * working folders and a shared loopback JGroups setup. Copy b, on a second database, listens; copy
 * a, on this JVM's database, re-broadcasts an hour either side of that date. The test polls b
 * until the purchase appears and compares its invoice number and total.
 */
package com.garrafen.prosper.replicate;

import com.garrafen.prosper.BackEnd;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.momentum.Purchase;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Random;

import org.apache.commons.io.IOUtils;
import org.hibernate.cfg.Environment;
import org.jgroups.JChannel;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A copy re-broadcasts a period's transactions (Peralatan > Menyamakan data) and another
 * copy on this machine saves them. Both run with JGroups bound to the loopback interface: the
 * udp.xml of each copy's working folder (read before the one in JGroups' jar) without the
 * diagnostics socket, and -Djgroups.bind_addr=127.0.0.1.
 */
public class FlowBroadcastTest {

	@Test(timeout = 300000)
	public void periodReachesTheOtherCopy() throws Exception {
		// The purchase is saved here, in the database that copy a will also open.
		SessionFacade facade = BackEnd.start();
		String u = BackEnd.unique("B");
		// Timestamp(0) is the epoch, so the day falls 1000 to 20999 days before it; a random
		// far-past date makes it unlikely that the broadcast window catches other runs'
		// transactions.
		long day = new Timestamp(0).getTime() - (1000L + new Random().nextInt(20000)) * 86400000L;
		Purchase purchase = ReplicationTest.purchase(facade, u, new Timestamp(day));

		String config;
		try (InputStream in = JChannel.class.getResourceAsStream("/udp.xml")) {
			// The stock JGroups UDP configuration is copied with diagnostics switched off by text
			// replacement.
			config = IOUtils.toString(in, "UTF-8").replace("enable_diagnostics=\"true\"", "enable_diagnostics=\"false\"");
		}
		File dir = Files.createTempDirectory("broadcast").toFile();
		File here = new File(dir, "a");
		File there = new File(dir, "b");
		for (File folder : new File[]{here, there}) {
			folder.mkdir();
			Files.write(new File(folder, "udp.xml").toPath(), config.getBytes(StandardCharsets.UTF_8));
		}
		// ip_ttl 0 keeps multicast on this host, and a random multicast port from 40000 to 48999
		// keeps concurrent runs out of each other's group.
		String[] settings = {"-Djgroups.bind_addr=127.0.0.1", "-Djava.net.preferIPv4Stack=true", "-Djgroups.udp.ip_ttl=0",
				"-Djgroups.udp.mcast_port=" + (40000 + new Random().nextInt(9000))};
		String url = Environment.getProperties().getProperty(Environment.URL);
		// Copy b uses the second database; copy a uses this JVM's database, named by the last path
		// segment of the URL. Both processes are destroyed on leaving the block.
		try (Copy b = Copy.start('b', Copy.secondDatabase(), there, settings);
				Copy a = Copy.start('a', url.substring(url.lastIndexOf('/') + 1), here, settings)) {
			// b listens before a broadcasts, so b is already in the group when the transactions go
			// out.
			assertEquals("ok", b.ask("listen"));
			// The window runs from one hour (3600000 ms) before the purchase date to one hour
			// after it.
			assertEquals("ok", a.ask("broadcast " + (day - 3600000L) + " " + (day + 3600000L)));
			String received = "none";
			// b answers none until the purchase is saved; 100 tries at 200 ms allow about twenty
			// seconds.
			for (int i = 0; i < 100 && received.equals("none"); i++) {
				Thread.sleep(200);
				received = b.ask("purchase " + purchase.getId());
			}
			assertEquals(u, received);
			// compareTo rather than equals, so a different BigDecimal scale of the same total
			// still matches.
			assertEquals(0, purchase.getTransactionAmount().compareTo(new BigDecimal(b.ask("total " + purchase.getId()))));
		}
	}
}
