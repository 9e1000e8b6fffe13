package com.garrafen.prosper.model.momentum;

/**
 * Indicator (empty) interface that marks that the implementing class is
 * accountable, i.e. will have influence to the cash flow or accounting flow.
 * <p/>
 * Beware of implementing this interface in composite-ish class. In case of
 * composite class, you need not implement this interface and ignore its
 * children's accountability.
 */
public interface Accountable {

    /**
     * This interface serves as marker interface, thus should have no method.
     */

}
