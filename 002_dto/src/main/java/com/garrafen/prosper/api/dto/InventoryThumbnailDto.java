/*
 * Mutable serializable holder pairing an inventory id with a byte array and a millisecond
 * timestamp via plain getters and setters, without validation.
 */
package com.garrafen.prosper.api.dto;

import java.io.Serializable;

public final class InventoryThumbnailDto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String inventoryId;
	/**
	 * Kept and returned as the same array reference, so callers changing the array change this
	 * object.
	 */
	private byte[] bytes;
	/**
	 * Stays 0 until set.
	 */
	private long lastChangeMillis;

	public String getInventoryId() {
		return inventoryId;
	}

	public void setInventoryId(final String inventoryId) {
		this.inventoryId = inventoryId;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(final byte[] bytes) {
		this.bytes = bytes;
	}

	public long getLastChangeMillis() {
		return lastChangeMillis;
	}

	public void setLastChangeMillis(final long lastChangeMillis) {
		this.lastChangeMillis = lastChangeMillis;
	}
}
