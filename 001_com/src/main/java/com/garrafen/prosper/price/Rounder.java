/*
 * Rounds a double up to a long and gives a text description of itself.
 */
package com.garrafen.prosper.price;

public interface Rounder {
	public long round(final double value);
	public String getDescription();
}
