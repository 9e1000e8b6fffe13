/*
 * Enumerates three payment channels: transfer, cash and giro.
 */
package com.garrafen.prosper.model.momentum;

public enum PaymentMethod {
	TRANSFER,
	CASH,
	GIRO
}
