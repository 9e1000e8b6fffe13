/*
 * Builds a supplier's payable card between two dates. It first derives the balance at the ending
 * date from the payable record. It then gathers the purchase, purchase-return and payment entries
 * in the range, sorts them by date, and walks from the last row to the first, giving each row the
 * running balance. All four DAOs must be set before calcHistory runs.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.dao.PayableDAO;
import com.garrafen.prosper.dao.PurchaseDAO;
import com.garrafen.prosper.dao.PurchasePaymentDAO;
import com.garrafen.prosper.dao.PurchaseReturnDAO;
import com.garrafen.prosper.model.Payable;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchasePayment;
import com.garrafen.prosper.model.momentum.PurchaseReturn;
import com.garrafen.prosper.util.MathUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The supplier side of ReceivableServiceImpl. The balance at a past date is the payable's current
 * amount less the purchase, return and payment entries dated after that date.
 */
public class PayableServiceImpl implements PayableService {

    private PurchaseDAO purchaseDAO;
    private PurchaseReturnDAO purchaseReturnDAO;
    private PurchasePaymentDAO purchasePaymentDAO;
    private PayableDAO payableDAO;

    public void setPurchaseDAO(PurchaseDAO purchaseDAO) {
        this.purchaseDAO = purchaseDAO;
    }

    public void setPurchaseReturnDAO(PurchaseReturnDAO purchaseReturnDAO) {
        this.purchaseReturnDAO = purchaseReturnDAO;
    }

    public void setPurchasePaymentDAO(PurchasePaymentDAO purchasePaymentDAO) {
        this.purchasePaymentDAO = purchasePaymentDAO;
    }

    public void setPayableDAO(PayableDAO payableDAO) {
        this.payableDAO = payableDAO;
    }

    /**
     * Returns an empty list when the supplier has no payable record. Otherwise it returns one row
     * per entry in the range, sorted by date, each holding the balance after that entry.
     */
    @Override
    public List<PayableHistory> calcHistory(Supplier supplier, Date beginning, Date ending) {
        // No payable record for the supplier means no history.
        BigDecimal balance = sumAmountAt(supplier, ending);
        if (balance == null) {
            return Collections.emptyList();
        }

        List<PayableHistory> results = new ArrayList<PayableHistory>();
        for (Purchase purchase : purchaseDAO.getPurchases(beginning, ending, supplier)) {
            PayableHistory history = new PayableHistory();
            // The variance is copied as recorded, and the backward walk subtracts it as is, so the
            // sign convention is whatever getPayableAmount holds for each kind of entry.
            history.setVariance(purchase.getPayableAmount());
            history.setDate(purchase.getDate());
            history.setTypeDescription(purchase.getTypeDescription());
            // As on the receivable card, only the purchase entries carry a number.
            history.setNumber(purchase.getNumber().toString());
            results.add(history);
        }

        // Return and payment rows get no number, so their number stays null.
        for (PurchaseReturn purchaseReturn : purchaseReturnDAO.getPurchaseReturns(beginning, ending, supplier)) {
            PayableHistory history = new PayableHistory();
            history.setVariance(purchaseReturn.getPayableAmount());
            history.setDate(purchaseReturn.getDate());
            history.setTypeDescription(purchaseReturn.getTypeDescription());
            results.add(history);
        }

        for (PurchasePayment payment : purchasePaymentDAO.getPurchasePayments(beginning, ending, supplier)) {
            PayableHistory history = new PayableHistory();
            history.setVariance(payment.getPayableAmount());
            history.setDate(payment.getDate());
            history.setTypeDescription(payment.getTypeDescription());
            results.add(history);
        }

        // Sorting merges the three lists by date. On equal dates, purchases stay before returns
        // and returns before payments, because the sort is stable and that is the order the rows
        // were added.
        Collections.sort(results);

        // Walk backwards from the closing balance, undoing each variance
        for (int i = results.size() - 1; 0 <= i; i--) {
            PayableHistory history = results.get(i);
            // The balance is set before subtracting, so each row shows the balance after its own
            // entry. For example, with a closing balance of 500 and last two variances 200 then
            // -50, the last row gets 500, the one before gets 550, and 350 remains before both.
            history.setBalance(balance);
            BigDecimal variance = history.getVariance();
            // A null variance leaves the balance unchanged for the earlier rows.
            if (variance != null) {
                balance = balance.subtract(variance);
            }
        }

        return results;
    }

    /**
     * Null when the supplier has no payable record.
     */
    private BigDecimal sumAmountAt(Supplier supplier, Date date) {
        // For example, amount 1000 with purchases after the date summing 300, no returns (a null
        // sum) and payments summing -100 gives 1000 - 300 - 0 - (-100) = 800.
        Payable payable = payableDAO.getWithSupplier(supplier);
        if (payable == null) {
            return null;
        }

        // Null sums count as zero.
        return MathUtil.safeSubtractAsBd(payable.getAmount(), purchaseDAO.sumPayableAmountGtDate(supplier, date),
                purchaseReturnDAO.sumPayableAmountGtDate(supplier, date),
                purchasePaymentDAO.sumPayableAmountGtDate(supplier, date));
    }
}
