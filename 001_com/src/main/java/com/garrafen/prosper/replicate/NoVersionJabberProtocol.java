/*
 * Jabber protocol whose receive sessions decode incoming messages without version information.
 */
package com.garrafen.prosper.replicate;

import net.java.dev.replicate.ProcessCallback;
import net.java.dev.replicate.protocol.JabberProtocol;
import net.java.dev.replicate.protocol.ProtocolException;
import net.java.dev.replicate.protocol.ReceiveSession;

/**
 * Mirip {@link JabberProtocol}, tapi data diterima tanpa versi melalui
 * {@link NoVersionSerializationUtils}.
 */
public class NoVersionJabberProtocol extends JabberProtocol {

	@Override
	public ReceiveSession beginReceive(
			final ProcessCallback processCallback, final int limit) throws ProtocolException {
		// The primary and backup credentials and the server host all come from the base protocol.
		return new NoVersionJabberReceiveSession(createCredential(), createBackupCredential(),
				getServerHost(), processCallback);
	}

}
