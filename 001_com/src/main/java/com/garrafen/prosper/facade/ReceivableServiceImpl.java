/*
 * Rebuilds a buyer's receivable history from the sale, sale-return and sale-payment DAOs and the
 * receivable DAO. All four are injected through setters and must be set before either method runs.
 * sumAmountAt gives the balance at a date. calcHistory takes that balance at the range's end,
 * turns each sale, return and payment in the range into a ReceivableHistory row, sorts the rows,
 * and gives each one a running balance by walking backwards.
 */
package com.garrafen.prosper.facade;

import com.garrafen.prosper.dao.ReceivableDAO;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.dao.SalePaymentDAO;
import com.garrafen.prosper.dao.SaleReturnDAO;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Receivable;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SalePayment;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.util.MathUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A balance at a past date is rebuilt from the receivable's current amount less the sums of sale,
 * return and payment entries dated after that date.
 */
public class ReceivableServiceImpl implements ReceivableService {

    /**
     * Set through the setters below and null until then.
     */
    private SaleDAO saleDAO;
    private SaleReturnDAO saleReturnDAO;
    private SalePaymentDAO salePaymentDAO;
    private ReceivableDAO receivableDAO;

    public void setSaleDAO(SaleDAO saleDAO) {
        this.saleDAO = saleDAO;
    }

    public void setSaleReturnDAO(SaleReturnDAO saleReturnDAO) {
        this.saleReturnDAO = saleReturnDAO;
    }

    public void setSalePaymentDAO(SalePaymentDAO salePaymentDAO) {
        this.salePaymentDAO = salePaymentDAO;
    }

    public void setReceivableDAO(ReceivableDAO receivableDAO) {
        this.receivableDAO = receivableDAO;
    }

    @Override
    public List<ReceivableHistory> calcHistory(Buyer buyer, Date beginning, Date ending) {
        // A buyer with no receivable record gets an empty history, even if sales or payments exist
        // for them.
        BigDecimal balance = sumAmountAt(buyer, ending);
        if (balance == null) {
            return Collections.emptyList();
        }

        List<ReceivableHistory> results = new ArrayList<ReceivableHistory>();
        // Only sale rows carry a number; return and payment rows leave it unset.
        for (Sale sale: saleDAO.getSales(beginning, ending, buyer)) {
            ReceivableHistory history = new ReceivableHistory();
            history.setVariance(sale.getReceivableAmount());
            history.setDate(sale.getDate());
            history.setTypeDescription(sale.getTypeDescription());
            history.setNumber(sale.getNumber().toString());
            results.add(history);
        }

        for (SaleReturn saleReturn: saleReturnDAO.getSaleReturns(beginning, ending, buyer)) {
            ReceivableHistory history = new ReceivableHistory();
            history.setVariance(saleReturn.getReceivableAmount());
            history.setDate(saleReturn.getDate());
            history.setTypeDescription(saleReturn.getTypeDescription());
            results.add(history);
        }

        for (SalePayment payment: salePaymentDAO.getSalePayments(beginning, ending, buyer)) {
            ReceivableHistory history = new ReceivableHistory();
            history.setVariance(payment.getReceivableAmount());
            history.setDate(payment.getDate());
            history.setTypeDescription(payment.getTypeDescription());
            results.add(history);
        }

        // The rows follow ReceivableHistory's natural ordering. The backward walk treats the last
        // row as the latest, since that row receives the closing balance.
        Collections.sort(results);

        // Walk backwards from the closing balance, undoing each variance
        for (int i = results.size() - 1; 0 <= i; i--) {
            ReceivableHistory history = results.get(i);
            // Each row holds the balance after its own variance; subtracting the variance gives
            // the balance before it. For example, with a closing balance of 1000 and the last two
            // variances 200 then -50, the last row gets 1000, the one before gets 1050, and the
            // balance before both is 850. A null variance passes the balance on unchanged.
            history.setBalance(balance);
            BigDecimal variance = history.getVariance();
            if (variance != null) {
                balance = balance.subtract(variance);
            }
        }

        return results;
    }

    @Override
    public BigDecimal sumAmountAt(Buyer buyer, Date date) {
        // No receivable record gives null, not zero, which callers use to tell an unknown buyer
        // from a zero balance.
        Receivable receivable = receivableDAO.getWithBuyer(buyer);
        if (receivable == null) {
            return null;
        }

        // Sums of entries after the date. A null sum counts as zero.
        BigDecimal saleReceivableAmount = saleDAO.sumReceivableAmountGtDate(buyer, date);
        BigDecimal saleReturnReceivableAmount = saleReturnDAO.sumReceivableAmountGtDate(buyer, date);
        BigDecimal salePaymentReceivableAmount = salePaymentDAO.sumReceivableAmountGtDate(buyer, date);

        // For example, a current amount of 1000 with later sums of 300, 20 and 80 gives 600.
        return MathUtil.safeSubtractAsBd(receivable.getAmount(), saleReceivableAmount, saleReturnReceivableAmount, salePaymentReceivableAmount);
    }
}
