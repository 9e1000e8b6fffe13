/*
 * Mail protocol whose receive sessions read message bodies without version information.
 */
package com.garrafen.prosper.replicate;

import javax.mail.NoSuchProviderException;
import javax.mail.Store;

import net.java.dev.replicate.ProcessCallback;
import net.java.dev.replicate.protocol.MailProtocol;
import net.java.dev.replicate.protocol.ReceiveSession;

/**
 * Mirip {@link MailProtocol}, tapi data diterima tanpa versi melalui
 * {@link NoVersionSerializationUtils}.
 */
public class NoVersionMailProtocol extends MailProtocol {
	@Override
	protected ReceiveSession createMailReceiveSession(
			final ProcessCallback processCallback, final Store store, final int limit)
			throws NoSuchProviderException {

		// Uses the given open store and the base protocol's store URL. The limit is passed on as
		// the maximum packet count.
		return new NoVersionMailReceiveSession(processCallback, store, getStoreURL(), limit);
	}
}
