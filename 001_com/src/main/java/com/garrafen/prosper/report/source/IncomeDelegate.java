/*
 * Computes an income statement for a date range. execute() first triggers inventory costing, then
 * derives sale, gross profit, expense, net profit and cost of goods sold from DAO totals into
 * fields that the getters read back. Beginning, ending and all five collaborators must be set
 * before execute(), and those result getters return null until it has run. Sales and gross profit
 * are reduced by returns over the same period, and every DAO total that comes back null is treated
 * as zero.
 */
package com.garrafen.prosper.report.source;

import com.garrafen.prosper.dao.ExpenseDAO;
import com.garrafen.prosper.dao.FlowDAO;
import com.garrafen.prosper.dao.SaleDAO;
import com.garrafen.prosper.dao.SaleReturnDAO;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.util.CalendarPeriod;

import java.math.BigDecimal;
import java.util.Date;
import java.util.logging.Logger;

class IncomeDelegate {
  private static final Logger log = Logger.getLogger(IncomeDelegate.class.getName());

  private Date beginning;
  private Date ending;

  private BigDecimal sale;
  private BigDecimal cogs;
  private BigDecimal grossProfit;
  private BigDecimal expense;
  private BigDecimal netProfit;
  private String period;

  private SessionFacade sessionFacade;
  private SaleReturnDAO saleReturnDAO;
  private FlowDAO flowDAO;
  private SaleDAO saleDAO;
  private ExpenseDAO expenseDAO;



  public void setExpenseDAO(ExpenseDAO expenseDAO) {
    this.expenseDAO = expenseDAO;
  }



  public void setSaleDAO(SaleDAO saleDAO) {
      this.saleDAO = saleDAO;
  }





  public void setFlowDAO(FlowDAO flowDAO) {
    this.flowDAO = flowDAO;
  }




  public void setSessionFacade(SessionFacade sessionFacade) {
    this.sessionFacade = sessionFacade;
  }






  public void setSaleReturnDAO(SaleReturnDAO saleReturnDAO) {
    this.saleReturnDAO = saleReturnDAO;
  }


  public void setPeriod(String period) {
      this.period = period;
  }

  void execute() {
    log.fine("Performing inventory costing.");
    // Costing runs before any total is read, so every figure below is taken after it completes.
    sessionFacade.performInventoryCosting();
    
    // This check fires only when assertions are enabled; otherwise null dates reach the DAOs.
    assert beginning != null && ending != null : "You must set both of beginning and ending";

    // Overwrites any value given through setPeriod.
    period = CalendarPeriod.period(beginning, ending);
    
    log.fine("Counting sale return amount");
    BigDecimal returnAmount;
    Double returnAmountDouble = saleReturnDAO.getAmountWithPeriod(beginning, ending);
    // Math.round turns the double into a long, so each total becomes a whole number; for example,
    // 1234.5 becomes 1235.
    returnAmount = returnAmountDouble == null ? BigDecimal.ZERO : new BigDecimal(Math.round(returnAmountDouble));

    log.fine("Counting sale return profit");
    BigDecimal returnProfit;
    Double returnProfitDouble = flowDAO.getSaleReturnProfitWithPeriod(beginning, ending);
    returnProfit = returnProfitDouble == null ? BigDecimal.ZERO : new BigDecimal(Math.round(returnProfitDouble));

    Double saleDouble = saleDAO.getSaleAmountWithPeriod(beginning, ending);
    sale = saleDouble == null ? BigDecimal.ZERO : new BigDecimal(Math.round(saleDouble));
    // Net sale: for example, sales of 10000 and returns of 1500 give 8500.
    sale = sale.subtract(returnAmount);

    Double saleProfitDouble = flowDAO.getSaleProfitWithPeriod(beginning, ending);
    grossProfit = saleProfitDouble == null ? BigDecimal.ZERO : new BigDecimal(Math.round(saleProfitDouble));
    grossProfit = grossProfit.subtract(returnProfit);

    Long expenseLong = expenseDAO.sumWithPeriod(beginning, ending);
    expense = expenseLong == null ? BigDecimal.ZERO : new BigDecimal(expenseLong);

    // Both results use the return-adjusted figures. Continuing the example with gross profit 3000
    // and expense 1000, net profit is 2000 and COGS is 8500 - 3000 = 5500.
    netProfit = grossProfit.subtract(expense);
    cogs = sale.subtract(grossProfit);
  }

  public Date getBeginning() {
    return beginning;
  }

  public BigDecimal getCogs() {
    return cogs;
  }

  public Date getEnding() {
    return ending;
  }

  public BigDecimal getExpense() {
    return expense;
  }

  public FlowDAO getFlowDAO(){
    return flowDAO;
  }

  public BigDecimal getGrossProfit() {
    return grossProfit;
  }

  public BigDecimal getNetProfit() {
    return netProfit;
  }

  public String getPeriod() {
    return period;
  }

  public BigDecimal getSale() {
    return sale;
  }

  public void setBeginning(Date beginning) {
    this.beginning = beginning;
  }

  public void setEnding(Date ending) {
    this.ending = ending;
  }
}
