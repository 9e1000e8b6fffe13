package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Giro;

/**
 * A third-party giro handed on in a payment; transfer means it is cleared at once.
 */
public class OtherGiroDto {
    private final Giro giro;
    private final boolean transfer;

    public OtherGiroDto(Giro giro, boolean transfer) {
        this.giro = giro;
        this.transfer = transfer;
    }

    public Giro getGiro() {
        return giro;
    }

    public boolean isTransfer() {
        return transfer;
    }
}
