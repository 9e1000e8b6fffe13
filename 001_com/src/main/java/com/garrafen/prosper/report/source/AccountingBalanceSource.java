/*
 * Builds a balance-sheet snapshot as of `date` for a report that reads the figures through this
 * object's getters. The expense, flow, sale, sale-return and period setters only forward to a
 * private IncomeDelegate. The session facade goes both to the delegate and to this class. `fill()`
 * runs the delegate from the start of `date`'s year to `date` to get retained earnings. It then
 * values stock at that date, sums giro amounts into note receivable and note payable, and derives
 * equity so that both sides total the same. `setDate` must be called before `fill`, because both
 * the delegate range and the inventory lookups use it.
 */
package com.garrafen.prosper.report.source;

import com.katalis.commons.util.DateUtil;
import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.ExpenseDAO;
import com.garrafen.prosper.dao.FlowDAO;
import com.garrafen.prosper.dao.GiroDAO;
import com.garrafen.prosper.dao.InventoryDAO;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.dao.SaleReturnDAO;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.util.InventoryComparator;

import java.math.MathContext;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AccountingBalanceSource implements ReportSourcePojo {
    private long cash;
    private long bank;
    private long currentReceivable;
    private long inventory;
    private long noteReceivable;
    private long otherReceivable;
    private long activa;
    private long currentPayable;
    private long notePayable;
    private long equity;
    private long retainedEarning;
    private long inkasoReceivable;
    private long cashPayable;
    private long otherPayable;
    private long passiva;
    private Date date;
    private InventoryDAO inventoryDAO;
    private SessionFacade sessionFacade;
    private GiroDAO giroDAO;

    /**
     * Shared income calculator; the forwarding setters below configure it, and `fill` reads its
     * net profit after `execute`.
     */
    private IncomeDelegate delegate = new IncomeDelegate();


    public void setExpenseDAO(ExpenseDAO expenseDAO) {
        delegate.setExpenseDAO(expenseDAO);
    }

    public void setFlowDAO(FlowDAO flowDAO) {
        delegate.setFlowDAO(flowDAO);
    }

    public void setPeriod(String period) {
        delegate.setPeriod(period);
    }

    public void setSaleDAO(SaleDAO saleDAO) {
        delegate.setSaleDAO(saleDAO);
    }

    public void setSaleReturnDAO(SaleReturnDAO saleReturnDAO) {
        delegate.setSaleReturnDAO(saleReturnDAO);
    }


    public void setSessionFacade(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
        delegate.setSessionFacade(sessionFacade);
    }

    public void setGiroDAO(GiroDAO giroDAO) {
        this.giroDAO = giroDAO;
    }


    public void setInventoryDAO(InventoryDAO inventoryDAO) {
        this.inventoryDAO = inventoryDAO;
    }

    public long getActiva() {
        return activa;
    }

    public long getCash() {
        return cash;
    }

    public Date getDate() {
        return date;
    }

    public long getEquity() {
        return equity;
    }

    public long getInventory() {
        return inventory;
    }

    public long getNotePayable() {
        return notePayable;
    }

    public long getNoteReceivable() {
        return noteReceivable;
    }

    public long getPassiva() {
        return passiva;
    }

    public long getCurrentPayable() {
        return currentPayable;
    }

    public long getCurrentReceivable() {
        return currentReceivable;
    }

    public long getCashPayable() {
        return cashPayable;
    }

    public long getRetainedEarning() {
        return retainedEarning;
    }

    public long getInkasoReceivable() {
        return inkasoReceivable;
    }

    public long getOtherPayable() {
        return otherPayable;
    }

    public long getOtherReceivable() {
        return otherReceivable;
    }

    public long getBank() {
        return bank;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Collection fill() {

        // -> untuk me set profit sebelumnya time ke ending
        // kemudian beginning di set wal tahun
        delegate.setEnding(date);
        // The range runs from the start of `date`'s year to `date`, so retained earning is the
        // year-to-date net profit.
        delegate.setBeginning(DateUtil.getStartOfYear(date));
        delegate.execute();
        // DECIMAL64 keeps 16 significant digits but does not drop fractions, so `longValueExact`
        // throws ArithmeticException if the profit still has a nonzero fractional part (e.g.
        // 1234.5) or exceeds the long range.
        retainedEarning = delegate.getNetProfit().round(MathContext.DECIMAL64).longValueExact();

        countInventory();

        // A null sum leaves the field at its current value, which is zero on a fresh instance.
        Long objNoteReceivable = giroDAO.sumAmountWithSelfAndUncleared(false);
        if (objNoteReceivable != null) {
            noteReceivable = objNoteReceivable;
        }

        Long objNotePayable = giroDAO.sumAmountWithSelfAndUncleared(true);
        if (objNotePayable != null) {
            notePayable = objNotePayable;
        }

        // Among the fields in these sums, only inventory, the two note fields and retained earning
        // are assigned in this class; the rest stay zero. Equity therefore closes the gap:
        // inventory 1000, note receivable 200, note payable 300 and retained 150 give equity 750,
        // activa 1200 and passiva 300 + 750 + 150 = 1200.
        equity = inventory + noteReceivable - notePayable - retainedEarning;
        activa = cash + bank + currentReceivable + inkasoReceivable + noteReceivable + otherReceivable + inventory;
        passiva = currentPayable + cashPayable + notePayable + otherPayable + equity + retainedEarning;

        // Checked only when the JVM runs with assertions enabled.
        assert passiva == activa : "Balance is expected balance";

        // A single placeholder row; the report takes every value from this object's getters rather
        // than from the row.
        return Collections.singleton(new Object());
    }

    /**
     * Values stock as the sum over items of the balance at `date` times the replacement unit cost
     * at `date`, rounded per item. For example, 2.5 units at 400 add 1000. An item missing either
     * its balance or its cost adds nothing. The sort does not affect the total.
     */
    private void countInventory() {
        inventory = 0;
        List<Inventory> inventories = inventoryDAO.getInventories(true);
        Collections.sort(inventories, new InventoryComparator());

        Map<String, Double> balances = sessionFacade.mapBalancesWithDate(date);
        Map<String, Integer> unitCosts = sessionFacade.getInventoryReplacementCostsByIdWithDate(date);

        for (Inventory ivt : inventories) {
            Number number = balances.get(ivt.getId());
            Integer unitCost = unitCosts.get(ivt.getId());

            if (number != null && unitCost != null) {
                inventory += Math.round(number.doubleValue() * unitCost);
            }
        }
    }
}
