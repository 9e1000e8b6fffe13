package com.garrafen.prosper.replicate;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.net.Socket;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The servers the mail and Jabber transports need, on this machine's loopback, each with the
 * accounts a and b (password pw; addresses a@localhost and b@localhost): GreenMail (SMTP and POP3)
 * in this JVM, and Debian's Prosody (XMPP, domain localhost) with a configuration and data of its
 * own in a new folder. main starts them on the standard ports until stopped; the tests on free ones.
 */
public final class Servers {

	final int smtp;
	final int pop3;
	final int xmpp;
	private final GreenMail mail;
	private final Process jabber;

	Servers(int smtp, int pop3, int xmpp) throws Exception {
		this.smtp = smtp;
		this.pop3 = pop3;
		this.xmpp = xmpp;
		mail = new GreenMail(new ServerSetup[]{new ServerSetup(smtp, "127.0.0.1", "smtp"), new ServerSetup(pop3, "127.0.0.1", "pop3")});
		mail.start();
		File dir = Files.createTempDirectory("prosody").toFile();
		File config = new File(dir, "prosody.cfg.lua");
		Files.write(config.toPath(), Arrays.asList(
				"run_as_root = true", "pidfile = '" + dir + "/prosody.pid'", "data_path = '" + dir + "'",
				"certificates = '" + dir + "'", "log = { info = '" + dir + "/prosody.log' }",
				"interfaces = { '127.0.0.1' }", "c2s_ports = { " + xmpp + " }",
				"s2s_ports = { }", "component_ports = { }", "http_ports = { }", "https_ports = { }",
				"authentication = 'internal_plain'", "c2s_require_encryption = false", "allow_unencrypted_plain_auth = true",
				"modules_enabled = { 'roster', 'saslauth', 'disco', 'offline', 'ping' }", "modules_disabled = { 's2s', 'tls' }",
				"VirtualHost 'localhost'"));
		for (String user : new String[]{"a", "b"}) {
			mail.setUser(user + "@localhost", user, "pw");
			new ProcessBuilder("prosodyctl", "--config", config.getPath(), "register", user, "localhost", "pw")
					.redirectErrorStream(true).redirectOutput(new File(dir, "prosodyctl.log")).start().waitFor();
		}
		jabber = new ProcessBuilder("prosody", "--config", config.getPath(), "-F")
				.redirectErrorStream(true).redirectOutput(new File(dir, "prosody.out")).start();
		for (int i = 0; ; i++) {
			try (Socket socket = new Socket("127.0.0.1", xmpp)) {
				break;
			} catch (java.io.IOException e) {
				if (i == 100) throw e;
				Thread.sleep(100);
			}
		}
	}

	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	void stop() {
		mail.stop();
		jabber.destroy();
	}

	/** Starts the servers on SMTP 3025, POP3 3110 and XMPP 5222 (see the README). */
	public static void main(String[] args) throws Exception {
		new Servers(3025, 3110, 5222);
		System.out.println("SMTP 3025, POP3 3110, XMPP 5222 on localhost; accounts a and b, password pw");
		Thread.currentThread().join();
	}
}
