/*
 * Builds one row per salesman for a date range, with turnover, gross profit, salary and net
 * profit. fill() first runs costing and links returns to sales. It then loads four maps keyed by
 * Salesman and combines their entries for each salesman in the getSalesmen() list. A missing map
 * entry leaves the matching figure null instead of zero.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.commons.jr.ReportSourcePojo;
import com.garrafen.prosper.dao.BonusDAO;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.dao.SaleReturnDAO;
import com.garrafen.prosper.dao.SalesmanPayoffDAO;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Salesman;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SalesmanActivitySource implements ReportSourcePojo {
    private SaleDAO saleDAO;
    private BonusDAO bonusDAO;
    private SessionFacade sessionFacade;
    private SalesmanPayoffDAO salesmanPayoffDAO;
    private SaleReturnDAO saleReturnDAO;

    private Date beginning;
    private Date ending;

    public Date getBeginning() {
        return beginning;
    }

    public void setBeginning(Date beginning) {
        this.beginning = beginning;
    }

    public Date getEnding() {
        return ending;
    }

    public void setEnding(Date ending) {
        this.ending = ending;
    }

    public void setSaleDAO(SaleDAO saleDAO) {
        this.saleDAO = saleDAO;
    }

    public void setBonusDAO(BonusDAO bonusDAO) {
        this.bonusDAO = bonusDAO;
    }

    public void setSalesmanPayoffDAO(SalesmanPayoffDAO salesmanPayoffDAO) {
        this.salesmanPayoffDAO = salesmanPayoffDAO;
    }

    public void setSessionFacade(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

    public void setSaleReturnDAO(SaleReturnDAO saleReturnDAO) {
        this.saleReturnDAO = saleReturnDAO;
    }

    @SuppressWarnings({"unchecked"})
    public Collection fill() {
        // The cost of goods sold reads the flows' unit costs and counts a return for the salesman
        // of the sale it came from, so costing runs and returns are connected first.
        sessionFacade.performInventoryCosting();
        saleReturnDAO.connectSaleReturnsToSales();
        // This list decides which rows exist: a salesman absent from it gets no row, even when the
        // maps have entries for them.
        List<Salesman> salesmen = saleDAO.getSalesmen();

        Map<Salesman, Long> payments = saleDAO.getPaymentAmountsBySalesmanWithDate(beginning, ending);
        Map<Salesman, Long> cogss = sessionFacade.getCogsBySalesmanWithDate(beginning, ending);
        Map<Salesman, Long> bonuses = bonusDAO.getBonusesBySalesmanWithDate(beginning, ending);
        Map<Salesman, Long> payoffs = salesmanPayoffDAO.getPayoffsBySalesmanWithDate(beginning, ending);

        List<Result> results = new LinkedList<Result>();
        for (Salesman salesman : salesmen) {
            Result result = new Result();

            result.name = salesman.getName();

            // Stays null when the salesman has no payments in the range.
            result.turnover = payments.get(salesman);

            Long cogs = cogss.get(salesman);
            Long bonus = bonuses.get(salesman);
            Long payoff = payoffs.get(salesman);

            // Gross profit is set only when there is a cost of goods sold. For example, a turnover
            // of 1000 and cogs of 600 give 400, while no turnover and cogs of 600 give −600.
            if (cogs != null) {
                if (result.turnover == null) result.grossProfit = -cogs;
                else result.grossProfit = result.turnover - cogs;
            }
            // Starts at 0 so the net-profit subtraction works when there is no bonus or payoff.
            // result.salary is still left null in that case.
            long salary = 0;
            if (bonus != null || payoff != null) {
                salary = 0;

                if (bonus != null) salary += bonus;
                if (payoff != null) salary += payoff;

                result.salary = salary;
            }

            // For example, a gross profit of 400 with a bonus of 50 and a payoff of 100 gives 250.
            // Without a gross profit, net profit is −salary only when there is also no turnover. A
            // salesman with turnover but no cogs keeps a null net profit.
            if (result.grossProfit != null) result.netProfit = result.grossProfit - salary;
            else if (result.turnover == null && result.salary != null) result.netProfit = -result.salary;

            results.add(result);
        }

        return results;
    }


    /**
     * A row filled directly by fill(); a null figure means there was no data for it.
     */
    public static class Result {
        private String name;
        private Long turnover;
        private Long grossProfit;
        private Long netProfit;
        private Long salary;

        public Result() {
        }

        public Long getGrossProfit() {
            return grossProfit;
        }

        public String getName() {
            return name;
        }

        public Long getNetProfit() {
            return netProfit;
        }

        public Long getSalary() {
            return salary;
        }

        public Long getTurnover() {
            return turnover;
        }
    }
}
