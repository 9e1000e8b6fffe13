package com.garrafen.prosper.replicate;

import com.garrafen.prosper.BackEnd;
import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.util.FlowBroadcaster;
import com.garrafen.prosper.util.SpringSingleton;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import net.java.dev.replicate.Replicate;

import org.hibernate.cfg.Environment;

/**
 * Another copy of the program in a JVM of its own, started as a user starts one: its own database,
 * preferences (computer id) and settings (system properties). The tests send it one command a
 * line and it answers each with one line.
 */
final class Copy implements Closeable {

	private final Process process;
	private final Writer in;
	private final BufferedReader out;
	private final File log;

	private Copy(Process process, File log) {
		this.process = process;
		this.log = log;
		in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
		out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
	}

	/** Starts a copy with computer id, on the database of that name, working in dir. */
	static Copy start(char computerId, String database, File dir, String... settings) throws IOException {
		String url = Environment.getProperties().getProperty(Environment.URL);
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-opens", "java.base/java.lang=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
				"-Dhibernate.connection.url=" + url.substring(0, url.lastIndexOf('/') + 1) + database,
				"-Djava.util.prefs.userRoot=" + new File(dir, "prefs"),
				"-Dprosper.configurationCache=file:" + new File(dir, "hibernate.ser")));
		command.addAll(Arrays.asList(settings));
		command.addAll(Arrays.asList(Copy.class.getName(), String.valueOf(computerId)));
		File log = new File(dir, "copy-" + computerId + ".log");
		Process process = new ProcessBuilder(command).directory(dir).redirectError(log).start();
		Copy copy = new Copy(process, log);
		copy.ask("ready");
		return copy;
	}

	/** The name of a second database beside the program's own, created when missing. */
	static String secondDatabase() throws Exception {
		Properties p = Environment.getProperties();
		String url = p.getProperty(Environment.URL);
		String name = url.substring(url.lastIndexOf('/') + 1) + "_b";
		try (Connection c = DriverManager.getConnection(url, p.getProperty(Environment.USER), p.getProperty(Environment.PASS))) {
			PreparedStatement exists = c.prepareStatement("select 1 from pg_database where datname = ?");
			exists.setString(1, name);
			if (!exists.executeQuery().next()) {
				c.createStatement().execute("create database \"" + name + "\"");
			}
		}
		return name;
	}

	String ask(String command) throws IOException {
		in.write(command + "\n");
		in.flush();
		for (String line; (line = out.readLine()) != null; ) {
			if (line.startsWith("> ")) return line.substring(2);
		}
		List<String> lines = Files.readAllLines(log.toPath());
		throw new IOException("copy ended: " + lines.subList(Math.max(0, lines.size() - 30), lines.size()));
	}

	public void close() {
		process.destroy();
	}

	/** args: computer id. Commands: sync [master], protocol CLASS, item ID, purchase ID, total ID, supplier ID (of a purchase), newItem CODE NAME, newPurchase CODE, listen, broadcast FROM TO. */
	public static void main(String[] args) throws Exception {
		new ProsperPreferences().setComputerID(args[0].charAt(0));
		SessionFacade facade = BackEnd.start();
		BufferedReader commands = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = commands.readLine()) != null; ) {
			String[] w = line.split(" ");
			String answer;
			try {
				answer = run(facade, w);
			} catch (Exception e) {
				e.printStackTrace();
				answer = "error " + e;
			}
			System.out.println("> " + answer);
			System.out.flush();
		}
		System.exit(0);
	}

	private static String run(SessionFacade facade, String[] w) throws Exception {
		switch (w[0]) {
			case "sync": {
				// as Peralatan > Sinkronisasi Otomatis (BatchSynchronizeAction) does it; "sync master" in the principal's program
				ReplicateManager manager = SpringSingleton.getBean("replicateManager");
				manager.setMaster(w.length > 1);
				ReplicateUtil.doSendReceiveWithLimit(BackgroundReplicateUtil.DummyProgress.INSTANCE, manager);
				manager.prepare(BackgroundReplicateUtil.DummyProgress.INSTANCE);
				manager.apply();
				return "received " + manager.getTotalReceived();
			}
			case "protocol":
				((Replicate) SpringSingleton.getBean("replicate")).setProtocol(SpringSingleton.getBean(w[1]));
				return "ok";
			case "item": {
				Inventory item = facade.getInitializedWithId(Inventory.class, w[1]);
				return item == null ? "none" : item.getName();
			}
			case "purchase": {
				Purchase purchase = facade.getInitializedWithId(Purchase.class, w[1]);
				return purchase == null ? "none" : purchase.getInvoiceNo();
			}
			case "supplier":
				return facade.getInitializedWithId(Purchase.class, w[1]).getSupplier().getId();
			case "total":
				return String.valueOf(facade.getInitializedWithId(Purchase.class, w[1]).getTransactionAmount());
			case "newItem": {
				Inventory item = new Inventory();
				item.setCode(w[1]);
				item.setName(w[2]);
				facade.saveInventories(Collections.singleton(item));
				return item.getId();
			}
			case "newPurchase":
				return ReplicationTest.purchase(facade, w[1], new Timestamp(System.currentTimeMillis())).getId();
			case "listen":
			case "broadcast":
				// a copy joins the others the first time it broadcasts
				SpringSingleton.getBean(FlowBroadcaster.class).broadcast(
						new Date(w.length > 1 ? Long.parseLong(w[1]) : 0), new Date(w.length > 2 ? Long.parseLong(w[2]) : 0));
				return "ok";
			default:
				return w[0];
		}
	}
}
