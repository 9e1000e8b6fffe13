/*
 * Declares the transfer queries: transfers in a period or all of them, and one inventory's flows
 * in a period. The flows come back as a Collection, unlike the List that the other DAOs'
 * getFlowsWithPeriodAndInventory methods return.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.momentum.Transfer;
import com.garrafen.prosper.model.momentum.TransferFlow;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface TransferDAO {
    public List<Transfer> getTransfers(final Date afterDate, final Date beforeDate);
    public List<Transfer> getTransfers();
    public Collection<TransferFlow> getFlowsWithPeriodAndInventory(Date startDate, Date endDate, Inventory inventory);
}
