/*
 * Jabber receive session that decodes each message body as Base64 and then reads it with
 * NoVersionSerializationUtils, turning it into a list of carriers.
 */
package com.garrafen.prosper.replicate;

import java.util.List;

import net.java.dev.replicate.ProcessCallback;
import net.java.dev.replicate.carrier.Carrier;
import net.java.dev.replicate.protocol.JabberCredential;
import net.java.dev.replicate.protocol.JabberReceiveSession;

import org.apache.commons.codec.binary.Base64;

/**
 * Mirip {@link JabberReceiveSession}, tapi data diterima tanpa versi melalui
 * {@link NoVersionSerializationUtils}.
 */
public class NoVersionJabberReceiveSession extends JabberReceiveSession {

	public NoVersionJabberReceiveSession(
			final JabberCredential credential,
			final JabberCredential backupCredential, final String serverHost,
			final ProcessCallback callback) {
		super(credential, backupCredential, serverHost, callback);
	}

	@Override
	protected List<Carrier> deserialize(final String body) {

		// The body is Base64 text, so it is turned into bytes with the platform's default charset
		// before decoding. The decoded bytes must hold a serialized List of Carrier, and the cast
		// is unchecked.
		return (List<Carrier>) NoVersionSerializationUtils.deserialize(Base64.decodeBase64(body.getBytes()));
	}

}
