/*
 * Mail receive session that decodes each message body as Base64 and reads it with
 * NoVersionSerializationUtils, turning it into a list of carriers.
 */
package com.garrafen.prosper.replicate;

import java.util.List;

import javax.mail.Store;

import net.java.dev.replicate.ProcessCallback;
import net.java.dev.replicate.carrier.Carrier;
import net.java.dev.replicate.protocol.MailReceiveSession;

import org.apache.commons.codec.binary.Base64;

public class NoVersionMailReceiveSession extends MailReceiveSession {

	public NoVersionMailReceiveSession(
			final ProcessCallback callback, final Store store,
			final String storeURL, final int maxPacket) {
		super(callback, store, storeURL, maxPacket);
	}

	@Override
	protected List<Carrier> deserialize(final String body) {
		// The cast is unchecked. The decoded bytes must hold a serialized List of Carrier.
		return (List<Carrier>)
				(NoVersionSerializationUtils.deserialize(Base64.decodeBase64(body.getBytes())));
	}
}
