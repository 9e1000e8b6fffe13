/*
 * Builds the rows of a sale summary report for a date range, optionally narrowed to one buyer.
 * fill() runs inventory costing, loads the sales and sale returns, turns each into a Result whose
 * profit comes from countProfit, and adds up return totals and the period's expense into fields
 * read later through getters. The DAOs, the facade, beginning and ending must be set before
 * fill(). period, returnAmount, returnProfit and expense only hold values once fill() has run.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.ExpenseDAO;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.dao.SaleReturnDAO;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.model.momentum.FlowsAware;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleReturn;
import com.garrafen.prosper.model.momentum.TransactionAmountable;
import com.garrafen.prosper.util.CalendarPeriod;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jetbrains.annotations.Nullable;

public class SaleSummarySource implements ReportSourcePojo {
    private static final Logger log = Logger.getLogger(SaleSummarySource.class.getName());

    private SaleDAO saleDAO;
    private SaleReturnDAO saleReturnDAO;
    private SessionFacade sessionFacade;
    private ExpenseDAO expenseDAO;

    private Date beginning;
    private Date ending;
    private String period;
    /**
     * Sum of the returns' getTotalAmount(): return rows carry the negated total, and fill()
     * subtracts that again, so returns of 100 and 50 give rows of -100 and -50 and a returnAmount
     * of 150.
     */
    private double returnAmount;
    /**
     * Sum of the returns' un-negated profits; a return whose profit is null adds nothing.
     */
    private double returnProfit;

    /**
     * Expense total for the date range, with 0 when the DAO returns null.
     */
    private long expense;

    /**
     * When null, fill() reports every buyer; otherwise it uses the buyer-filtered DAO overloads.
     */
    private Buyer buyer;

    public void setSaleReturnDAO(SaleReturnDAO saleReturnDAO) {
        this.saleReturnDAO = saleReturnDAO;
    }

    public void setSessionFacade(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

    public void setSaleDAO(SaleDAO saleDAO) {
        this.saleDAO = saleDAO;
    }

    public void setExpenseDAO(ExpenseDAO expenseDAO) {
        this.expenseDAO = expenseDAO;
    }


    public Double getReturnProfit() {
        return returnProfit;
    }

    public Double getReturnAmount() {
        return returnAmount;
    }

    public void setBuyer(Buyer buyer) {
        this.buyer = buyer;
    }

    public long getExpense() {
        return expense;
    }

    @SuppressWarnings({"unchecked"})
    public Collection fill() {
        log.fine("Performing inventory costing.");
        // Costing runs on every call, before the date check and before any sale or flow is read.
        sessionFacade.performInventoryCosting();

        // Checked only when JVM assertions are enabled; otherwise null dates go on to
        // CalendarPeriod and the DAOs.
        assert beginning != null && ending != null : "You must set both of beginning and ending";

        period = CalendarPeriod.period(beginning, ending);

        log.fine("Counting sale return amount");

        List<Sale> sales;
        List<SaleReturn> saleReturns;
        if (buyer == null) {
            log.fine("Counting sale return profit");
            log.fine("Getting sales.");
            sales = saleDAO.getSales(beginning, ending);
            saleReturns = saleReturnDAO.getSaleReturns(beginning, ending);
            if (log.isLoggable(Level.FINE))
                log.log(Level.FINE, "Got " + sales.size() + " sale(s).");
        } else {
            log.fine("Counting sale return profit");
            log.fine("Getting sales.");
            sales = saleDAO.getSales(beginning, ending, buyer);
            saleReturns = saleReturnDAO.getSaleReturns(beginning, ending, buyer);
            if (log.isLoggable(Level.FINE))
                log.log(Level.FINE, "Got " + sales.size() + " sale(s).");
        }


        log.fine("Creating results");
        // Sale rows come first in DAO order, and return rows are appended after them.
        List<SaleSummarySource.Result> results = new ArrayList<SaleSummarySource.Result>(sales.size());
        for (Sale sale : sales) {
            // The sale supplies both the flows for the cost and the transaction amount.
            Double dProfit = countProfit(sale, sale, false);
            results.add(new Result(sale, dProfit));
        }

        double dReturnAmount = 0;
        double dReturnProfit = 0;
        for (SaleReturn saleReturn : saleReturns) {
            Double dProfit= countProfit(saleReturn, saleReturn, true);
            // countProfit was called with negate=true, so subtracting its result adds the raw
            // return profit back. The row is still added when the profit is null.
            if( dProfit != null ) dReturnProfit -= dProfit;
            
            Result result = new Result(saleReturn, dProfit);
            // result.getTotal() is already negative, so this adds the return's total amount.
            dReturnAmount -= result.getTotal();

            results.add(result);
        }

        returnProfit = dReturnProfit;
        returnAmount = dReturnAmount;

        // Covers the same date range but is not filtered by buyer.
        Long expenseLong = expenseDAO.sumWithPeriod(beginning, ending);
        expense = expenseLong == null ? 0 : expenseLong;

        return results;
    }

    /**
     * Profit is the transaction amount minus unitCost × normalQuantity for each flow that has a
     * unit cost. Flows without a cost are skipped, and a null amount counts as 0. For example,
     * flows of 3×4 and 2×5 with an amount of 30 give 30 − 22 = 8, or −8 when negate is true. If no
     * flow has a unit cost, the result is null even when an amount exists.
     */
    @Nullable
    private <T extends Flow> Double countProfit(FlowsAware<T> flowsAware, TransactionAmountable transactionAmountable, boolean negate) {
        double profit = 0;
        boolean allNull = true;
        for (Flow flow : flowsAware.getFlows()) {
            if (flow.getUnitCost() != null) {
                profit += (-flow.getUnitCost() * flow.getNormalQuantity());
                allNull = false;
            }
        }
        BigDecimal amount = transactionAmountable.getTransactionAmount();
        if (amount != null)
            profit += amount.doubleValue();

        return allNull ? null : (negate ? -profit : profit);
    }

    public String getPeriod() {
        return period;
    }

    public void setBeginning(Date beginning) {
        this.beginning = beginning;
    }

    public void setEnding(Date ending) {
        this.ending = ending;
    }

    /**
     * One report row built from either a sale or a sale return. Return rows have a null orderNo
     * and number and a negative total.
     */
    public static class Result {
        private final Double profit;
        private final String orderNo;
        private final String buyer;
        private final String city;
        private final Timestamp timestamp;
        private final double totalAmount;
        private final String number;

        public Result(Sale sale, Double profit) {
            this.profit = profit;

            orderNo = sale.getOrderNo();
            buyer = sale.getBuyer() != null ? sale.getBuyer().getName() : null;
            city = sale.getBuyer() != null ? sale.getBuyer().getCity() : null;
            timestamp = sale.getDate();
            // The transaction amount and number are read without a null check, unlike the buyer.
            totalAmount = sale.getTransactionAmount().doubleValue();
            number = sale.getNumber().toString();
        }

        public Result(SaleReturn aReturn, Double profit) {
            this.profit = profit;

            orderNo = null;
            buyer = aReturn.getBuyer() != null ? aReturn.getBuyer().getName() : null;
            city = aReturn.getBuyer() != null ? aReturn.getBuyer().getCity() : null;
            timestamp = aReturn.getDate();
            // Negated so that return rows reduce any total summed over the rows.
            totalAmount = -aReturn.getTotalAmount();
            number = null;
        }

        public String getNumber() {
            return number;
        }

        public String getOrderNo() {
            return orderNo;
        }

        @Nullable
        public String getBuyer() {
            return buyer;
        }

        @Nullable
        public String getCity() {
            return city;
        }

        public Timestamp getDate() {
            return timestamp;
        }

        public double getTotal() {
            return totalAmount;
        }

        public Double getProfit() {
            return profit;
        }
    }

}
