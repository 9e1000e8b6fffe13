/*
 * Builds a supplier's payable card for the entries dated from beginning to ending.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.model.Supplier;

import java.util.Date;
import java.util.List;

public interface PayableService {

    List<PayableHistory> calcHistory(Supplier supplier, Date beginning, Date ending);

}
