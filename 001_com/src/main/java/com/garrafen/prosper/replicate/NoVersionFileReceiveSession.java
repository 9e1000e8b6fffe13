/*
 * File receive session that decodes each received byte block with NoVersionSerializationUtils,
 * turning it into a list of carriers.
 */
package com.garrafen.prosper.replicate;

import java.util.List;

import net.java.dev.replicate.carrier.Carrier;
import net.java.dev.replicate.protocol.FileReceiveSession;

/**
 * Mirip {@link FileReceiveSession}, tapi data diterima tanpa versi melalui
 * {@link NoVersionSerializationUtils}.
 */
public class NoVersionFileReceiveSession extends FileReceiveSession {


	public NoVersionFileReceiveSession(
			final String receiveDir, final boolean deleteAfterCommit,
			final int limit) {
		super(receiveDir, deleteAfterCommit, limit);
	}

	@Override
	protected List<Carrier> deserialize(final byte[] bytes) {
		// The cast is unchecked. The bytes must hold a serialized List of Carrier.
		return (List<Carrier>) NoVersionSerializationUtils.deserialize(bytes);
	}

}
