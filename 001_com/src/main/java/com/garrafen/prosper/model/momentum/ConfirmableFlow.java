/*
 * Reports a flow's unconfirmed quantity and whether it is confirmed.
 */
package com.garrafen.prosper.model.momentum;

public interface ConfirmableFlow {

    Double getUnconfirmedQuantity();

    Boolean getIsConfirmed();
}
