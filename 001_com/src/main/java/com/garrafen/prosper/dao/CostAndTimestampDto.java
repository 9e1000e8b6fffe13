/*
 * Immutable pair of a nullable Integer cost and a nullable Timestamp. InventoryDAO uses it as the
 * value type in its map of replacement costs and dates keyed by id.
 */
package com.garrafen.prosper.dao;

import java.sql.Timestamp;

import org.jetbrains.annotations.Nullable;

public final class CostAndTimestampDto {
	private final Integer cost;
	private final Timestamp timestamp;

	public CostAndTimestampDto(final @Nullable Integer cost, final @Nullable Timestamp timestamp) {
		this.cost = cost;
		this.timestamp = timestamp;
	}

	public @Nullable Integer getCost() {
		return cost;
	}

	public @Nullable Timestamp getTimestamp() {
		return timestamp;
	}
}
