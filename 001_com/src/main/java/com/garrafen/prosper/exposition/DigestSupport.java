package com.garrafen.prosper.exposition;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Fingerprints text with SHA-1, as 40 lowercase hex digits of its UTF-8 bytes.
 */
public class DigestSupport {
	public String sha(String text) {
		return DigestUtils.sha1Hex(text);
	}
}
