package com.garrafen.prosper.model.momentum;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

/**
 * Marks that the class can be set period or maturity date
 */
public interface Maturable {

    /**
     * May be null; the setter takes a java.sql.Date.
     */
    @Nullable
    public Date getMaturity();
    
    public void setMaturity(java.sql.Date maturity);

    public boolean isAlarmed();

    public void setAlarmed(boolean alarmed);
}
