/*
 * Receives replication data from a directory the same way the base file protocol does, but through
 * a session that reads the data without version information.
 */
package com.garrafen.prosper.replicate;

import net.java.dev.replicate.ProcessCallback;
import net.java.dev.replicate.protocol.FileProtocol;
import net.java.dev.replicate.protocol.ProtocolException;
import net.java.dev.replicate.protocol.ReceiveSession;

/**
 * Mirip {@link FileProtocol}, tapi data diterima tanpa versi melalui
 * {@link NoVersionSerializationUtils}.
 */
public class NoVersionFileProtocol extends FileProtocol {


	@Override
	public ReceiveSession beginReceive(
			final ProcessCallback processCallback, final int limit) throws ProtocolException {
		// The receive directory and the delete-after-commit setting come from the base protocol.
		return new NoVersionFileReceiveSession(getReceiveDir(), isDeleteAfterCommit(), limit);
	}

}
